/*
 * Drives the game inside the emulator to check what survives a restart: the quit-and-continue
 * save, the avatar editor's choices and the help and about pages' scrolling. Each UI test starts
 * the MIDlet with `Emu`, presses keys and reads game fields by dotted path. `restart` keeps the
 * record store between runs unless asked for a fresh one, so a later run sees what an earlier one
 * saved. The last test writes a `SaveRecord` to bytes and reads it back. It then checks that
 * rewriting gives identical bytes and that every truncated copy fails to read.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;

import org.junit.Test;

/** The saved game, the avatar editor and the help pages, across restarts of the MIDlet. */
public class SaveTest
{
	/** Deletes the record stores' files; the emulator keeps its folders. */
	private static void forget(File f)
	{
		// `listFiles` gives null for a plain file or a missing path, which ends the recursion
		// there.
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			forget(files[i]);
		}
		// Directories fail `isFile`, so only the files inside them are removed.
		if (f.isFile())
		{
			f.delete();
		}
	}

	/** A MIDlet on a record store that outlasts it, the first one starting from none. */
	private static Emu restart(boolean fresh) throws Exception
	{
		// Only a fresh start wipes the store, so a `restart(false)` after it finds the previous
		// run's save.
		if (fresh)
		{
			forget(new File(System.getProperty("user.home"), ".microemulator"));
		}
		// `SOFT_RIGHT` answers no at the sound prompt, as StartTest checks, so these runs have
		// sound off.
		return Emu.toMainMenu(Emu.SOFT_RIGHT, "file");
	}

	/** Pause menu, QUIT, yes: the table is saved and the main menu opens. */
	private static void quitTable(Emu e) throws Exception
	{
		e.key(Emu.SOFT_RIGHT);
		e.key(Emu.DOWN);
		e.key(Emu.FIRE);
		e.key(Emu.SOFT_LEFT);
	}

	/**
	 * Assumes the main menu's selection is on row 0: UP wraps to the last row, FIRE opens its
	 * confirmation and `SOFT_LEFT` says yes.
	 */
	private static void exitMidlet(Emu e) throws Exception
	{
		e.key(Emu.UP);
		e.key(Emu.FIRE);
		e.key(Emu.SOFT_LEFT);
	}

	/**
	 * An empty seat gives -1 rather than a chip count, so comparing two arrays also compares which
	 * seats are taken.
	 */
	private static int[] stacks(Emu e) throws Exception
	{
		int[] s = new int[7];
		for (int i = 0; i < 7; i++)
		{
			s[i] = e.get("bot.table.seats." + i) == null ? -1 : e.i("bot.table.seats." + i + ".chips");
		}
		return s;
	}

	@Test
	public void aQuitGameContinuesAfterARestartOrStartsAfresh() throws Exception
	{
		Emu e = restart(true);
		// A fixed seed makes the dealt hands repeat from run to run.
		e.set("engine.random", new java.util.Random(5));
		e.key(Emu.DOWN);
		e.key(Emu.FIRE);
		// Two presses to the right pick the table whose `ruleIndex` is 2, as checked after the
		// restart.
		e.keys(Emu.RIGHT, 2);
		e.key(Emu.FIRE);
		// A large stack for seat 0 keeps the player from busting, so the game is still running
		// after four hands.
		e.set("bot.table.seats.0.chips", new Integer(100000));
		PokerTest.play(e, 4);
		assertEquals(0, e.i("gameOver"));
		int[] before = stacks(e);
		int games = e.i("gameData.stats.0.totalGames");
		quitTable(e);
		assertEquals(1, e.i("menuId"));
		exitMidlet(e);

		e = restart(false);
		e.key(Emu.DOWN);
		e.key(Emu.FIRE);
		assertEquals("continue or new game", 50, e.i("menuId"));
		e.key(Emu.FIRE);
		assertEquals(23, e.i("screenId"));
		assertArrayEquals(before, stacks(e));
		// Continuing deals a new hand, so `totalGames` is one more than at the quit.
		assertEquals("the continued game has dealt its next hand", games + 1, e.i("gameData.stats.0.totalGames"));
		assertEquals(2, e.i("ruleIndex"));

		quitTable(e);
		// Quits again, reopens the career row, moves to new game and chooses it. That clears
		// `hasSaveGame` and opens the table picker.
		e.key(Emu.DOWN);
		e.key(Emu.FIRE);
		e.key(Emu.DOWN);
		e.key(Emu.FIRE);
		assertEquals("a new career picks its table", 24, e.i("screenId"));
		assertEquals(0, e.i("gameData.hasSaveGame"));
	}

	@Test
	public void continueTakesUpTheSavedQuickGameFromTheCareerRowToo() throws Exception
	{
		Emu e = PokerTest.table(0, 100000, 1000);
		PokerTest.play(e, 1);
		int[] before = stacks(e);
		quitTable(e);
		e.key(Emu.DOWN);
		e.key(Emu.FIRE);
		assertEquals(50, e.i("menuId"));
		e.key(Emu.FIRE);
		assertEquals("the saved table, not the picker", 23, e.i("screenId"));
		assertArrayEquals(before, stacks(e));
		// Only the quick game's saved table reopens here; `playMode` stays the quick-game mode.
		assertEquals("a quick game keeps no statistics", 51, e.i("playMode"));
	}

	@Test
	public void theEditedAvatarSitsAtTheTableAndOutlastsARestart() throws Exception
	{
		Emu e = restart(true);
		// Row 3 of the main menu is the avatar editor.
		e.keys(Emu.DOWN, 3);
		e.key(Emu.FIRE);
		assertEquals(28, e.i("screenId"));
		assertEquals(41, e.i("menuId"));
		e.key(Emu.RIGHT);
		assertEquals("the other gender", 42, e.i("menuId"));
		assertEquals(1, e.i("editedAvatar.gender"));
		e.keys(Emu.DOWN, 2);
		// LEFT from face 0 wraps to style 2, and RIGHT brings it back to 0.
		e.key(Emu.LEFT);
		assertEquals("face wraps below its first style", 2, e.i("editedAvatar.face"));
		e.key(Emu.RIGHT);
		assertEquals(0, e.i("editedAvatar.face"));
		e.key(Emu.DOWN);
		// Four steps bring skin back to -1, so it cycles through four values. The extra RIGHT
		// below leaves it at 0, the saved value.
		e.keys(Emu.RIGHT, 4);
		assertEquals("skin steps round to where it began", -1, e.i("editedAvatar.skin"));
		e.key(Emu.RIGHT);
		e.key(Emu.UP);
		e.key(Emu.UP);
		e.key(Emu.LEFT);
		assertEquals("the other column set", 44, e.i("menuId"));
		e.key(Emu.DOWN);
		e.key(Emu.RIGHT);
		e.key(Emu.SOFT_LEFT);
		assertEquals(1, e.i("menuId"));
		assertEquals(1, e.i("gameData.avatar.gender"));
		assertEquals(0, e.i("gameData.avatar.skin"));
		assertEquals(0, e.i("gameData.avatar.beard"));

		e.key(Emu.FIRE);
		assertEquals(23, e.i("screenId"));
		assertEquals(0, e.i("bot.table.seats.0.avatar.beard"));
		// One frame draws the seat, which fills the avatar's cached image checked next.
		e.frames(1);
		assertEquals(40, ((Number)Emu.call(e.get("bot.table.seats.0.avatar.cache"), "getWidth")).intValue());
		quitTable(e);
		exitMidlet(e);

		e = restart(false);
		assertEquals(0, e.i("gameData.avatar.beard"));
		e.keys(Emu.DOWN, 3);
		e.key(Emu.FIRE);
		// Three rows down is the skin row again. RIGHT moves the saved skin 0 to 1 in the edit
		// copy only.
		e.keys(Emu.DOWN, 3);
		e.key(Emu.RIGHT);
		assertEquals(1, e.i("editedAvatar.skin"));
		e.key(Emu.SOFT_RIGHT);
		assertEquals("back discards the edit", 0, e.i("gameData.avatar.skin"));
	}

	@Test
	public void helpTopicsAndTheAboutPageScrollToTheirEnds() throws Exception
	{
		Emu e = Emu.toMainMenu(Emu.SOFT_RIGHT);
		// Each row holds the main menu row to open, the topic row or -1 for no topic list, the
		// expected `textPage` and the last scroll position.
		int[][] pages = { { 5, 0, 0, 30 }, { 5, 1, 1, 10 }, { 6, -1, 4, 27 } };
		for (int i = 0; i < pages.length; i++)
		{
			e.keys(Emu.DOWN, pages[i][0]);
			e.key(Emu.FIRE);
			if (pages[i][1] >= 0)
			{
				e.keys(Emu.DOWN, pages[i][1]);
				e.key(Emu.FIRE);
			}
			assertEquals(pages[i][1] < 0 ? 102 : 101, e.i("screenId"));
			assertEquals(pages[i][2], e.i("textPage"));
			// Forty presses run past the end of every page, so `textScroll` stops at its maximum.
			e.keys(Emu.DOWN, 40);
			assertEquals(pages[i][3], e.i("textScroll"));
			e.keys(Emu.UP, 40);
			assertEquals(0, e.i("textScroll"));
			e.key(Emu.SOFT_RIGHT);
			if (pages[i][1] >= 0)
			{
				assertEquals("back to the topics", 48, e.i("menuId"));
				e.key(Emu.SOFT_RIGHT);
			}
			assertEquals(1, e.i("menuId"));
		}
	}

	@Test
	public void theSavedGameReadsBackAsWritten() throws Exception
	{
		SaveRecord game = new SaveRecord();
		game.avatar.set(1, 2, 1, 0, -1, 3, 4, 2, 5, 1, 0, 1);
		game.hasSaveGame = 11;
		game.stats[0].totalGames = 9;
		game.stats[0].totalWins = 4;
		game.savedTable.header.ruleIndex = 5;
		ChunkBuffer seat = game.savedTable.seats[2].seat;
		// The name bytes are read back by their first three bytes only, since the stored name
		// buffer can be longer.
		seat.attach("DOC".getBytes(), null);
		seat.setChips(1234);
		seat.seated = 1;
		game.savedTable.seats[2].avatar.set(0, 1, 2, 1, 0, 1, 2, 3, 4, 0, 1, 1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		game.write(new DataOutputStream(out));

		SaveRecord back = new SaveRecord();
		back.read(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
		assertEquals(11, back.hasSaveGame);
		// `isSameAs` returns 1, not a boolean, for equal avatars.
		assertEquals(1, back.avatar.isSameAs(game.avatar));
		assertEquals(9, back.stats[0].totalGames);
		assertEquals(4, back.stats[0].totalWins);
		assertEquals(5, back.savedTable.header.ruleIndex);
		ChunkBuffer read = back.savedTable.seats[2].seat;
		assertEquals(1234, read.chips);
		assertEquals(1, read.seated);
		assertEquals("DOC", new String(read.name, 0, 3));
		assertEquals(1, back.savedTable.seats[2].avatar.isSameAs(game.savedTable.seats[2].avatar));
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		back.write(new DataOutputStream(again));
		// A second write of what was read must give the same bytes, so no field is lost or changed
		// by a round trip.
		assertArrayEquals(out.toByteArray(), again.toByteArray());
		// Every prefix, from empty up to one byte short, must fail to read. That way a cut save
		// never loads as a partial game.
		for (int n = 0; n < out.size(); n++)
		{
			try
			{
				new SaveRecord().read(new DataInputStream(new ByteArrayInputStream(out.toByteArray(), 0, n)));
				fail("a save cut at byte " + n + " reads without an error");
			}
			catch (Exception cut)
			{
			}
		}
	}
}
