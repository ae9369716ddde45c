/*
 * Runs a game's start-up sequence, routes its input and draws its bitmap text, with a set of
 * static byte-string, math, CRC-32 and drawing helpers. handleEvent with event 0 calls init, which
 * loads save data, the string table and eight font strips before handing the view to the game, so
 * text drawing depends on init having run. After that, updateSplash steps the splash stages 0 to 3
 * once per frame and finally sets the inherited phase to 2. From then on, key events and
 * updateGame go to PokerCanvas. Before that, splashStage, splashProgress and timeLeft are shared
 * between updateSplash, handleEvent and the splash drawing helpers.
 */
package unnamed;

import AlveNor.Nazara.RMIDlet;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Engine extends Screen implements Palette
{
	public PokerCanvas game;
	/**
	 * Set to 1 by a pause event while phase is 0, which makes updateSplash return at once. Cleared
	 * by the resume event.
	 */
	public byte isPaused;
	/**
	 * Drives the end of stages 1 and 2: drawIntroText raises it each frame, and the sound prompt
	 * key jumps it past 100. It is reset to 0 at every stage change.
	 */
	public int splashProgress;
	public SpriteImage fontWhite = new SpriteImage();
	public SpriteImage fontTeal = new SpriteImage();
	public SpriteImage fontOrange = new SpriteImage();
	public SpriteImage fontYellow = new SpriteImage();
	public SpriteImage smallFontWhite = new SpriteImage();
	public SpriteImage smallFontTeal = new SpriteImage();
	public SpriteImage smallFontOrange = new SpriteImage();
	public SpriteImage smallFontYellow = new SpriteImage();
	/**
	 * The current splash stage, from 0 to 3. It picks both the drawing branch and the end test in
	 * updateSplash.
	 */
	public byte splashStage;
	/**
	 * A countdown in milliseconds, set by setSplashStage and lowered by frameDelay each frame.
	 * Only stages 0 and 3 end on it.
	 */
	public int timeLeft;
	/**
	 * Pre-encoded token strings, each ended by -1, indexed by the short drawText overloads.
	 */
	public byte[][] textTable;
	/**
	 * Overwritten by each encodeText call, so it holds only the most recently drawn byte text.
	 */
	public byte[] encodedText;
	public MidiPlayer soundManager = new MidiPlayer(this);
	public SpriteImage splash = new SpriteImage();
	public MultiTapField numericField;
	public static Random random = new Random();
	/**
	 * The CRC-32 lookup table, filled lazily on the first updateCrc call. crcTableReady records
	 * that it has been filled.
	 */
	public static int[] crcTable = new int[256];
	public static int crcTableReady = 0;

	
	public Engine(PokerCanvas newGame, int width, int height)
	{
		super(width, height);
		numericField = new MultiTapField();
		game = newGame;
	}

	public final byte init()
	{
		isPaused = 0;
		splashProgress = 0;
		super.init();
		// A load result of 0 puts the default avatar in place and clears the saved table before
		// the hasSaveGame check below.
		if(SaveStore.load(game.gameData) == 0)
		{
			game.gameData.avatar.set(0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1);
			game.clearSavedTable();
		}
		// Only a stored hasSaveGame of 11 keeps the loaded game as is; any other value resets the game
		// state.
		if(game.gameData.hasSaveGame != 11)
		{
			// When the saved game is not kept, the avatar is reset only if it fails its own check;
			// otherwise it survives while the table is cleared.
			if(game.gameData.avatar.isInvalid() == 1)
			{
				game.gameData.avatar.set(0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1);
			}
			game.clearSavedTable();
		}
		byte[] orangeTint = new byte[] { -1, -1, -1, 57, -107, -5 };
		byte[] tealTint = new byte[] { -1, -1, -1, -73, -67, 64 };
		byte[] yellowTint = new byte[] { -1, -1, -1, 85, -52, -1 };
		textTable = RMIDlet.LoadStringArray("/txt_small.ed");
		fontWhite.loadImage("/font_strip_white.png");
		// Each colour variant is a recoloured copy of the same white strip, so all four large
		// fonts share one set of glyph offsets and widths in layoutText.
		fontOrange.loadRecolored("/font_strip_white.png", 1, orangeTint);
		fontTeal.loadRecolored("/font_strip_white.png", 1, tealTint);
		fontYellow.loadRecolored("/font_strip_white.png", 1, yellowTint);
		smallFontWhite.loadImage("/small_font_white.png");
		smallFontOrange.loadRecolored("/small_font_white.png", 1, orangeTint);
		smallFontTeal.loadRecolored("/small_font_white.png", 1, tealTint);
		smallFontYellow.loadRecolored("/small_font_white.png", 1, yellowTint);
		// Runs last, after the fonts and textTable exist, so the game's view setup can already
		// draw text.
		game.initView(this);
		return 1;
	}

	public final byte setSplashStage(byte stage)
	{
		splashStage = stage;
		// Stages 0 and 3 use this 2000 ms. At 100 ms per frame, timeLeft is 0 after 20 frames and
		// below 0 on the 21st, which ends the stage.
		timeLeft = 2000;
		switch (stage)
		{
			case 0:
				splash.loadImage("/logo.png");

				break;
			case 1:
				// Stages 1 and 2 set timeLeft, but updateSplash ends them on splashProgress
				// instead, so these timers are never checked.
				timeLeft = 10000;
				break;
			case 2:
				timeLeft = 2000;
				break;
			// The logo from stage 0 is released here before the splash image is loaded into the
			// same holder.
			case 3:
				splash.release();
				splash.loadImage("/splash.png");
				break;
		}
		return 1;
	}

	/**
	 * The fixed frame length in milliseconds that updateSplash takes off timeLeft. The countdown
	 * is exact only if frames really come at this rate.
	 */
	public static int frameDelay()
	{
		return 100;
	}

	/**
	 * Called once per frame, and each call counts 100 ms off timeLeft. Stages 0 and 3 end on the
	 * timer. Stages 1 and 2 end only when splashProgress passes 100. The sound prompt sets it to 105
	 * on a key, and the intro text raises it by 2 per frame, about 51 frames.
	 */
	public final void updateSplash()
	{
		if (isPaused == 1)
		{
			return;
		}
		timeLeft -= frameDelay();
		boolean stageOver;
		if (splashStage == 2 || splashStage == 1)
		{
			if (splashProgress > 100)
			{
				stageOver = true;
			}
			else
			{
				stageOver = false;
			}
		}
		else
		{
			if (timeLeft < 0)
			{
				stageOver = true;
			}
			else
			{
				stageOver = false;
			}
		}
		boolean drawStage = true;
		if (stageOver)
		{
			switch (splashStage)
			{
				// Stage 0 ends by loading the music, so the tracks exist before the sound prompt
				// in stage 1 decides whether title.mid plays when that stage ends.
				case 0:
					loadMusic();
					splash.release();
					splashProgress = 0;
					enterSplashStage((byte)1);
					drawStage = false;
					break;
				case 1:
					playSound("title.mid");
					splash.release();
					splashProgress = 0;
					enterSplashStage((byte)2);
					drawStage = false;
					break;
				case 2:
					splash.release();
					splashProgress = 0;
					enterSplashStage((byte)3);
					drawStage = false;
					break;
				case 3:
					splash.release();
					// A non-zero phase makes handleEvent pass keys to the game instead of the
					// splash sequence.
					phase = 2;
					drawStage = false;
					break;
			}
		}
		// On the frame a stage ends only the black fill is drawn; the next stage first appears
		// on the following frame.
		fillScreen(0);
		if (drawStage)
		{
			if (splashStage == 2)
			{
				drawIntroText();
			}
			else if (splashStage == 1)
			{
				drawSoundPrompt();
			}
			else if (splashStage == 0)
			{
				Rect logoBox = new Rect(0, 0, 176, canvasHeight);
				drawFrame(graphics, logoBox, 0, 16777215, (byte)2);
				// Centres the logo in the 176-pixel width: (176 - width) >> 1, so a 100-pixel logo
				// starts at x = 38. Its top sits 175 pixels above the bottom.
				splash.drawTo(this, 176 - splash.getWidth() >> 1, canvasHeight - 175, splash.getWidth(), splash.getHeight(), 0, 0);
				game.drawIcon(this, 1, 50, canvasHeight - 80);
				game.drawIcon(this, 0, 16, canvasHeight - 15);
			}
			else
			{
				splash.drawTo(this, 0, 0, splash.getWidth(), splash.getHeight(), 0, 0);
			}
		}
	}

	public final byte loadMusic()
	{
		// Track 0 is loaded outside the try, so a failure there escapes to the caller. A failure
		// on tracks 1 to 3 is printed, the remaining tracks are skipped, and the method still
		// returns 1.
		soundManager.loadMidi(this, (byte)0, "/title.mid");
		try
		{
			soundManager.loadMidi(this, (byte)1, "/game_won.mid");
			soundManager.loadMidi(this, (byte)2, "/game_over.mid");
			soundManager.loadMidi(this, (byte)3, "/theme.mid");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return 1;
	}

	public final void playSound(String newMusic)
	{
		// Stops everything first, so a name other than title.mid or theme.mid leaves the game
		// silent. Each named track starts with loop argument 1.
		soundManager.stopAll();
		if (newMusic.equals("title.mid"))
		{
			playMusicTrack((byte)0, (byte)1);
		}
		else if (newMusic.equals("theme.mid"))
		{
			playMusicTrack((byte)3, (byte)1);
		}
	}

	private byte enterSplashStage(byte stage)
	{
		// Resets phase to 0 so that keys keep going to the splash sequence while the new stage
		// runs.
		phase = 0;
		setSplashStage(stage);
		return 1;
	}

	private void drawIntroText()
	{
		// splashProgress << 1 characters are shown, so four more appear each frame. The underline grows
		// 3 pixels per frame up to shortWidth - 10.
		splashProgress = (splashProgress + 2);
		// The text is placed a third of the short screen width down from the top. With shortWidth
		// 176 that is y = 58, and the text starts 8 pixels lower.
		int introTop = shortWidth / 3;
		PokerCanvas.drawBox(this, 0, 0, shortWidth, shortHeight, 0, 0, (byte)2);
		// The 125-byte buffer has room for the whole quote and its zero terminator. Once
		// splashProgress << 1 reaches the quote's length, copyBytes copies it all and the text
		// stops growing.
		byte[] introText = new byte[125];
		// the quote is revealed a little more on every frame
		copyBytes(introText,
			"LISTEN, HERE~S THE THING.      IF YOU CAN~T SPOT THE SUCKER IN YOUR FIRST HALF HOUR AT  THE TABLE, THEN YOU ARE THE SUCKER.",
			splashProgress << 1);
		game.drawBytesText(this, introText, (byte)6, (byte)1, 18, introTop + 8, shortWidth - 36, 100, (byte)9);
		// For example, at splashProgress 20 the line is 60 pixels long and 40 characters are
		// shown.
		int lineLen = splashProgress * 3;
		if (lineLen >= shortWidth - 10)
		{
			lineLen = shortWidth - 10;
		}
		PokerCanvas.drawBox(this, 5, shortHeight - 15, lineLen, 1, Palette.COLOR_TEAL, Palette.COLOR_TEAL, (byte)2);
	}

	private void drawSoundPrompt()
	{
		// phase is 0 here, so handleEvent reads 20 and 21 as yes and 22 as no.
		game.keyDownFlag = 1;
		PokerCanvas.drawBox(this, 0, 0, shortWidth, shortHeight, 0, 0, (byte)2);
		game.drawBytesText(this, "ENABLE SOUNDS?".getBytes(), (byte)3, (byte)0, 0, 100, shortWidth, 10, (byte)36);
		// Text entries 95 and 96 are drawn at the bottom left and the bottom right of the screen.
		game.drawTextEntry(this, (short)95, (byte)3, (byte)0, 4, shortHeight - 14, shortWidth, 13, (byte)33);
		game.drawTextEntry(this, (short)96, (byte)3, (byte)0, shortWidth - 18, shortHeight - 14, shortWidth, 13, (byte)33);
	}

	/**
	 * soundEnabled 0 means the player turned sound off at the prompt.
	 */
	public final void playSound(byte track, byte loop)
	{
		if (game.soundEnabled == 0)
		{
			return;
		}
		soundManager.play(this, track, loop);
	}

	private void playMusicTrack(byte track, byte loop)
	{
		// Unlike playSound(byte, byte), this also checks the saved musicEnabled setting, so music
		// can be off while other sounds still play.
		if (game.soundEnabled == 0 || game.gameData.musicEnabled == 0)
		{
			return;
		}
		soundManager.play(this, track, loop);
	}

	/**
	 * Keys go to the splash sequence while phase is 0 and to the game after. Unknown events,
	 * and event 8 with arg 0, return 0.
	 */
	public final byte handleEvent(byte event, byte arg)
	{
		switch(event)
		{
			case 0:
				// Event 0 performs the whole start-up: init loads the data, and update presumably
				// starts the screen's frame cycle.
				init();
				update();
				break;
			case 1:
				break;
			case 2:
				// Before the splash ends, pause and resume only freeze updateSplash. Afterwards
				// they set exitRequested to 0 or 1 instead. Both paths then notify the game.
				if (phase == 0)
				{
					isPaused = 1;
				}
				else
				{
					game.exitRequested = 0;
				}
				game.onPause(this);
				break;
			case 3:
				if (phase == 0)
				{
					isPaused = 0;
				}
				else
				{
					game.exitRequested = 1;
				}
				game.onResume(this);
				break;
			case 4:
			case 6:
				if (event == 4)
				{
					// Event 4 stores the key through setKey and event 6 through setKeyAlt. The
					// splash branch below reads only getKey.
					setKey(arg);
				}
				else
				{
					setKeyAlt(arg);
				}
				if (phase == 0)
				{
					// on the sound prompt keys 20 and 21 enable sound, 22 disables it
					switch(getKey())
					{
						case 20:
						case 21:
							if (splashStage == 1)
							{
								game.soundEnabled = 1;
								splashProgress = 105;
							}
							break;
						case 22:
							if (splashStage == 1)
							{
								game.soundEnabled = 0;
								splashProgress = 105;
							}
							break;
						default:
							// Any other key is cleared during the splash, so it does not carry
							// over into the game.
							clearKey();
							break;
					}
				}
				else
				{
					// Game keys are taken only when fastForward is below 2 or tablePaused is 1.
					// Exceptions from the game's handler are dropped so input keeps flowing.
					if (game.fastForward < 2 || game.tablePaused == 1)
					{
						try
						{
							game.handleKey(this);
						}
						catch (Exception ex)
						{
							/* nothing */
						}
					}
				}
				break;
			case 8:
				// Event 8 is accepted only with a non-zero arg.
				if (0 == arg)
				{
					return 0;
				}
				break;
			default:
				return 0;
		}
		return 1;
	}

	public final void updateGame()
	{
		game.updateFrame(this);
		// After the game's frame, the key slots are cleared unless they hold -17, which is kept
		// into the next frame.
		if (-17 != getKey())
		{
			clearKey();
		}
		if (-17 != getKeyAlt())
		{
			clearKeyAlt();
		}
	}

	public final byte getFontHeight(int index)
	{
		// Index 0 gives the large font height and any other index gives the small font height,
		// matching the fontSize test in layoutText.
		if (0 == index)
		{
			return (byte)fontWhite.getHeight();
		}
		return (byte)smallFontWhite.getHeight();
	}

	public final void drawText(short textIndex, byte fontIndex, byte fontSize, short y, Rect bounds, byte alignFlags)
	{
		drawText(textIndex, fontIndex, fontSize, y, bounds, alignFlags, (byte)0);
	}

	public final void drawText(short textIndex, byte fontIndex, byte fontSize, short y, Rect bounds, byte alignFlags,
		byte noWrap)
	{
		// textTable entries are already tokens, so they skip encodeText and go straight to layout.
		layoutText(textTable[textIndex], (short)0, fontIndex, fontSize, y, bounds, alignFlags, noWrap);
	}

	public final void drawText(byte[] text, byte fontIndex, byte fontSize, short y, Rect bounds, byte alignFlags)
	{
		drawText(text, fontIndex, fontSize, y, bounds, alignFlags, (byte)0);
	}

	public final void drawText(byte[] text, byte fontIndex, byte fontSize, short y, Rect bounds, byte alignFlags,
		byte noWrap)
	{
		// The raw bytes are first turned into glyph tokens in the shared encodedText, which is
		// then laid out from position 0.
		encodeText(text);
		layoutText(encodedText, (short)0, fontIndex, fontSize, y, bounds, alignFlags, noWrap);
	}

	public final void drawBuffer(StringBuffer buffer, byte fontIndex, byte fontSize, short y, Rect bounds, byte alignFlags)
	{
		drawBuffer(buffer, fontIndex, fontSize, y, bounds, alignFlags, (byte)0);
		// The public overload empties the buffer after drawing, so callers can reuse it for the
		// next string.
		buffer.setLength(0);
	}

	private void drawBuffer(StringBuffer buffer, byte fontIndex, byte fontSize, short y, Rect bounds, byte alignFlags,
		byte noWrap)
	{
		drawText(buffer.toString().getBytes(), fontIndex, fontSize, y, bounds, alignFlags, noWrap);
	}

	/**
	 * Lays out a token string ended by -1, as made by encodeText or read from textTable. Token 100
	 * is a 4-pixel space. Tokens -7, -6 and -5 start a new line aligned left, right or centred.
	 * Every other token indexes the width and strip-offset tables below. bounds.width is used as
	 * the box width and bounds.height as its height.
	 */
	private void layoutText(byte[] tokens, short startPos, byte fontIndex, byte fontSize, short yPos, Rect bounds,
		int alignFlags, byte noWrap)
	{
		// The x offset of each glyph in the large strip, indexed by token. Together with
		// largeCharWidths it gives the source rectangle handed to drawTo.
		short[] largeStartX = new short[]
		{
			0, 6, 12, 17, 23, 28, 33, 39, // 0 - 7
			45, 47, 51, 57, 62, 72, 78, 84, // 8 - 15
			90, 96, 102, 107, 113, 118, 123, 133, // 16 - 23
			139, 145, 151, 157, 160, 166, 172, 178, // 24 - 31
			184, 190, 195, 202, 208, 213, 219, 0, // 32 - 39
			0, 215, 0, 0, 0, 0, 0, 0, // 40 - 47
			0, 0, 0, 0, 217 // 48 - 52
		};

		byte[] largeCharWidths = new byte[]
		{
			6, 6, 5, 6, 5, 5, 6, 6, // 0 - 7
			2, 4, 6, 5, 10, 6, 6, 6, // 8 - 15
			6, 6, 5, 6, 5, 5, 10, 6, // 16 - 23
			6, 6, 6, 3, 6, 6, 6, 6, // 24 - 31
			6, 5, 7, 6, 5, 2, 5, 0, // 32 - 39
			0, 2, 0, 0, 0, 0, 0, 0, // 40 - 47
			0, 0, 0, 0, 2 // 48 - 52
		};

		short[] smallStartX = new short[]
		{
			0, 4, 9, 13, 17, 21, 25, 30, // 0 - 7
			34, 35, 38, 42, 46, 51, 56, 61, // 8 - 15
			66, 71, 76, 80, 85, 90, 95, 100, // 16 - 23
			104, 108, 113, 117, 119, 123, 127, 131, // 24 - 31
			135, 139, 143, 147, 166, 160, 151, 155, // 32 - 39
			157, 158, 161, 163, 170, 176, 185, 190, // 40 - 47
			193, 196, 204, 208, 87 // 48 - 52
		};

		byte[] smallCharWidths = new byte[]
		{
			4, 5, 4, 4, 4, 4, 5, 4, // 0 - 7
			1, 3, 4, 4, 5, 5, 5, 5, // 8 - 15
			5, 5, 4, 5, 5, 5, 5, 4, // 16 - 23
			4, 5, 4, 2, 4, 4, 4, 4, // 24 - 31
			4, 4, 4, 4, 4, 1, 4, 2, // 32 - 39
			1, 2, 2, 3, 6, 9, 5, 3, // 40 - 47
			3, 8, 4, 4, 1 // 48 - 52
		};

		// The tables are chosen by fontSize: 0 takes the large set and anything else the small
		// set.
		byte[] widths = null;
		short[] offsets = null;
		byte breakToken = 0;
		int penX = 0;
		short wordPixWidth = 0,
			wordLength = 0;
		byte[] word = new byte[50];
		SpriteImage fontImg = null;
		if (0 == fontSize)
		{
			offsets = largeStartX;
			widths = largeCharWidths;
		}
		else
		{
			offsets = smallStartX;
			widths = smallCharWidths;
		}
		byte lineHeight = getFontHeight(fontSize);
		// measure the first line to see whether the requested alignment still fits
		int tokenIndex = startPos;
		boolean hasBreak = false;
		while (-1 != tokens[tokenIndex])
		{
			if (100 == tokens[tokenIndex])
			{
				wordPixWidth = (short)(wordPixWidth + 4);
			}
			else
			{
				if (-7 == tokens[tokenIndex] || -6 == tokens[tokenIndex] || -5 == tokens[tokenIndex])
				{
					hasBreak = true;
					break;
				}
				wordPixWidth = (short)(wordPixWidth + widths[tokens[tokenIndex]] + 1);
			}
			tokenIndex++;
			if (wordPixWidth > bounds.width)
			{
				break;
			}
		}
		// Right and horizontal-centre alignment fall back to left (flag 1) when the first line is
		// too wide or contains a break. Bottom and vertical-centre alignment likewise fall back to
		// flag 8, which keeps the given yPos.
		if ((2 & alignFlags) != 0 && (wordPixWidth > bounds.width || hasBreak))
		{
			alignFlags &= -3;
			alignFlags |= 1;
		}
		if ((4 & alignFlags) != 0 && (wordPixWidth > bounds.width || hasBreak))
		{
			alignFlags &= -5;
			alignFlags |= 1;
		}
		if ((16 & alignFlags) != 0 && (wordPixWidth > bounds.width || hasBreak))
		{
			alignFlags &= -17;
			alignFlags |= 8;
		}
		if ((32 & alignFlags) != 0 && (wordPixWidth > bounds.width || hasBreak))
		{
			alignFlags &= -33;
			alignFlags |= 8;
		}
		if ((1 & alignFlags) != 0)
		{
			penX = bounds.x;
		}
		else if ((2 & alignFlags) != 0)
		{
			penX = bounds.x + bounds.width - wordPixWidth;
		}
		else if ((4 & alignFlags) != 0)
		{
			// For example, with bounds.x 10, a width of 100 and a 40-pixel line, centring gives
			// penX = 10 + (60 >> 1) = 40.
			penX = bounds.x + (bounds.width - wordPixWidth >> 1);
		}
		if ((8 & alignFlags) == 0)
		{
			if ((16 & alignFlags) != 0)
			{
				yPos = (short)(bounds.y + bounds.height - lineHeight);
			}
			else if ((32 & alignFlags) != 0)
			{
				// Vertical centring: with bounds.y 0, a height of 50 and a 9-pixel line, yPos =
				// (50 - 9) >>> 1 = 20.
				yPos = (short)(bounds.y + (bounds.height - lineHeight >>> 1));
			}
		}
		if (0 == fontSize) //fontSize selects the large (0) or small font
		{
			// Large text takes font indices 0 to 3 and small text takes 4 to 7.
			switch (fontIndex) //fontIndex is fontImg index
			{
				case 0:
					fontImg = fontWhite;
					break;
				case 1:
					fontImg = fontTeal;
					break;
				case 2:
					fontImg = fontYellow;
					break;
				case 3:
					fontImg = fontOrange;
					break;
				default: /* keep fontImg unchanged */
					break;
			}
		}
		else
		{
			switch (fontIndex)
			{
				case 4:
					fontImg = smallFontWhite;
					break;
				case 5:
					fontImg = smallFontTeal;
					break;
				case 6:
					fontImg = smallFontOrange;
					break;
				case 7:
					fontImg = smallFontYellow;
					break;
				default: /* keep fontImg unchanged */
					break;
			}
		}

		boolean atStart = false;
		tokenIndex = startPos;

		// The second pass gathers one word at a time, up to a space token or the -1 end, into the
		// 50-byte word buffer. It then decides that word's line and draws it glyph by glyph.
		while (-1 != tokens[tokenIndex])
		{
			boolean lineBreak = false;
			wordPixWidth = 0;
			wordLength = 0;
			while (100 != tokens[tokenIndex] && -1 != tokens[tokenIndex])
			{
				// A break token sets the alignment for the word that follows it; the token itself
				// draws nothing.
				if (-7 == tokens[tokenIndex] || -6 == tokens[tokenIndex] || -5 == tokens[tokenIndex])
				{
					if (startPos == tokenIndex)
					{
						atStart = true;
					}
					lineBreak = true;
					breakToken = tokens[tokenIndex];
					tokenIndex++;
					continue;
				}
				word[wordLength++] = tokens[tokenIndex];
				wordPixWidth = (short)(wordPixWidth + widths[tokens[tokenIndex]] + 1);
				tokenIndex++;
			}
			if (lineBreak)
			{
				switch (breakToken)
				{
					case -7:
						penX = bounds.x;
						break;
					case -6:
						// Right and centred breaks place only the next word against the edge or in
						// the middle, since wordPixWidth covers that word alone.
						penX = bounds.x + (bounds.width - wordPixWidth);
						break;
					case -5:
						penX = bounds.x + (bounds.width - wordPixWidth >> 1);
						break;
				}
				// A break at the very start of the text keeps the first line at yPos; any later
				// break moves down by lineHeight + 2.
				if (atStart)
				{
					atStart = false;
				}
				else
				{
					yPos += lineHeight + 2;
				}
			}
			else if (noWrap == 0 && penX + wordPixWidth> bounds.x + bounds.width)
			{
				penX = bounds.x;
				// An automatic wrap moves by lineHeight - 2 for fontSize 1 and by lineHeight + 2
				// otherwise, so small wrapped lines sit tighter than lines started by an explicit
				// break.
				yPos += lineHeight + (1 == fontSize ? -2 : 2);
			}
			// Layout stops once a line would reach more than 6 pixels below the box, so longer
			// text is cut off.
			if (yPos + lineHeight> bounds.y +bounds.height + 6)
			{
				return;
			}
			for (int wordIndex = 0; wordIndex < wordLength; wordIndex++)
			{
				// Glyphs above bounds.y are not drawn, but the pen still moves past them, so
				// scrolled text keeps its horizontal positions.
				if (yPos >= bounds.y)
				{
					fontImg.drawTo(this, penX, yPos, widths[word[wordIndex]], lineHeight, offsets[word[wordIndex]], 0);
				}
				penX = penX + widths[word[wordIndex]] + 1;
			}
			if (100 == tokens[tokenIndex])
			{
				tokenIndex++;
				penX += 4;
			}
		}
	}

	private void encodeText(byte[] rawBytes)
	{
		int idx = 0;
		// One extra byte holds the -1 terminator that layoutText stops on. Input stops at the
		// first zero byte or at the array's end.
		encodedText = new byte[cStringLength(rawBytes) + 1];
		while (idx < rawBytes.length && 0 != rawBytes[idx])
		{
			encodedText[idx] = charToCode(rawBytes[idx]);
			idx++;
		}
		encodedText[idx] = -1;
	}

	private static byte charToCode(byte asciiChar)
	{
		byte tableCode;
		// Maps ASCII to strip tokens: A to Z give 0 to 25, digits give 26 to 35, and the listed
		// punctuation gets its own code. '[' , ']' and '|' become -7, -6 and -5, the left, right
		// and centred line breaks.
		switch(asciiChar)
		{
			case 9:
				tableCode = (byte)0xfd;
				break;
			case 32:
				tableCode = 0x64;
				break;
			case 33:
				tableCode = 0x28;
				break;
			case 36:
				tableCode = 0x24;
				break;
			case 37:
				tableCode = 0x2c;
				break;
			case 38:
				tableCode = 0x31;
				break;
			case 40:
				tableCode = 0x2f;
				break;
			case 41:
				tableCode = 0x30;
				break;
			case 42:
				tableCode = 0x2e;
				break;
			case 44:
				tableCode = 0x27;
				break;
			case 45:
				tableCode = 0x33;
				break;
			case 46:
				tableCode = 0x34;
				break;
			case 47:
				tableCode = 0x32;
				break;
			case 58:
				tableCode = 0x25;
				break;
			case 59:
				tableCode = 0x2a;
				break;
			case 63:
				tableCode = 0x26;
				break;
			case 64:
				tableCode = 0x2d;
				break;
			case 91:
				tableCode = (byte)0xf9;
				break;
			case 93:
				tableCode = (byte)0xfa;
				break;
			case 123:
				tableCode = 0x2b;
				break;
			case 124:
				tableCode = (byte)0xfb;
				break;
			case 126:
				tableCode = 0x29;
				break;
			default:
				if (asciiChar >= 65 && asciiChar <= 90)
				{
					tableCode = (byte)(0 + asciiChar - 65);
					break;
				}
				if (asciiChar >= 48 && asciiChar <= 57)
				{
					tableCode = (byte)(26 + asciiChar - 48);
					break;
				}
				// Any other byte, lowercase letters included, becomes token 100 and is laid out as
				// a 4-pixel space.
				tableCode = 0x64;
				break;
		}
		return tableCode;
	}

	public final byte charWidth(byte ascii, byte fontSize)
	{
		byte[] largeCharWidths = new byte[] { 6, 6, 5, 6, 5, 5, 6, 6, 2, 4, 6, 5, 10, 6, 6, 6, 6, 6, 5, 6, 5, 5, 10, 6, 6, 6, 6, 3, 6, 6, 6, 6, 6, 5, 7, 6, 5, 2, 5, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2 };
		byte[] smallCharWidths = new byte[] { 4, 5, 4, 4, 4, 4, 5, 4, 1, 3, 4, 4, 5, 5, 5, 5, 5, 5, 4, 5, 5, 5, 5, 4, 4, 5, 4, 2, 4, 4, 4, 4, 4, 4, 4, 4, 4, 1, 4, 2, 1, 2, 2, 3, 6, 9, 5, 3, 3, 8, 4, 4, 1 };
		byte code = charToCode(ascii);
		// A space, or any unmapped character, is 4 pixels wide. Unlike measureText, the 1-pixel
		// spacing is not added here.
		if (code == 0x64)
		{
			return 4;
		}
		if (0 == fontSize)
		{
			return largeCharWidths[code];
		}
		return smallCharWidths[code];
	}

	public final int measureText(byte[] rawBytes, byte fontSize)
	{
		byte[] largeCharWidths = new byte[] { 6, 6, 5, 6, 5, 5, 6, 6, 2, 4, 6, 5, 10, 6, 6, 6, 6, 6, 5, 6, 5, 5, 10, 6, 6, 6, 6, 3, 6, 6, 6, 6, 6, 5, 7, 6, 5, 2, 5, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2 };
		byte[] smallCharWidths = new byte[] { 4, 5, 4, 4, 4, 4, 5, 4, 1, 3, 4, 4, 5, 5, 5, 5, 5, 5, 4, 5, 5, 5, 5, 4, 4, 5, 4, 2, 4, 4, 4, 4, 4, 4, 4, 4, 4, 1, 4, 2, 1, 2, 2, 3, 6, 9, 5, 3, 3, 8, 4, 4, 1 };
		byte[] activeWidths;
		if (0 == fontSize)
		{
			activeWidths = largeCharWidths;
		}
		else
		{
			activeWidths = smallCharWidths;
		}
		int tokenIndex = 0,
			totalPixels = 0;
		int byteCount = cStringLength(rawBytes);
		// Counts the bytes before the first zero. For example, "AB" in the large font gives (6 +
		// 1) + (6 + 1) = 14 pixels, which matches what layoutText advances for the same text.
		while (0 != byteCount --)
		{
			byte tableCode = charToCode(rawBytes[tokenIndex]);
			switch(tableCode)
			{
				case 100:
					totalPixels += 4;
					break;
				case -7:
				case -6:
				case -5:
					break;
				default:
					totalPixels += activeWidths[tableCode] + 1;
					break;
			}
			tokenIndex++;
		}
		return totalPixels;
	}

	public static int nowMillis()
	{
		// Keeps the low 32 bits of the clock and clears the sign bit, so the result is never
		// negative.
		return (int)System.currentTimeMillis() & 0x7fffffff;
	}

	public static void copyBytes(byte[] dest, String src, int maxLen)
	{
		copyBytes(dest, src.getBytes(), maxLen);
	}

	public static void copyBytes(byte[] dest, byte[] src, int maxLen)
	{
		int idx = 0;
		// Copying stops at maxLen, at the end of src or at src's first zero byte. A zero
		// terminator is then written if dest has room.
		while (idx < maxLen && idx < src.length && 0 != src[idx])
		{
			dest[idx] = src[idx];
			idx++;
		}
		if (idx < dest.length)
		{
			dest[idx] = 0;
		}
	}

	public static void copyBytes(byte[] dest, byte[] src)
	{
		// With maxLen equal to dest.length, a terminator is written only when src ends before dest
		// is full.
		copyBytes(dest, src, dest.length);
	}

	public static void copyBytes(byte[] dest, String src)
	{
		copyBytes(dest, src.getBytes());
	}

	public static int cStringLength(byte[] chars)
	{
		int idx = 0;
		// Returns the index of the first zero byte, or the array length if there is none.
		while (idx < chars.length && 0 != chars[idx])
		{
			idx++;
		}
		return idx;
	}

	public static int cStringLength(String text)
	{
		return cStringLength(text.getBytes());
	}

	public static int compareCStrings(byte[] left, byte[] right)
	{
		// Only the common prefix is compared, giving the first byte difference. If the prefixes
		// match, equal lengths give 0 and different lengths give -1, whichever string is longer.
		int minLen = min(cStringLength(left), cStringLength(right));
		for (int idx = 0; idx < minLen; idx++)
		{
			if (left[idx] - right[idx] != 0)
			{
				return left[idx] - right[idx];
			}
			if (left[idx] == 0 && right[idx] == 0)
			{
				return 0;
			}
		}
		if (cStringLength(left) == cStringLength(right))
		{
			return 0;
		}
		return -1;
	}

	public static int compareCStrings(byte[] left, String right)
	{
		return compareCStrings(left, right.getBytes());
	}

	public static int compareCStrings(String left, String right)
	{
		return compareCStrings(left.getBytes(), right.getBytes());
	}

	public static byte[] toUpperCase(byte[] chars)
	{
		int idx = 0;
		while (idx < chars.length && 0 != chars[idx])
		{
			if (chars[idx] >= 97 && chars[idx] <= 122)
			{
				// Changes the array in place, up to its first zero byte, and returns the same
				// array.
				chars[idx] -= 32;
			}
			idx++;
		}
		return chars;
	}

	public static int parseInt(String literal)
	{
		return Integer.valueOf(literal);
	}

	public static byte[] toBytes(String input)
	{
		return input.getBytes();
	}

	public static String bytesToString(byte[] src)
	{
		// Bytes after the first zero are dropped before the String is built with the platform's
		// default charset.
		byte[] cleaned = new byte[cStringLength(src)];
		for (int idx = 0; idx < cleaned.length; idx++)
		{
			cleaned[idx] = src[idx];
		}
		return new String(cleaned);
	}

	public static int max(int left, int right)
	{
		if (left > right)
		{
			return left;
		}
		return right;
	}

	public static final int min(int a, int b)
	{
		if (a < b)
		{
			return a;
		}
		return b;
	}

	public static byte randomBelow(int bound)
	{
		int raw = random.nextInt();
		// Takes the absolute value before the remainder, so the result lies in 0 to bound - 1. It
		// fits the byte return type only for bound up to 128.
		return (byte)(abs(raw) % bound);
	}

	public static int abs(int value)
	{
		if (value < 0)
		{
			return value * -1;
		}
		return value;
	}

	public static final int reverseColorBytes(int packedColor)
	{
		// Moves the top three bytes into the low three in reverse order and drops the lowest byte.
		// For example, 0xAABBCCDD gives 0x00CCBBAA.
		return ((packedColor & 65280) >>> 8) << 16 | ((packedColor & 16711680) >>> 16) << 8 | (packedColor & -16777216) >>> 24;
	}

	public static int packRgb(int red, int green, int blue)
	{
		// The components are not masked, so a value above 255 spills into the next field. For
		// example, (255, 128, 0) gives 0xFF8000.
		return red << 16 | green << 8 | blue;
	}

	private static void initCrcTable()
	{
		// Builds the usual reflected CRC-32 table: each byte value is shifted eight times, and the
		// polynomial is XORed in whenever a 1 bit drops out.
		for (int n = 0; n < 256; n++)
		{
			int c = n;
			for (int bit = 0; bit < 8; bit++)
			{
				if ((c & 1) != 0)
				{
					c = -306674912 ^ c >>> 1;	// Polynomial for CRC-32
				}
				else
				{
					c >>>= 1;
				}
			}
			crcTable[n] = c;
		}
		crcTableReady = 1;
	}

	private static int updateCrc(int crc, byte[] buffer, int length)
	{
		int value = crc;
		if (crcTableReady == 0)
		{
			initCrcTable();
		}
		for (int i = 0; i < length; i++)
		{
			// Processes one byte per step. The low byte of the running value XORed with the input
			// picks the table entry, which is XORed with the value shifted right by 8.
			value = crcTable[(value ^ buffer[i]) & 0xFF] ^ value >>> 8;
		}
		return value;
	}

	public static int crc32(byte[] buffer, int length)
	{
		// Starting from all ones and inverting the result gives the standard CRC-32 of the first
		// length bytes.
		return ~updateCrc(-1, buffer, length);
	}

	public static void fillRectColor(Graphics graphics, Rect bounds, int rgbColor)
	{
		graphics.setColor(rgbColor);
		graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	public static void drawFrame(Graphics graphics, Rect rect, int outlineColor, int fillColor, byte flags)
	{
		// Flag bit 2 fills and bit 1 outlines. The fill is drawn first, so the outline stays on
		// top. It is drawn one pixel in from the right and bottom so it stays inside the
		// rectangle.
		if ((flags & 0x2) != 0)
		{
			fillRectColor(graphics, rect, fillColor);
		}
		if ((flags & 0x1) != 0)
		{
			graphics.setColor(outlineColor);
			graphics.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
		}
	}

	public static void clearScreen(Graphics graphics)
	{
		graphics.setColor(0);
		graphics.fillRect(0, 0, 176, canvasHeight);
	}

	public static void setColor(Graphics graphics, int packedRgb)
	{
		graphics.setColor(packedRgb);
	}

	public static void drawImage(Graphics graphics, int destX, int destY, int width, int height, SpriteImage image, int srcX, int srcY)
	{
		graphics.setClip(destX, destY, width, height);
		// The clip limits drawing to the destination box, and the image is shifted so that source
		// point (srcX, srcY) lands on (destX, destY). Anchor 20 is TOP | LEFT.
		graphics.drawImage(image.image, destX - srcX, destY - srcY, 20);
		// Resets the clip to the full 176 by canvasHeight screen, which drops any clip the caller
		// had set before.
		graphics.setClip(0, 0, 176, canvasHeight);
	}

	public static void drawImage(SpriteImage dest, int destX, int destY, int width, int height, SpriteImage image,
		int srcX, int srcY)
	{
		// Same clipped blit as above, but into another SpriteImage's own Graphics, which is how
		// glyphs or sprites get composed off screen.
		Graphics graphics = dest.graphics;
		graphics.setClip(destX, destY, width, height);
		graphics.drawImage(image.image, destX - srcX, destY - srcY, 20);
		graphics.setClip(0, 0, 176, canvasHeight);
	}
}
