/*
 * Offline Hold'em driven through Emu. table() goes from the main menu to a table with a seeded
 * generator and chosen stacks. step() and play() press keys only when choice shows the player's
 * turn, and run frames otherwise. After each hand, play() checks that the chips on the table still
 * add up to the starting total. Tests read the game's state by field paths and the last drawn
 * image by pixel.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/** Offline Hold'em through the canvas and PokerBot as the MIDlet joins them. */
public class PokerTest
{
	/**
	 * Only occupied seats are counted and the pot is left out, so the sum matches the total only
	 * once a hand's pots are paid out.
	 */
	static int chips(Emu e) throws Exception
	{
		int sum = 0;
		for (int i = 0; i < 7; i++)
		{
			if (e.get("bot.table.seats." + i) != null)
			{
				sum += e.i("bot.table.seats." + i + ".chips");
			}
		}
		return sum;
	}

	private static String info(Emu e) throws Exception
	{
		return new String((byte[])Emu.call(e.get("infoText"), "toBytes"));
	}

	private static String speech(Emu e) throws Exception
	{
		return new String((byte[])e.get("speech"));
	}

	/** The colour of the table's pixel at x, y as last drawn. */
	private static int pixel(Emu e, int x, int y) throws Exception
	{
		int[] rgb = new int[1];
		// getRGB with a scan length of 1 copies one pixel. The mask drops its alpha byte.
		Emu.call(e.get("buffer.image"), "getRGB", rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/** Starts the game on main menu row 0 or 1 with a seeded deck, the stacks set as given. */
	static Emu table(int row, int human, int bots) throws Exception
	{
		Emu e = Emu.toMainMenu(Emu.SOFT_RIGHT);
		// The seeded generator goes in before the table is opened, so the deals repeat on every
		// run.
		e.set("engine.random", new Random(7));
		e.keys(Emu.DOWN, row);
		e.key(Emu.FIRE);
		// Row 1 passes through the table picker, where FIRE takes its first entry.
		if (row == 1)
		{
			assertEquals("the table picker", 24, e.i("screenId"));
			e.key(Emu.FIRE);
		}
		assertEquals(23, e.i("screenId"));
		for (int i = 0; i < 7; i++)
		{
			if (e.get("bot.table.seats." + i) != null)
			{
				// Seat 0 is the player and gets human; every other occupied seat gets bots.
				e.set("bot.table.seats." + i + ".chips", new Integer(i == 0 ? human : bots));
			}
		}
		return e;
	}

	/** One frame, the player calling when it is his turn, or else raising a bet and folding where he could check. */
	private static void step(Emu e, boolean raising) throws Exception
	{
		if (e.i("choice") >= 0)
		{
			if (raising)
			{
				// Seat 0's amount to call chooses the key: LEFT when nothing is owed, RIGHT
				// otherwise. FIRE then confirms it.
				e.key((Integer)Emu.call(e.get("bot.table"), "getToCall", new Integer(0)) == 0 ? Emu.LEFT : Emu.RIGHT);
			}
			e.key(Emu.FIRE);
		}
		else
		{
			e.frames(1);
		}
	}

	/**
	 * Plays until the given number of hands ended or the game did, the player calling every
	 * turn; every hand's pots must be paid out whole. Returns the winner lines.
	 */
	static String play(Emu e, int hands) throws Exception
	{
		return play(e, hands, false);
	}

	static String play(Emu e, int hands, boolean raising) throws Exception
	{
		// The pot is included because blinds may already be on the table when play starts.
		int total = chips(e) + e.i("bot.table.pot");
		StringBuffer lines = new StringBuffer();
		for (int f = 0; f < 20000 && hands > 0 && e.i("gameOver") == 0; f++)
		{
			int stage = e.i("bot.table.stage");
			step(e, raising);
			// A hand counts as ended when a single step takes the stage from 3 or more to -1, or
			// when the game ends. The loop stops after 20000 steps at most.
			if ((stage >= 3 && e.i("bot.table.stage") == -1) || e.i("gameOver") != 0)
			{
				hands--;
				assertEquals("chips after: " + info(e), total, chips(e));
				lines.append(info(e)).append('\n');
			}
		}
		return lines.toString();
	}

	@Test
	public void quickGamePlaysHandsWithBlindsShowdownsAndAllIns() throws Exception
	{
		Emu e = table(0, 40, 1000);
		assertEquals(5, e.i("bot.table.seatedCount"));
		e.framesUntil("bot.table.stage", 3);
		int small = e.i("bot.table.buttonSeat");
		// The blind anchor posts 5, and the next occupied seat posts the big blind of 10.
		assertEquals("the blind anchor posts the small blind", 5, e.i("bot.table.seats." + small + ".totalBet"));
		int big = (Integer)Emu.call(e.get("bot.table"), "nextOccupied", new Integer(small));
		assertEquals(10, e.i("bot.table.seats." + big + ".totalBet"));
		String lines = play(e, 30);
		// " WITH " appears only in the lines of hands decided at a showdown.
		assertTrue(lines, lines.indexOf(" WITH ") > 0);
		assertEquals("the short-stacked player busts", 1, e.i("gameOver"));
		assertEquals(0, e.i("bot.table.seats.0.chips"));
		e.key(Emu.FIRE);
		assertEquals(1, e.i("menuId"));
	}

	@Test
	public void aBotGoingAllInPutsItsWholeStackInAndStaysInTheHand() throws Exception
	{
		Emu e = table(0, 1000, 1000);
		for (int hands = 0; hands < 3 && speech(e).indexOf("GO ALL IN FOR") < 0; )
		{
			int stage = e.i("bot.table.stage");
			step(e, false);
			hands += stage >= 3 && e.i("bot.table.stage") == -1 ? 1 : 0;
		}
		String s = speech(e);
		assertTrue("an all-in in the first hands of deep stacks: " + s, s.indexOf("GO ALL IN FOR") > 0);
		for (int i = 1; i < 7; i++)
		{
			if (s.startsWith(new String((byte[])Emu.call(e.get("bot.table"), "getName", i)) + ":"))
			{
				assertEquals(s, 0, e.i("bot.table.seats." + i + ".chips"));
				assertEquals(s, 1, e.i("bot.table.seats." + i + ".inHand"));
				return;
			}
		}
		throw new AssertionError(s);
	}

	@Test
	public void aPotWonByFoldsGivesTheUncalledBetBack() throws Exception
	{
		Emu e = Emu.toMainMenu(Emu.SOFT_RIGHT);
		e.key(Emu.DOWN);
		e.key(Emu.FIRE);
		// Seven RIGHTs on the table picker reach the heads-up table with 100/200 blinds, as the
		// next assertion checks.
		e.keys(Emu.RIGHT, 7);
		e.key(Emu.FIRE);
		assertEquals("heads-up, blinds 100/200", 2, e.i("bot.table.seatedCount"));
		// Steps until stage 1 with seat 0 to act.
		for (int f = 0; f < 2000 && (e.i("bot.table.stage") != 1 || e.i("bot.table.current") != 0); f++)
		{
			step(e, false);
		}
		int mine = e.i("bot.table.seats.0.chips");
		e.set("bot.table.seats.1.chips", new Integer(30));
		e.framesUntil("choice", 1);
		assertEquals(100, e.i("bot.table.seats.0.totalBet"));
		assertEquals("the bot's big blind is all it has", 30, e.i("bot.table.seats.1.totalBet"));
		e.key(Emu.LEFT);
		e.key(Emu.FIRE);
		e.framesUntil("bot.table.stage", -1);
		assertEquals(60, e.i("bot.table.seats.1.chips"));
		// Only 30 of the player's 100 is matched, so the remaining 70 comes back and the player
		// ends 30 down, while the bot ends at 60.
		assertEquals(mine - 30, e.i("bot.table.seats.0.chips"));
	}

	@Test
	public void aPotReachedOnlyByPlayersWhoFoldedGoesToAHandStillIn() throws Exception
	{
		Emu e = table(0, 3000, 3000);
		// Stacks of 30 and 90 go all in early and create small pots. Raising play then lets the
		// player fold out of them while chip totals are still checked.
		e.set("bot.table.seats.1.chips", new Integer(30));
		e.set("bot.table.seats.2.chips", new Integer(90));
		play(e, 1, true);
	}

	@Test
	public void theShowdownsHandsStayFaceUpWhileItsResultShows() throws Exception
	{
		Emu e = table(0, 1000, 1000);
		for (int h = 0; h < 20 && info(e).indexOf(" WITH ") < 0; h++)
		{
			play(e, 1);
		}
		e.frames(1);
		assertEquals(-1, e.i("bot.table.stage"));
		// The player's card area at (60, 140) must not show the colour 0x005522.
		assertTrue("the player's own cards", pixel(e, 60, 140) != 0x005522);
		for (int i = 1; i < 7; i++)
		{
			if (e.get("bot.table.seats." + i) != null && e.i("bot.table.seats." + i + ".inHand") == 1)
			{
				// Each bot still in the hand must have a black pixel in its row at (146, 4 + i *
				// 11), for example y = 37 for seat 3.
				assertEquals("a bot's hand face up", 0, pixel(e, 146, 4 + i * 11));
			}
		}
	}

	@Test
	public void careerCountsGamesAndWinsAndBustedBotsLeave() throws Exception
	{
		// Bots holding 10 chips each bust quickly, ending the game with gameOver 2 and leaving
		// only the player seated.
		Emu e = table(1, 5000, 10);
		play(e, 60);
		assertEquals("no bot has chips left", 2, e.i("gameOver"));
		int games = e.i("gameData.stats.0.totalGames");
		assertTrue(games > 0);
		assertTrue(e.i("gameData.stats.0.totalWins") > 0);
		assertTrue(e.i("gameData.stats.0.totalWins") <= games);
		assertEquals(1, e.i("bot.table.seatedCount"));
	}

	@Test
	public void pauseMenuResumesShowsStatisticsAndQuits() throws Exception
	{
		Emu e = table(1, 1000, 1000);
		// Pausing sets tablePaused and FIRE resumes. Row 3 shows the statistics, and the quit
		// entry asks first. SOFT_LEFT then reaches the main menu with tablePaused cleared.
		e.frames(5);
		e.key(Emu.SOFT_RIGHT);
		assertEquals(47, e.i("menuId"));
		assertEquals(1, e.i("tablePaused"));
		e.key(Emu.FIRE);
		assertEquals("resume", 23, e.i("screenId"));
		assertEquals(0, e.i("tablePaused"));
		e.key(Emu.SOFT_RIGHT);
		e.keys(Emu.DOWN, 3);
		e.key(Emu.FIRE);
		assertEquals("statistics", 51, e.i("screenId"));
		e.key(Emu.SOFT_RIGHT);
		assertEquals(0, e.i("screenId"));
		e.key(Emu.UP);
		e.key(Emu.UP);
		e.key(Emu.FIRE);
		assertEquals("quit asks first", 5, e.i("screenId"));
		e.key(Emu.SOFT_LEFT);
		assertEquals(1, e.i("menuId"));
		assertEquals(0, e.i("tablePaused"));
	}
}
