/*
 * Runs the MIDlet in the emulator through its splash stages into the main menu, then checks menu
 * wrapping, the exit confirmation, the options toggles and back navigation. A final test draws
 * text into a box and measures the pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

/** The start, the main menu and the options, run through RMIDlet and its canvas. */
public class StartTest
{
	@Test
	public void startRunsLogoSoundPromptIntroAndSplashIntoMainMenu() throws Exception
	{
		Emu e = Emu.start("memory");
		assertEquals(0, e.i("engine.splashStage"));
		assertNotNull(e.get("engine.splash.image"));
		// `framesUntil` runs frames until the field reaches the value. The 30 extra frames show
		// that stage 1 waits for a key instead of timing out.
		e.framesUntil("engine.splashStage", 1);
		e.frames(30);
		assertEquals("the sound prompt waits for an answer", 1, e.i("engine.splashStage"));
		e.key(Emu.SOFT_LEFT);
		assertEquals(1, e.i("soundEnabled"));
		e.framesUntil("engine.splashStage", 2);
		e.framesUntil("engine.splashStage", 3);
		e.framesUntil("engine.phase", 2);
		e.frames(1);
		assertEquals(1, e.i("menuId"));
		assertEquals(0, e.i("screenId"));
		// The menu has eight rows, indexed 0 to 7, which the wrapping test relies on.
		assertEquals(8, e.i("board.itemCount"));
		byte[][] texts = (byte[][])e.get("engine.textTable");
		for (int row = 0; row <= 8; row++)
		{
			// Text rows 100 to 108 must each hold more than one byte.
			assertTrue("text " + (100 + row), texts[100 + row].length > 1);
		}
	}

	@Test
	public void noAtTheSoundPromptTurnsSoundOff() throws Exception
	{
		assertEquals(0, Emu.toMainMenu(Emu.SOFT_RIGHT).i("soundEnabled"));
	}

	@Test
	public void mainMenuWrapsAndExitAsksFirst() throws Exception
	{
		Emu e = Emu.toMainMenu(Emu.SOFT_RIGHT);
		// UP from the first row wraps to row 7, and DOWN from there wraps to row 0.
		e.key(Emu.UP);
		assertEquals(7, e.i("board.selected"));
		e.key(Emu.DOWN);
		assertEquals(0, e.i("board.selected"));
		e.key(Emu.UP);
		e.key(Emu.FIRE);
		assertEquals(5, e.i("screenId"));
		e.key(Emu.SOFT_RIGHT);
		assertEquals(0, e.i("screenId"));
		assertEquals(1, e.i("menuId"));
		assertTrue(e.alive());
		// Selection is still on row 7, so FIRE opens the confirmation again and yes ends the
		// MIDlet.
		e.key(Emu.FIRE);
		e.key(Emu.SOFT_LEFT);
		assertFalse("yes quits the MIDlet", e.alive());
	}

	@Test
	public void optionsFlipSoundAndMusic() throws Exception
	{
		// `SOFT_LEFT` turns sound on at the prompt, so the first RIGHT on the options row switches
		// it off.
		Emu e = Emu.toMainMenu(Emu.SOFT_LEFT);
		e.keys(Emu.DOWN, 4);
		e.key(Emu.FIRE);
		assertEquals(49, e.i("menuId"));
		e.key(Emu.RIGHT);
		assertEquals(0, e.i("soundEnabled"));
		e.key(Emu.LEFT);
		assertEquals(1, e.i("soundEnabled"));
		e.key(Emu.DOWN);
		int music = e.i("gameData.musicEnabled");
		e.key(Emu.RIGHT);
		assertEquals(1 - music, e.i("gameData.musicEnabled"));
		assertEquals(1, e.i("soundEnabled"));
		e.key(Emu.SOFT_RIGHT);
		assertEquals(1, e.i("menuId"));
		assertEquals(0, e.i("screenId"));
	}

	@Test
	public void onlineAvatarHelpAndAboutRowsOpenAndBackReturns() throws Exception
	{
		Emu e = Emu.toMainMenu(Emu.SOFT_RIGHT);
		int[] rows = { 2, 3, 5, 6 };
		// Each pass starts from row 0 because going back resets the selection, as asserted at the
		// end of each pass.
		for (int i = 0; i < rows.length; i++)
		{
			e.keys(Emu.DOWN, rows[i]);
			e.key(Emu.FIRE);
			e.frames(3);
			e.key(Emu.SOFT_RIGHT);
			e.frames(1);
			assertEquals("row " + rows[i], 1, e.i("menuId"));
			assertEquals("row " + rows[i], 0, e.i("screenId"));
			assertEquals("row " + rows[i], 0, e.i("board.selected"));
		}
	}

	@Test
	public void rightAlignedTextEndsInsideItsBox() throws Exception
	{
		Emu e = Emu.toMainMenu(Emu.SOFT_RIGHT);
		// The class comes from the MIDlet's own loader, so the `Rect` passed to `drawText` is the
		// class that method's signature names.
		Class<?> rect = e.midlet.getClass().getClassLoader().loadClass("unnamed.Rect");
		Object box = rect.getConstructor(int.class, int.class, int.class, int.class).newInstance(10, 10, 100, 20);
		Emu.call(e.engine, "fillScreen", 0);
		e.engine.getClass().getMethod("drawText", byte[].class, byte.class, byte.class, short.class, rect, byte.class)
			.invoke(e.engine, "WWWWW".getBytes(), (byte)0, (byte)0, (short)10, box, (byte)2);
		BufferedImage screen = (BufferedImage)Emu.call(e.get("buffer.image"), "getImage");
		int right = 0;
		for (int x = 0; x < screen.getWidth(); x++)
		{
			for (int y = 10; y < 30; y++)
			{
				// Any non-zero RGB counts as ink, which is why the screen is filled with 0 first.
				// `right` ends as the largest such x in rows 10 to 29.
				if ((screen.getRGB(x, y) & 0xffffff) != 0)
				{
					right = x;
				}
			}
		}
		assertTrue("the text ends at x " + right, right > 100 && right < 110);
	}
}
