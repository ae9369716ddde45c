package unnamed;

import AlveNor.Nazara.RMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas: it wires the engine, runs the frame loop in its own thread, maps the device
 * keys to the engine's codes and draws each screen into an off-screen buffer.
 */
public final class PokerCanvas extends Canvas implements Runnable
{
	/**
	 * Per menu code: title text index and row count; the rows are the text indices after the
	 * title.
	 */
	private static final int[][] MENUS = { { 1, 100, 8 }, { 49, 110, 2 }, { 48, 120, 2 }, { 47, 130, 5 }, { 50, 140, 2 },
		{ 45, 150, 8 }, { 51, 160, 8 }, { 41, 170, 10 }, { 42, 170, 10 }, { 43, 181, 5 }, { 44, 181, 5 } };

	public Thread gameThread;
	public RMIDlet midlet;
	public Graphics2 engine;
	public GameState2 gameData;
	public Board board = new Board();
	public SpriteImage buffer = new SpriteImage();

	public int keyDownFlag, dealerBlind, exitRequested, autoPlay, clockMode, frameTime = 100;
	public int screenWidth, screenHeight, panelWidth, savedWidth;
	public int active, activeSeat, dealerSeat2, dealtCards, okFlag, actionCode, fireFlag, hasMoved, rebuyFlag;
	public int actionType, nextScreen, actionCode2, cardIndex, savedScreen, actionX, actionY, actionId, dealerSeat;
	public int aimFlag, dimmed, blindPosted, timeoutCount, showPassword, currentPlayer, betAmount, returnScreen;
	public int playerIndex, buddyCursor, betMode, bet, moveCount, sceneId, scrollIndex, subState, screenState;
	public int cursorIndex, loginState, tableFlag, dirty, pageIndex, menuActive;
	public int[] maxScroll = new int[5];

	public TableController battleState, controller;
	public ConnectionState gameState2;
	public ByteText infoText = new ByteText();
	public ConnectionState2 leftNode, bottomSeatPanel, centerPanel, centerSprite;
	public ConnectionState2 dealerBadge, chatPanel3 = new ConnectionState2(), connection = new ConnectionState2();
	public StateSnapshot snapshot = new StateSnapshot();
	public ByteText chatBox = new ByteText(), balanceBox = new ByteText(), actionSource = new ByteText();
	public MultiTapField buttonPanel = new MultiTapField(), chatPanel = new MultiTapField(), chatPanel2 = new MultiTapField();
	public MultiTapField nameField = buttonPanel, passwordField = chatPanel;
	public SpriteImage infoPanel = new SpriteImage();

	public PokerCanvas(RMIDlet midlet)
	{
		this.midlet = midlet;
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		panelWidth = screenWidth;
		buffer.createBlank(screenWidth, screenHeight);
		Screen.graphics = buffer.graphics;
		engine = new Graphics2(this, screenWidth, screenHeight);
		engine.midlet = midlet;
		midlet.engine = engine;
		gameData = new GameState2();
		battleState = controller = new TableController(midlet);
		midlet.started = true;
		engine.handleKey((byte)0, (byte)0);
		gameThread = new Thread(this);
		gameThread.start();
	}

