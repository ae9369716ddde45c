package unnamed;

import AlveNor.Nazara.RMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PokerCanvas extends Canvas implements Runnable
{
	public Thread gameThread;
	public RMIDlet midlet;
	public Graphics2 engine;
	public GameState2 gameData;
	public Board board = new Board();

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
	}

	public void run()
	{
	}

	protected void paint(Graphics g)
	{
	}

	public void setView(Graphics2 g) {}
	public void resetGameState() {}
	public void updateFrame(Graphics2 g) {}
	public void handleKey(Graphics2 g) {}
	public void onPause(Graphics2 g) {}
	public void onResume(Graphics2 g) {}
	public static void drawImageAt(Graphics2 g, int x, int y, int w, int h, int outline, int fill, byte flags) {}
	public void drawBytesText(Graphics2 g, byte[] text, byte font, byte size, int x, int y, int w, int h, byte align) {}
	public void drawMessage(Graphics2 g, byte[] text, byte font, byte size, int x, int y, int w, int h, byte align) {}
	public void drawSpriteAt(Graphics2 g, short text, byte font, byte size, int x, int y, int w, int h, byte align) {}
	public void drawText(Graphics2 g, StringBuffer text, byte font, byte size, int x, int y, int w, int h, byte align) {}
	public void drawIcon(Graphics2 g, int icon, int x, int y) {}
	public void drawButton(Graphics2 g, int n) {}
	public void drawPanelRows() {}
	public void showMessage(Graphics2 g, String text) {}
	public void clearDialog(Graphics2 g) {}
	public void resetView() {}
	public void leaveTable(Graphics2 g) {}
	public void refresh() {}
	public void setMode(int n) {}
	public void setSpeed(int n) {}
	public void selectSeat(byte n) {}
	public void handleAction2(Graphics2 g) {}
	public void startGame() {}
	public void restoreSnapshot(Graphics2 g) {}
	public void resetRoundState() {}
	public void resetTableSeats() {}
	public void loadImages() {}
	public void freeImages() {}
	public void drawLayout(ConnectionState2 c) {}
	public void arrangeHand(ConnectionState2 c) {}
	public void applyLayout(ConnectionState2 c) {}
	public void sendBytes(byte[] text) {}
	public void setPendingChoice(int n) {}
	public void setOverlay(ConnectionState c) { gameState2 = c; }
	public void beginUpdate() {}
	public void endUpdate() {}
	public void setConnection(ConnectionState2 c) {}
	public int getFlag(int seat) { return 0; }
	public int seatOf(int seat) { return seat; }
}
