package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/** Offline Hold'em through the canvas and PokerBot as the MIDlet joins them. */
public class PokerTest
{
	static int chips(Emu e) throws Exception
	{
		int sum = 0;
		for (int i = 0; i < 7; i++)
		{
			if (e.get("bot.gameState.slots." + i) != null)
			{
				sum += e.i("bot.gameState.slots." + i + ".remaining");
			}
		}
		return sum;
	}

	private static String info(Emu e) throws Exception
	{
		return new String((byte[])Emu.call(e.get("infoText"), "toBytes"));
	}

	/** Starts the game on main menu row 0 or 1 with a seeded deck, the stacks set as given. */
	static Emu table(int row, int human, int bots) throws Exception
	{
		Emu e = Emu.toMainMenu(Emu.SOFT_RIGHT);
		e.set("engine.random", new Random(7));
		e.keys(Emu.DOWN, row);
		e.key(Emu.FIRE);
		if (row == 1)
		{
			assertEquals("the table picker", 24, e.i("nextScreen"));
			e.key(Emu.FIRE);
		}
		assertEquals(23, e.i("nextScreen"));
		for (int i = 0; i < 7; i++)
		{
			if (e.get("bot.gameState.slots." + i) != null)
			{
				e.set("bot.gameState.slots." + i + ".remaining", new Integer(i == 0 ? human : bots));
			}
		}
		return e;
	}

	/**
	 * Plays until the given number of hands ended or the game did, the player calling every
	 * turn; every hand's pots must be paid out whole. Returns the winner lines.
	 */
	static String play(Emu e, int hands) throws Exception
	{
		int total = chips(e) + e.i("bot.gameState.score");
		StringBuffer lines = new StringBuffer();
		for (int f = 0; f < 20000 && hands > 0 && e.i("gameOver") == 0; f++)
		{
			int stage = e.i("bot.gameState.lastIdx");
			if (e.i("choice") >= 0)
			{
				e.key(Emu.FIRE);
			}
			else
			{
				e.frames(1);
			}
			if ((stage >= 3 && e.i("bot.gameState.lastIdx") == -1) || e.i("gameOver") != 0)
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
		assertEquals(5, e.i("bot.gameState.count"));
		e.framesUntil("bot.gameState.lastIdx", 3);
		int small = e.i("bot.gameState.lastSlot");
		assertEquals("the blind anchor posts the small blind", 5, e.i("bot.gameState.slots." + small + ".position"));
		int big = (Integer)Emu.call(e.get("bot.gameState"), "nextOccupied", new Integer(small));
		assertEquals(10, e.i("bot.gameState.slots." + big + ".position"));
		String lines = play(e, 30);
		assertTrue(lines, lines.indexOf(" WITH ") > 0);
		assertEquals("the short-stacked player busts", 1, e.i("gameOver"));
		assertEquals(0, e.i("bot.gameState.slots.0.remaining"));
		e.key(Emu.FIRE);
		assertEquals(1, e.i("actionCode2"));
	}

	@Test
	public void careerCountsGamesAndWinsAndBustedBotsLeave() throws Exception
	{
		Emu e = table(1, 5000, 10);
		play(e, 60);
		assertEquals("no bot has chips left", 2, e.i("gameOver"));
		int games = e.i("gameData.stats.0.totalGames");
		assertTrue(games > 0);
		assertTrue(e.i("gameData.stats.0.totalWins") > 0);
		assertTrue(e.i("gameData.stats.0.totalWins") <= games);
		assertEquals(1, e.i("bot.gameState.count"));
	}

	@Test
	public void pauseMenuResumesShowsStatisticsAndQuits() throws Exception
	{
		Emu e = table(1, 1000, 1000);
		e.frames(5);
		e.key(Emu.SOFT_RIGHT);
		assertEquals(47, e.i("actionCode2"));
		assertEquals(1, e.i("clockMode"));
		e.key(Emu.FIRE);
		assertEquals("resume", 23, e.i("nextScreen"));
		assertEquals(0, e.i("clockMode"));
		e.key(Emu.SOFT_RIGHT);
		e.keys(Emu.DOWN, 3);
		e.key(Emu.FIRE);
		assertEquals("statistics", 51, e.i("nextScreen"));
		e.key(Emu.SOFT_RIGHT);
		assertEquals(0, e.i("nextScreen"));
		e.key(Emu.UP);
		e.key(Emu.UP);
		e.key(Emu.FIRE);
		assertEquals("quit asks first", 5, e.i("nextScreen"));
		e.key(Emu.SOFT_LEFT);
		assertEquals(1, e.i("actionCode2"));
		assertEquals(0, e.i("clockMode"));
	}
}