	public void run()
	{
		while (gameThread == Thread.currentThread())
		{
			long start = System.currentTimeMillis();
			synchronized (this)
			{
				engine.update();
			}
			repaint();
			serviceRepaints();
			long wait = frameTime - (System.currentTimeMillis() - start);
			try
			{
				Thread.sleep(wait > 0 ? wait : 1);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	protected void paint(Graphics g)
	{
		g.drawImage(buffer.image, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	protected void keyPressed(int keyCode)
	{
		int code = -17;
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
		{
			code = keyCode - KEY_NUM0;
		}
		else if (keyCode == KEY_STAR)
		{
			code = 10;
		}
		else if (keyCode == KEY_POUND)
		{
			code = 11;
		}
		else if (keyCode == -6 || keyCode == -21 || keyCode == 21)
		{
			code = 21;
		}
		else if (keyCode == -7 || keyCode == -22 || keyCode == 22)
		{
			code = 22;
		}
		else if (keyCode == -8)
		{
			code = 15;
		}
		else
		{
			switch (getGameAction(keyCode))
			{
				case UP: code = 16; break;
				case DOWN: code = 17; break;
				case LEFT: code = 18; break;
				case RIGHT: code = 19; break;
				case FIRE: code = 20; break;
			}
		}
		if (code != -17)
		{
			synchronized (this)
			{
				engine.handleKey((byte)4, (byte)code);
			}
		}
	}

	public void setView(Graphics2 g)
	{
		infoPanel.createBlank(screenWidth - 20, 24);
		Graphics2.drawFrame(infoPanel.graphics, new Rect(0, 0, screenWidth - 20, 24), 16777215, Palette.COLOR_TEAL, (byte)3);
		g.setScreenState((byte)0);
		setMode(1);
	}

	public void resetGameState()
	{
		gameData.hasSaveGame = 0;
	}

	/**
	 * Draws the current screen once a frame after the splash sequence.
	 */
	public void updateFrame(Graphics2 g)
	{
		cardIndex = Screen.getTime() / 150 % 3;
		switch (nextScreen)
		{
			case 0:
				board.paint(g);
				break;
			case 5:
				Screen.fillScreen(0);
				drawPanelRows();
				drawBytesText(g, (actionX == 1 ? "EXIT GAME?" : "QUIT TO MENU?").getBytes(), (byte)3, (byte)0, 0, screenHeight / 2 - 5, screenWidth, 10, (byte)36);
				drawSpriteAt(g, (short)95, (byte)3, (byte)0, 4, screenHeight - 14, screenWidth, 13, (byte)33);
				drawSpriteAt(g, (short)96, (byte)3, (byte)0, screenWidth - 18, screenHeight - 14, screenWidth, 13, (byte)33);
				break;
			case 28:
				Screen.fillScreen(0);
				board.paintStyles(g);
				drawButton(g, 3);
				drawButton(g, 7);
				break;
			default:
				Screen.fillScreen(0);
				drawButton(g, 7);
				break;
		}
	}

	public void handleKey(Graphics2 g)
	{
		int key = g.getKey();
		switch (nextScreen)
		{
			case 0:
			case 28:
				board.handleKey(key == 22 ? 15 : key, g);
				break;
			case 5:
				if (key == 20 || key == 21)
				{
					if (actionX == 1)
					{
						g.exit();
					}
					else
					{
						clockMode = 0;
						actionType = 0;
						setMode(1);
					}
				}
				else if (key == 22 || key == 15)
				{
					nextScreen = returnScreen;
				}
				break;
			default:
				if (key == 22 || key == 15)
				{
					actionType = 0;
					setMode(1);
				}
				break;
		}
	}

	public void onPause(Graphics2 g)
	{
		g.soundManager.stopAll();
	}

	public void onResume(Graphics2 g)
	{
		if (nextScreen == 0 && actionCode2 == 1)
		{
			g.playSound("title.mid");
		}
	}

	public static void drawImageAt(Graphics2 g, int x, int y, int w, int h, int outline, int fill, byte flags)
	{
		Graphics2.drawFrame(Screen.graphics, new Rect(x, y, w, h), outline, fill, flags);
	}

	public void drawBytesText(Graphics2 g, byte[] text, byte font, byte size, int x, int y, int w, int h, byte align)
	{
		g.drawText(text, font, size, (short)y, new Rect(x, y, w, h), align);
	}

	public void drawMessage(Graphics2 g, byte[] text, byte font, byte size, int x, int y, int w, int h, byte align)
	{
		drawBytesText(g, text, font, size, x, y, w, h, align);
	}

	public void drawSpriteAt(Graphics2 g, short text, byte font, byte size, int x, int y, int w, int h, byte align)
	{
		g.drawText(text, font, size, (short)y, new Rect(x, y, w, h), align);
	}

	public void drawText(Graphics2 g, StringBuffer text, byte font, byte size, int x, int y, int w, int h, byte align)
	{
		g.drawBuffer(text, font, size, (short)y, new Rect(x, y, w, h), align);
	}

	/**
	 * Icons 11 and 12 are the left and right arrows; the logo screen's icons 0 and 1 have no art.
	 */
	public void drawIcon(Graphics2 g, int icon, int x, int y)
	{
		Screen.graphics.setColor(16777215);
		if (icon == 11)
		{
			Screen.graphics.fillTriangle(x + 4, y, x + 4, y + 6, x, y + 3);
		}
		else if (icon == 12)
		{
			Screen.graphics.fillTriangle(x, y, x, y + 6, x + 4, y + 3);
		}
	}

	/**
	 * Soft-key labels: 3 is the left key (select), 7 the right key (back).
	 */
	public void drawButton(Graphics2 g, int n)
	{
		if (n == 3)
		{
			drawBytesText(g, "SELECT".getBytes(), (byte)3, (byte)0, 4, screenHeight - 14, screenWidth, 13, (byte)33);
		}
		else
		{
			drawBytesText(g, "BACK".getBytes(), (byte)3, (byte)0, 0, screenHeight - 14, screenWidth - 4, 13, (byte)34);
		}
	}

	public void drawPanelRows()
	{
		drawImageAt(engine, 0, 0, screenWidth, screenHeight, 0, Palette.COLOR_DEEP_TEAL, (byte)2);
		for (int y = board.top - 2; y < board.top + (board.lastVisible - board.firstVisible) * 13 + 11; y += 13)
		{
			drawImageAt(engine, 30, y, screenWidth - 60, 12, 0, Palette.COLOR_DARK_TEAL, (byte)2);
		}
	}

	public void showMessage(Graphics2 g, String text) {}
	public void clearDialog(Graphics2 g) {}
	public void resetView() {}
	public void leaveTable(Graphics2 g) {}
	public void refresh() {}

	/**
	 * Opens menu n: the Board is filled with its title and rows from the text table.
	 */
	public void setMode(int n)
	{
		actionCode2 = n;
		nextScreen = n < 41 || n > 44 ? 0 : 28;
		for (int i = 0; i < MENUS.length; i++)
		{
			if (MENUS[i][0] == n)
			{
				board.setup(this, (short)MENUS[i][1], screenWidth, screenHeight);
				for (int row = 1; row <= MENUS[i][2]; row++)
				{
					board.addItem((short)(MENUS[i][1] + row));
				}
			}
		}
	}

	public void setSpeed(int n)
	{
		setMode(n);
	}

	public void selectSeat(byte seat)
	{
		if (dealerBadge == null)
		{
			dealerBadge = new ConnectionState2();
		}
		dealerBadge.set(seat, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1);
	}

	public void handleAction2(Graphics2 g) {}
	public void startGame() {}
	public void restoreSnapshot(Graphics2 g) {}
	public void resetRoundState() {}
	public void resetTableSeats() {}
	public void loadImages() {}
	public void freeImages() {}
	public void drawLayout(ConnectionState2 c) {}
	public void arrangeHand(ConnectionState2 c) {}

	public void applyLayout(ConnectionState2 c)
	{
		board.startY = screenHeight - 5;
	}

	public void sendBytes(byte[] text) {}
	public void setPendingChoice(int n) {}

	public void setOverlay(ConnectionState c)
	{
		gameState2 = c;
	}

	public void beginUpdate() {}
	public void endUpdate() {}
	public void setConnection(ConnectionState2 c) {}
	public int getFlag(int seat) { return 0; }
	public int seatOf(int seat) { return seat; }
}
