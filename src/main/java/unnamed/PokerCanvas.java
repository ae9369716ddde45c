package unnamed;

import AlveNor.Nazara.RMIDlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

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
	private static final int[][] MENUS = { { 1, 100, 8 }, { 49, 110, 2 }, { 48, 120, 2 }, { 47, 130, 7 }, { 50, 140, 2 },
		{ 45, 150, 8 }, { 51, 160, 8 }, { 41, 170, 10 }, { 42, 170, 10 }, { 43, 181, 5 }, { 44, 181, 5 } };

	public Thread gameThread;
	public RMIDlet midlet;
	public Engine engine;
	public SaveRecord gameData;
	public Board board = new Board();
	public SpriteImage buffer = new SpriteImage();

	public int keyDownFlag, soundEnabled, exitRequested, fastForward, tablePaused, frameTime = 100;
	public int screenWidth, screenHeight, panelWidth, savedWidth;
	public int online, activeSeat, mySeat, dealtCards, okFlag, bettingStarted, fireFlag, shownDown, rebuyFlag;
	public int playMode, screenId, menuId, arrowOffset, pausedScreen, confirmAction, actionY, actionId, dealerSeat;
	public int aimFlag, onlineScene, sceneAfterMessage, blindPosted, chosenRow, showPassword, textPage, textScroll, returnScreen;
	public int playerIndex, invitationRow, betMode, bet, moveCount, playerRow, screenState;
	public int stakeRow, loggingIn, tableFlag, dirty, playerPage, menuActive;
	public int[] maxScroll = new int[5];

	public TableController controller;
	public BetDecision decision;
	public ByteText infoText = new ByteText();
	public Avatar previousAvatar, nextAvatar, afterNextAvatar, activeAvatar;
	public Avatar editedAvatar, avatarBackup = new Avatar(), onlineAvatar;
	public SavedSeat snapshot = new SavedSeat();
	public ByteText loginName = new ByteText(), loginPassword = new ByteText(), actionSource = new ByteText();
	public MultiTapField nameField = new MultiTapField(), passwordField = new MultiTapField(), chatField = new MultiTapField();
	public SpriteImage menuHeader = new SpriteImage();

	/** The table (offline, or online with online 1): the hand runner, the player's own Player, the picked rule and the turn's state. */
	public PokerBot bot;
	public GameState rules = new GameState();
	public Player human;
	public int ruleIndex, revealed, waitFrames, choice, raiseAmount, gameOver;
	public byte[] speech = new byte[0];
	/** The online message box's text (scene 9). */
	public String message = "";
	private static final String[] STAKES = { "NO LIMIT $5/$10", "NO LIMIT $10/$20", "NO LIMIT $25/$50", "NO LIMIT $100/$200",
		"LIMIT $5/$10", "LIMIT $10/$20", "LIMIT $25/$50", "LIMIT $100/$200" };
	private static final String[] NAMES = { "YOU", "ACE", "DOC", "SLIM", "LUCKY", "DUKE", "RED" };

	public PokerCanvas(RMIDlet midlet)
	{
		this.midlet = midlet;
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		panelWidth = screenWidth;
		buffer.createBlank(screenWidth, screenHeight);
		Screen.graphics = buffer.graphics;
		engine = new Engine(this, screenWidth, screenHeight);
		engine.midlet = midlet;
		midlet.engine = engine;
		gameData = new SaveRecord();
		rules.initRules();
		controller = new TableController(midlet);
		midlet.started = true;
		engine.handleEvent((byte)0, (byte)0);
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
				engine.handleEvent((byte)4, (byte)code);
			}
		}
	}

	public void initView(Engine g)
	{
		menuHeader.createBlank(screenWidth - 20, 24);
		Engine.drawFrame(menuHeader.graphics, new Rect(0, 0, screenWidth - 20, 24), 16777215, Palette.COLOR_TEAL, (byte)3);
		g.setSplashStage((byte)0);
		openMenu(1);
	}

	/** Drops the saved table; statistics and the avatar stay. */
	public void clearSavedTable()
	{
		gameData.hasSaveGame = 0;
	}

	/**
	 * Keeps the table in gameData.savedTable (each seat's avatar and chips, a hand in play given
	 * back) and marks it worth keeping (stage 11).
	 */
	private void saveTable()
	{
		GameState gs = bot.table;
		for (int i = 0; i < 7; i++)
		{
			SavedSeat snap = gameData.savedTable.seats[i];
			ChunkBuffer seat = gs.getSeat(i);
			snap.seat = new ChunkBuffer();
			if (seat != null)
			{
				seat.chips = gs.stage >= 1 ? seat.startChips : seat.chips;
				snap.avatar.copyFrom(seat.avatar);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				seat.save(new DataOutputStream(out));
				snap.seat.load(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
			}
		}
		gameData.savedTable.header.ruleIndex = ruleIndex;
		gameData.hasSaveGame = 11;
		SaveStore.save(gameData);
	}

	/**
	 * Draws the current screen once a frame after the splash sequence.
	 */
	public void updateFrame(Engine g)
	{
		arrowOffset = Screen.getTime() / 150 % 3;
		if (playMode == 53)
		{
			SessionManager.tick();
		}
		switch (screenId)
		{
			case 0:
				board.paint(g);
				break;
			case 5:
				drawBox(g, 0, 0, screenWidth, screenHeight, 0, Palette.COLOR_DEEP_TEAL, (byte)2);
				drawBytesText(g, (confirmAction == 1 || confirmAction >= 6 ? "EXIT GAME?" : confirmAction >= 4 ? "LOG OUT?" : "QUIT TO MENU?").getBytes(), (byte)3, (byte)0, 0, screenHeight / 2 - 5, screenWidth, 10, (byte)36);
				drawTextEntry(g, (short)95, (byte)3, (byte)0, 4, screenHeight - 14, screenWidth, 13, (byte)33);
				drawTextEntry(g, (short)96, (byte)3, (byte)0, screenWidth - 18, screenHeight - 14, screenWidth, 13, (byte)33);
				break;
			case 24:
				drawPicker(g);
				break;
			case 127:
				drawOnline(g);
				break;
			case 22:
			case 23:
				// PokerBot opens screen 23 at every deal; an online table keeps playing online.
				if (screenId == 22 && online == 0)
				{
					startOnline();
				}
				if (online == 1)
				{
					playOnline(g);
					drawTable(g);
					controller.drawNotices();
					break;
				}
				playTable(g);
				drawTable(g);
				break;
			case 101:
			case 102:
				drawBox(g, 0, 0, screenWidth, screenHeight, 0, Palette.COLOR_DEEP_TEAL, (byte)2);
				g.drawText((short)(screenId == 102 ? 192 : 190 + textPage), (byte)4, (byte)1, (short)(8 - textScroll * 4), new Rect(8, 8, screenWidth - 16, screenHeight - 30), (byte)9);
				drawButton(g, 7);
				break;
			case 51:
				drawBox(g, 0, 0, screenWidth, screenHeight, 0, Palette.COLOR_DEEP_TEAL, (byte)2);
				drawText(g, new StringBuffer("[STATISTICS [ [GAMES ").append(gameData.stats[0].totalGames).append(" [WINS ").append(gameData.stats[0].totalWins), (byte)3, (byte)0, 40, 60, screenWidth - 40, 60, (byte)9);
				drawButton(g, 7);
				break;
			case 28:
				Screen.fillScreen(0);
				editedAvatar.cache.drawTo(g, screenWidth - 40 >> 1, 50, -1, -1, 0, 0);
				board.paintAvatarEditor(g);
				break;
			default:
				Screen.fillScreen(0);
				drawButton(g, 7);
				break;
		}
	}

	public void handleKey(Engine g)
	{
		int key = g.getKey();
		switch (screenId)
		{
			case 0:
			case 28:
				board.handleKey(key == 22 ? 15 : key, g);
				break;
			case 22:
			case 23:
				tableKey(g, key);
				break;
			case 24:
				pickTable(g, key);
				break;
			case 127:
				onlineKey(g, key);
				break;
			case 51:
				if (key == 22 || key == 15)
				{
					screenId = returnScreen;
				}
				break;
			case 101:
			case 102:
				if (key == 16 || key == 17)
				{
					textScroll = Engine.min(Engine.max(textScroll + (key == 16 ? -1 : 1), 0), maxScroll[textPage]);
				}
				else if (key == 22 || key == 15)
				{
					playMode = screenId == 101 ? playMode : 0;
					openMenu(screenId == 101 ? 48 : 1);
				}
				break;
			case 5:
				if (key == 20 || key == 21)
				{
					if (bot != null && online == 0 && gameOver == 0 && pausedScreen == 23)
					{
						saveTable();
					}
					if (confirmAction >= 4)
					{
						logout(g, confirmAction >= 6);
					}
					else if (confirmAction == 1)
					{
						g.exit();
					}
					else
					{
						leaveTable(g);
						tablePaused = 0;
						playMode = 0;
						openMenu(1);
						g.playSound("title.mid");
					}
				}
				else if (key == 22 || key == 15)
				{
					screenId = returnScreen;
				}
				break;
			default:
				if (key == 22 || key == 15)
				{
					playMode = 0;
					openMenu(1);
				}
				break;
		}
	}

	public void onPause(Engine g)
	{
		g.soundManager.stopAll();
	}

	public void onResume(Engine g)
	{
		if (screenId == 0 && menuId == 1)
		{
			g.playSound("title.mid");
		}
	}

	public static void drawBox(Engine g, int x, int y, int w, int h, int outline, int fill, byte flags)
	{
		Engine.drawFrame(Screen.graphics, new Rect(x, y, w, h), outline, fill, flags);
	}

	public void drawBytesText(Engine g, byte[] text, byte font, byte size, int x, int y, int w, int h, byte align)
	{
		g.drawText(text, font, size, (short)y, new Rect(x, y, w, h), align);
	}

	public void drawTextEntry(Engine g, short text, byte font, byte size, int x, int y, int w, int h, byte align)
	{
		g.drawText(text, font, size, (short)y, new Rect(x, y, w, h), align);
	}

	public void drawText(Engine g, StringBuffer text, byte font, byte size, int x, int y, int w, int h, byte align)
	{
		g.drawBuffer(text, font, size, (short)y, new Rect(x, y, w, h), align);
	}

	/**
	 * Icons 11 and 12 are the left and right arrows; the logo screen's icons 0 and 1 have no art.
	 */
	public void drawIcon(Engine g, int icon, int x, int y)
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
	public void drawButton(Engine g, int n)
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

	public void drawMenuBackground()
	{
		drawBox(engine, 0, 0, screenWidth, screenHeight, 0, Palette.COLOR_DEEP_TEAL, (byte)2);
		for (int y = board.top - 2; y < board.top + (board.lastVisible - board.firstVisible) * 13 + 11; y += 13)
		{
			drawBox(engine, 30, y, screenWidth - 60, 12, 0, Palette.COLOR_DARK_TEAL, (byte)2);
		}
	}

	/** Opens the online message box (scene 9); select goes on to sceneAfterMessage. */
	public void showMessage(Engine g, String text)
	{
		message = text;
		onlineScene = 9;
	}

	public void clearMessage(Engine g)
	{
		message = "";
	}

	public void resetView()
	{
		resetRoundState();
	}

	public void leaveTable(Engine g)
	{
		if (bot != null)
		{
			bot.endGame();
			bot = null;
		}
		online = 0;
	}

	/**
	 * Called on the network thread when the room takes this player in; TableController then opens
	 * screen 22, whose first frame seats the table (startOnline) on the frame thread.
	 */
	public void refresh()
	{
	}

	/** Leaves the online mode: logs out and returns to the main menu, or quits the MIDlet. */
	private void logout(Engine g, boolean quit)
	{
		leaveTable(g);
		controller.endSession();
		playMode = 0;
		tablePaused = 0;
		if (quit)
		{
			g.exit();
			return;
		}
		openMenu(1);
		g.playSound("title.mid");
	}

	/**
	 * The online screens (127): login form, lobby, waiting at a table, table list, name list and
	 * message box, chosen by onlineScene. The session is ticked every frame.
	 */
	private void drawOnline(Engine g)
	{
		if (onlineScene == 3)
		{
			controller.inPlay = 1;
			screenId = 22;
			return;
		}
		if (onlineScene == 1)
		{
			if (menuId != 45 || board.lobbyMode == 0)
			{
				openMenu(45);
				board.lobbyMode = 1;
			}
			board.paint(g);
			return;
		}
		drawBox(g, 0, 0, screenWidth, screenHeight, 0, Palette.COLOR_DEEP_TEAL, (byte)2);
		StringBuffer text = new StringBuffer();
		switch (onlineScene)
		{
			case 0:
				drawBytesText(g, (loggingIn == 1 ? "CONNECTING..." : "LOGIN").getBytes(), (byte)1, (byte)0, 0, 60, screenWidth, 10, (byte)36);
				drawBytesText(g, "NAME".getBytes(), (byte)4, (byte)1, 10, 118, 70, 10, (byte)9);
				drawBytesText(g, "PASSWORD".getBytes(), (byte)4, (byte)1, 10, 136, 70, 10, (byte)9);
				nameField.draw(g);
				passwordField.draw(g);
				drawButton(g, 3);
				break;
			case 3:
			case 5:
				text.append(onlineScene == 3 ? "[WAITING FOR PLAYERS [ [" : "[JOINING THE TABLE [ [");
				for (int i = 0; i < 7; i++)
				{
					if (controller.tableState.seats[i].occupied == 1)
					{
						text.append(new String(controller.tableState.seats[i].name, 0, Engine.cStringLength(controller.tableState.seats[i].name))).append(" [");
					}
				}
				drawText(g, text, (byte)4, (byte)1, 20, 40, screenWidth - 20, 140, (byte)9);
				break;
			case 7:
				drawBytesText(g, "CHOOSE A TABLE".getBytes(), (byte)1, (byte)0, 0, 30, screenWidth, 10, (byte)36);
				for (int i = 0; i < 8; i++)
				{
					drawBytesText(g, STAKES[i].getBytes(), (byte)(i == stakeRow ? 3 : 4), (byte)(i == stakeRow ? 0 : 1), 20, 55 + i * 14, screenWidth - 20, 10, (byte)9);
				}
				drawButton(g, 3);
				break;
			case 8:
				LobbyLists list = controller.lobbyData.lists;
				drawBytesText(g, ("PLAYERS - PAGE " + (playerPage + 1)).getBytes(), (byte)1, (byte)0, 0, 30, screenWidth, 10, (byte)36);
				for (int i = 0; list.playerNames != null && i < 8 && playerPage * 8 + i < list.playerCount; i++)
				{
					drawBytesText(g, Engine.toUpperCase(list.playerNames[playerPage * 8 + i]), (byte)(i == playerRow ? 3 : 4), (byte)(i == playerRow ? 0 : 1), 20, 55 + i * 14, screenWidth - 20, 10, (byte)9);
				}
				drawButton(g, 3);
				break;
			case 10:
				Invitations invites = controller.tableState.invitations;
				drawBytesText(g, "JOIN A FRIEND".getBytes(), (byte)1, (byte)0, 0, 30, screenWidth, 10, (byte)36);
				for (int i = 0; i < invites.count; i++)
				{
					drawBytesText(g, invites.inviters[i], (byte)(i == invitationRow ? 3 : 4), (byte)(i == invitationRow ? 0 : 1), 20, 55 + i * 14, 70, 10, (byte)9);
					drawBytesText(g, invites.tableNames[i], (byte)(i == invitationRow ? 3 : 4), (byte)(i == invitationRow ? 0 : 1), 90, 55 + i * 14, screenWidth - 90, 10, (byte)9);
				}
				drawButton(g, 3);
				break;
			case 14:
				int row = 0;
				for (ChatLine line = controller.chatQueue.head; line != null; line = line.next)
				{
					drawBytesText(g, line.data, (byte)4, (byte)1, 8, 8 + row++ * 10, screenWidth - 16, 10, (byte)9);
				}
				chatField.draw(g);
				drawButton(g, 3);
				break;
			case 16:
				LobbyLists ranks = controller.lobbyData.lists;
				drawBytesText(g, "RANKINGS".getBytes(), (byte)1, (byte)0, 0, 20, screenWidth, 10, (byte)36);
				for (int i = 0; controller.pendingRequests == 0 && i <= ranks.rankCount && (i < ranks.rankCount || ranks.ownRankPosition != null); i++)
				{
					boolean own = i == ranks.rankCount;
					int y = 40 + i * 12 + (own ? 6 : 0);
					drawBytesText(g, own ? ranks.ownRankPosition : ranks.rankPositions[i], (byte)(own ? 3 : 4), (byte)(own ? 0 : 1), 10, y, 30, 10, (byte)9);
					drawBytesText(g, own ? ranks.ownRankName : ranks.rankNames[i], (byte)(own ? 3 : 4), (byte)(own ? 0 : 1), 36, y, 90, 10, (byte)9);
					drawBytesText(g, own ? ranks.ownRankScore : ranks.rankScores[i], (byte)(own ? 3 : 4), (byte)(own ? 0 : 1), 0, y, screenWidth - 10, 10, (byte)10);
				}
				break;
			case 9:
				drawText(g, text.append(message), (byte)4, (byte)1, 10, 60, screenWidth - 20, 100, (byte)9);
				drawBytesText(g, (controller.errorCode == 4 ? "YES" : "OK").getBytes(), (byte)3, (byte)0, 4, screenHeight - 14, screenWidth, 13, (byte)33);
				break;
			default:
				drawTextEntry(g, (short)263, (byte)0, (byte)0, 0, 90, screenWidth, 10, (byte)36);
				break;
		}
		drawButton(g, 7);
	}

	private void onlineKey(Engine g, int key)
	{
		boolean back = key == 22 || (key == 15 && onlineScene != 0 && onlineScene != 14);
		switch (onlineScene)
		{
			case 0:
				if (key == 16 || key == 17)
				{
					nameField.focused = passwordField.focused;
					passwordField.focused = (byte)(1 - nameField.focused);
				}
				else if ((key == 20 || key == 21) && loggingIn == 0)
				{
					loggingIn = 1;
					controller.loginPending = 1;
					controller.login(g, 0);
				}
				else if (key == 22)
				{
					logout(g, false);
				}
				return;
			case 1:
				board.handleKey(key == 22 ? 15 : key, g);
				return;
			case 7:
				if (key == 16 || key == 17)
				{
					stakeRow = (stakeRow + (key == 16 ? 7 : 1)) % 8;
				}
				else if (key == 20 || key == 21)
				{
					onlineScene = 5;
					controller.createTable(stakeRow);
					return;
				}
				break;
			case 8:
				if (key == 16 || key == 17)
				{
					int count = controller.lobbyData.lists.playerCount, at = (playerPage * 8 + playerRow + (key == 16 ? count - 1 : 1)) % Engine.max(count, 1);
					playerPage = at / 8;
					playerRow = at % 8;
				}
				else if ((key == 20 || key == 21) && controller.lobbyData.lists.playerCount > 0)
				{
					controller.networkClient.invitePlayer(new String(controller.lobbyData.lists.playerNames[playerPage * 8 + playerRow]), new Byte((byte)1));
				}
				break;
			case 10:
				Invitations invites = controller.tableState.invitations;
				if (key == 16 || key == 17)
				{
					invitationRow = (invitationRow + (key == 16 ? invites.count - 1 : 1)) % Engine.max(invites.count, 1);
				}
				else if ((key == 20 || key == 21) && invites.count > 0)
				{
					leaveTable(g);
					controller.resetTableState();
					tablePaused = 0;
					controller.networkClient.joinRoom(Engine.bytesToString(invites.tableNames[invitationRow]));
					onlineScene = 5;
					return;
				}
				break;
			case 14:
				if ((key == 20 || key == 21) && chatField.isEmpty() == 0)
				{
					String line = Engine.bytesToString(loginName.toBytes()) + ": " + new String(chatField.getText());
					controller.networkClient.roster.sendChat(line);
					controller.addChatLine(new StringBuffer(line));
					chatField.setup(g, 117, 80, (byte)0, (byte)0, (byte)1, "".getBytes(), 8, (byte)1);
				}
				break;
			case 9:
				if (key == 20 || key == 21)
				{
					loggingIn = 0;
					if (controller.errorCode == 4)
					{
						loggingIn = 1;
						controller.loginPending = 1;
						controller.login(g, 1);
						onlineScene = 0;
						return;
					}
					onlineScene = sceneAfterMessage == 17 ? 0 : sceneAfterMessage == 18 ? 7 : sceneAfterMessage;
					return;
				}
				if (back)
				{
					loggingIn = 0;
					onlineScene = 0;
				}
				return;
		}
		if (back)
		{
			if (onlineScene == 3 || onlineScene == 5)
			{
				logout(g, false);
				return;
			}
			// Chat and, opened from the table's pause menu (listOrigin 1), the players and friends lists go back to that menu.
			if (onlineScene == 14 || ((onlineScene == 8 || onlineScene == 10) && controller.listOrigin == 1))
			{
				openMenu(51);
				return;
			}
			onlineScene = 1;
		}
	}

	/**
	 * Opens menu n: the Board is filled with its title and rows from the text table.
	 */
	public void openMenu(int id)
	{
		menuId = id;
		screenId = id == 45 ? 127 : id < 41 || id > 44 ? 0 : 28;
		for (int i = 0; i < MENUS.length; i++)
		{
			if (MENUS[i][0] == id)
			{
				board.setup(this, (short)MENUS[i][1], screenWidth, screenHeight);
				for (int row = 1; row <= MENUS[i][2]; row++)
				{
					board.addItem((short)(MENUS[i][1] + row));
				}
			}
		}
	}

	public void resetEditedAvatar(byte gender)
	{
		if (editedAvatar == null)
		{
			editedAvatar = new Avatar();
		}
		editedAvatar.set(gender, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1);
	}

	/**
	 * Starts the mode picked in the main menu: 51 a quick game at the default table, 52 the table
	 * picker (the career, which keeps statistics).
	 */
	public void startPlayMode(Engine g)
	{
		if (playMode == 53)
		{
			loggingIn = 0;
			onlineAvatar = null;
			snapshot.avatar.copyFrom(gameData.avatar);
			return;
		}
		ruleIndex = -1;
		if (gameData.hasSaveGame == 11)
		{
			ruleIndex = gameData.savedTable.header.ruleIndex;
			openMenu(50);
			return;
		}
		startGame();
		g.playSound("theme.mid");
	}

	/**
	 * Seats the player at seat 0 and the bots, with stacks, blinds and limits from the picked rule
	 * (the defaults for the quick game), and opens the table.
	 */
	public void startGame()
	{
		if (playMode == 52 && ruleIndex < 0)
		{
			ruleIndex = 0;
			screenId = 24;
			return;
		}
		TableRule rule = ruleIndex < 0 ? null : rules.getRule(ruleIndex);
		int bots = rule == null || rule.botCount == 0 ? 4 : rule.botCount;
		int blind = rule == null || rule.smallBlind == 0 ? 5 : rule.smallBlind;
		int chips = rule == null || rule.startingChips == 0 ? 1000 : rule.startingChips;
		bot = new PokerBot();
		bot.startGame(this);
		GameState gs = bot.table;
		gs.noLimit = rule == null ? 0 : rule.noLimit;
		gs.setStakes(blind, blind * 2, blind * 4);
		online = 0;
		mySeat = 0;
		fastForward = 0;
		bettingStarted = 0;
		gameOver = 0;
		human = new Player((byte)1);
		bot.addPlayer(NAMES[0].getBytes(), human);
		for (int i = 1; i <= bots; i++)
		{
			bot.addPlayer(NAMES[i].getBytes(), new Player((byte)2));
		}
		for (int i = 0; i <= bots; i++)
		{
			ChunkBuffer seat = gs.getSeat(i);
			seat.setChips(chips);
			Avatar panel = new Avatar();
			if (i == 0)
			{
				panel.copyFrom(gameData.avatar);
			}
			else
			{
				panel.set(i % 2, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1);
				seat.style = Engine.randomBelow(6);
				seat.bluffLevel = Engine.randomBelow(101);
			}
			seat.setAvatar(panel);
		}
		infoText.setString(" ");
		resetRoundState();
		waitFrames = 0;
		screenId = 23;
	}

	/** The table picker (screen 24): left and right step through the rules, select starts. */
	private void pickTable(Engine g, int key)
	{
		if (key == 18 || key == 19)
		{
			ruleIndex = (ruleIndex + (key == 18 ? 13 : 1)) % 14;
		}
		else if (key == 20 || key == 21)
		{
			startGame();
			g.playSound("theme.mid");
		}
		else if (key == 22 || key == 15)
		{
			playMode = 0;
			openMenu(1);
		}
	}

	private void drawPicker(Engine g)
	{
		TableRule rule = rules.getRule(ruleIndex);
		drawBox(g, 0, 0, screenWidth, screenHeight, 0, Palette.COLOR_DEEP_TEAL, (byte)2);
		drawBytesText(g, "CHOOSE A TABLE".getBytes(), (byte)1, (byte)0, 0, 45, screenWidth, 10, (byte)36);
		drawTextEntry(g, rule.titleId, (byte)3, (byte)0, 0, 75, screenWidth, 10, (byte)36);
		drawIcon(g, 11, 16 + arrowOffset, 76);
		drawIcon(g, 12, screenWidth - 20 - arrowOffset, 76);
		StringBuffer text = new StringBuffer();
		if (rule.botCount > 0)
		{
			text.append("[").append(rule.botCount + 1).append(" PLAYERS [BLINDS $").append(rule.smallBlind).append("/$").append(rule.smallBlind * 2);
			text.append(" [CHIPS $").append(rule.startingChips).append(rule.noLimit == 1 ? " [NO LIMIT" : " [LIMIT");
		}
		else
		{
			text.append("[5 PLAYERS [BLINDS $5/$10 [CHIPS $1000 [LIMIT");
		}
		drawText(g, text, (byte)4, (byte)1, 50, 100, screenWidth - 50, 60, (byte)9);
		drawButton(g, 3);
		drawButton(g, 7);
	}

	/**
	 * Runs the offline hand a step at a time: bots act every few frames, the player's turn waits
	 * for a key, and a finished hand is paid before the next one is dealt.
	 */
	private void playTable(Engine g)
	{
		GameState gs = bot.table;
		if (gameOver != 0 || --waitFrames > 0)
		{
			return;
		}
		if (handOver())
		{
			endHand(g);
			return;
		}
		if (playersTurn() && choice >= 0)
		{
			return;
		}
		int stage = gs.stage;
		bot.advance();
		passTurn(stage, fastForward == 1 ? 1 : 6);
	}

	/** True when the player's own seat acts next and has chips to act with. */
	private boolean playersTurn()
	{
		return bot.table.stage >= 3 && seatToAct() == mySeat && bot.table.getSeat(mySeat).isAllIn() == 0;
	}

	/**
	 * After an advance that posted a blind or played an action, the turn passes on (a new street
	 * starts from the anchor by itself); the player's turn readies its choice.
	 */
	private void passTurn(int stage, int wait)
	{
		GameState gs = bot.table;
		if (stage >= 1 && gs.newStreet == 0 && !handOver())
		{
			gs.nextTurn();
			activeSeat = gs.current;
		}
		if (playersTurn())
		{
			choice = 1;
			raiseAmount = gs.getBetSize();
		}
		waitFrames = wait;
	}

	/**
	 * Opens the online table once the room has taken the player in: the player at its own seat and,
	 * for a player the room let in, the seats in play with their chips and avatars; the deal is
	 * anchored where the room says. Players who come later are seated by PokerBot between hands.
	 */
	private void startOnline()
	{
		TableController c = controller;
		bot = new PokerBot();
		bot.startGame(this);
		online = 1;
		gameOver = 0;
		mySeat = c.tableState.ownSeat;
		human = new Player((byte)1);
		for (int i = 0; i < 7; i++)
		{
			if (i == mySeat || (onlineScene != 3 && TableController.testMaskBit(i, c.seatMask) == 1))
			{
				bot.addPlayerAt(i, c.tableState.seats[i].name, i == mySeat ? human : new Player((byte)1));
				Avatar panel = new Avatar();
				panel.copyFrom(i == mySeat ? gameData.avatar : c.tableState.seats[i].avatar);
				bot.table.getSeat(i).setChips(c.tableState.seats[i].chips);
				bot.table.getSeat(i).setAvatar(panel);
			}
		}
		bot.table.buttonSeat = c.tableState.buttonSeat;
		bot.table.noLimit = (byte)(c.tableState.fixedLimit == 1 ? 0 : 1);
		bot.table.setStakes(c.tableState.smallBlind, c.tableState.smallBlind * 2, c.tableState.smallBlind * 4);
		c.inPlay = 1;
		infoText.setString(" ");
		resetRoundState();
	}

	/**
	 * One step of the online hand: the anchor deals and the others wait for its deal, the player's
	 * own actions go out with sendAction, and the other seats act as their bets arrive.
	 */
	private void playOnline(Engine g)
	{
		GameState gs = bot.table;
		TableController c = controller;
		if (--waitFrames > 0)
		{
			return;
		}
		if (handOver())
		{
			endHand(g);
			return;
		}
		int stage = gs.stage, seat = seatToAct();
		if ((stage == -2 && c.holdsButton() == 0 && c.handStartReceived == 0) || (stage == -1 && gs.seatedCount > 1 && c.holdsButton() == 0 && c.dealReceived == 0))
		{
			return;
		}
		if (stage == -1 && gs.seatedCount < 2)
		{
			gs.stage = c.joinersWaiting == 1 ? -2 : -1;
			return;
		}
		boolean mine = playersTurn();
		boolean remote = stage >= 3 && seat != mySeat && gs.getSeat(seat).isAllIn() == 0;
		if (remote && c.tableState.seats[seat].occupied == 0)
		{
			c.tableState.seats[seat].action = 0;
			c.actionReceived = 1;
		}
		if ((mine && choice >= 0) || (remote && c.actionReceived == 0))
		{
			return;
		}
		// Stage -2 clears dealReceived; a deal that came in before it still counts.
		byte dealt = c.dealReceived;
		bot.advance();
		c.dealReceived = stage == -2 ? dealt : c.dealReceived;
		if (mine)
		{
			c.sendAction(decision.getActionCode(), decision.amount);
		}
		if (remote)
		{
			c.actionReceived = 0;
			c.takeQueuedAction();
		}
		passTurn(stage, 3);
	}

	/** The seat that plays next; after a new street PokerBot starts from the blind anchor. */
	private int seatToAct()
	{
		GameState gs = bot.table;
		if (gs.newStreet == 0)
		{
			return gs.current;
		}
		int seat = gs.nextToAct(gs.buttonSeat);
		return gs.getSeat(seat).inHand == 0 ? gs.nextInHand(seat) : seat;
	}

	private boolean handOver()
	{
		return bot.table.stage >= 3 && (shownDown == 1 || bot.table.inHandCount == 1);
	}

	/**
	 * Pays the pot after a fold win, or each pot at a showdown to the best hands among the seats
	 * that reached it, drops busted bots and deals the next hand, or ends the game.
	 */
	private void endHand(Engine g)
	{
		GameState gs = bot.table;
		if (shownDown == 0)
		{
			int winner = gs.nextInHand(-1);
			gs.returnUncalledBet();
			gs.getSeat(winner).addChips(gs.pot);
			infoText.setBytes(gs.getName(winner));
			infoText.appendString(" WINS $" + gs.pot);
		}
		else
		{
			// A pot that no seat still in has reached (all who put chips in it folded) goes to the
			// pot below it.
			for (int p = bot.pots.length - 1; p > 0; p--)
			{
				int reached = 0;
				for (int i = 0; i < 7; i++)
				{
					ChunkBuffer seat = gs.getSeat(i);
					reached += seat != null && seat.inHand == 1 && seat.totalBet > bot.pots[p - 1].cap ? 1 : 0;
				}
				if (reached == 0)
				{
					bot.pots[p - 1].total += bot.pots[p].total;
					bot.pots[p].total = 0;
				}
			}
			int floor = 0;
			for (int p = 0; p < bot.pots.length; p++)
			{
				int best = -1, winners = 0;
				for (int i = 0; i < 7; i++)
				{
					ChunkBuffer seat = gs.getSeat(i);
					if (seat == null || seat.inHand != 1 || (p > 0 && seat.totalBet <= floor))
					{
						continue;
					}
					int c = best < 0 ? 1 : HandEvaluator.compare(bot.holeCards[i], bot.holeCards[best]);
					if (c > 0)
					{
						best = i;
						winners = 1;
					}
					else if (c == 0)
					{
						winners++;
					}
				}
				int share = bot.pots[p].total / Engine.max(winners, 1), odd = bot.pots[p].total - share * winners;
				for (int i = 0; i < 7 && best >= 0; i++)
				{
					ChunkBuffer seat = gs.getSeat(i);
					if (seat != null && seat.inHand == 1 && (p == 0 || seat.totalBet > floor) && HandEvaluator.compare(bot.holeCards[i], bot.holeCards[best]) == 0)
					{
						seat.addChips(share + (odd-- > 0 ? 1 : 0));
					}
				}
				floor = bot.pots[p].cap;
			}
		}
		gs.finishHand();
		choice = -1;
		waitFrames = 40;
		gs.stage = online == 1 ? -2 : -1;
		if (online == 1)
		{
			controller.dealReceived = 0;
			return;
		}
		for (int i = 1; i < 7; i++)
		{
			if (gs.isSeated(i) == 1 && gs.getSeat(i).chips <= 0)
			{
				bot.removePlayer(gs.getName(i));
			}
		}
		if (playMode == 52)
		{
			SaveStore.save(gameData);
		}
		if (gs.getSeat(mySeat).chips <= 0 || gs.seatedCount < 2)
		{
			gameOver = gs.getSeat(mySeat).chips <= 0 ? 1 : 2;
			clearSavedTable();
			SaveStore.save(gameData);
			g.soundManager.stopAll();
			g.playSound((byte)(gameOver == 1 ? 2 : 1), (byte)0);
			return;
		}
	}

	/** The player's turn: left and right pick fold, check/call or bet/raise; up and down set a no-limit amount. */
	private void tableKey(Engine g, int key)
	{
		GameState gs = bot.table;
		if (gameOver != 0)
		{
			leaveTable(g);
			playMode = 0;
			openMenu(1);
			g.playSound("title.mid");
		}
		else if (key == 22 || key == 15)
		{
			pausedScreen = screenId;
			tablePaused = 1;
			openMenu(online == 1 ? 51 : 47);
		}
		else if (choice < 0 || seatToAct() != mySeat)
		{
			waitFrames = 0;
		}
		else if (key == 18 || key == 19)
		{
			choice = (choice + (key == 18 ? 2 : 1)) % 3;
		}
		else if ((key == 16 || key == 17) && gs.noLimit == 1)
		{
			int max = gs.getSeat(mySeat).chips - gs.getToCall(mySeat);
			raiseAmount = Engine.min(Engine.max(raiseAmount + (key == 16 ? gs.bigBlind : -gs.bigBlind), gs.getBetSize()), Engine.max(max, gs.getBetSize()));
		}
		else if (key == 20 || key == 21)
		{
			human.setChoice(choice);
			human.setRaiseAmount(raiseAmount);
			choice = -1;
			waitFrames = 0;
		}
	}

	private static final String RANKS = "23456789TJQKA", SUITS = "CDHS";

	/** A card: face down, or its rank and suit (red suits orange, black suits white). */
	private void drawCard(Engine g, int value, int x, int y, int w, int h, boolean faceUp)
	{
		drawBox(g, x, y, w, h, 16777215, faceUp ? 0 : Palette.COLOR_TEAL, (byte)3);
		if (faceUp && value >= 0)
		{
			byte size = (byte)(w < 20 ? 1 : 0);
			byte font = (byte)(Card.suitOf(value) % 3 == 0 ? 4 * size : 3 * size + 3);
			drawBytesText(g, new byte[] { (byte)RANKS.charAt(Card.rankOf(value)) }, (byte)(4 * size), size, x + 2, y + 1, w, h, (byte)9);
			drawBytesText(g, new byte[] { (byte)SUITS.charAt(Card.suitOf(value)) }, font, size, x, y + 1 + (h - 10) * (1 - size), w - 2, 10, (byte)10);
		}
	}

	/** The table: seats with stacks and cards, the board, the pot, the player's cards, the speech and winner lines and the player's choices. */
	private void drawTable(Engine g)
	{
		GameState gs = bot.table;
		drawBox(g, 0, 0, screenWidth, screenHeight, 0, Engine.packRgb(0, 85, 34), (byte)2);
		for (int i = 0; i < 7; i++)
		{
			ChunkBuffer seat = gs.getSeat(i);
			if (seat == null)
			{
				continue;
			}
			int y = 2 + i * 11;
			if (i == activeSeat && shownDown == 0)
			{
				drawBox(g, 0, y - 1, screenWidth, 11, 0, Palette.COLOR_TEAL, (byte)2);
			}
			byte font = (byte)(seat.inHand == 1 || gs.stage < 1 ? 4 : 6);
			drawBytesText(g, gs.getName(i), font, (byte)1, 3, y, 60, 10, (byte)9);
			drawBytesText(g, ("$" + seat.chips).getBytes(), font, (byte)1, 50, y, 50, 10, (byte)9);
			if (seat.totalBet > 0)
			{
				drawBytesText(g, ("BET $" + seat.totalBet).getBytes(), (byte)5, (byte)1, 92, y, 50, 10, (byte)9);
			}
			CardStack shown = seat.shownCards != null ? seat.shownCards : bot.holeCards[i];
			if (seat.inHand == 1 && (gs.stage >= 1 || seat.shownCards != null))
			{
				for (int c = 1; c <= 2; c++)
				{
					drawCard(g, shown.getValue(c), 128 + c * 15, y - 1, 14, 10, seat.shownCards != null || i == mySeat);
				}
			}
		}
		for (int c = 0; c < revealed; c++)
		{
			drawCard(g, bot.communityCards[c].value, 23 + c * 27, 82, 24, 30, true);
		}
		drawBytesText(g, ("POT $" + gs.pot).getBytes(), (byte)1, (byte)0, 0, 116, screenWidth, 10, (byte)36);
		if (gs.isSeated(mySeat) == 1 && (gs.stage >= 1 || gs.getSeat(mySeat).shownCards != null))
		{
			drawCard(g, bot.holeCards[mySeat].getValue(1), 56, 130, 24, 30, true);
			drawCard(g, bot.holeCards[mySeat].getValue(2), 84, 130, 24, 30, true);
		}
		Avatar face = gs.getSeat(mySeat).avatar;
		if (face.cache.image == null)
		{
			drawAvatar(face);
		}
		face.cache.drawTo(g, 118, 124, -1, -1, 0, 0);
		drawBytesText(g, speech, (byte)5, (byte)1, 2, 164, screenWidth - 4, 10, (byte)36);
		drawBytesText(g, infoText.toBytes(), (byte)7, (byte)1, 2, 176, screenWidth - 4, 20, (byte)36);
		if (gameOver != 0)
		{
			drawBytesText(g, (gameOver == 1 ? "GAME OVER" : "YOU WIN THE GAME!").getBytes(), (byte)3, (byte)0, 0, 140, screenWidth, 10, (byte)36);
		}
		else if (choice >= 0 && seatToAct() == mySeat)
		{
			int toCall = gs.getToCall(mySeat);
			String[] options = { "FOLD", toCall == 0 ? "CHECK" : "CALL $" + toCall, (gs.currentBet == 0 ? "BET $" : "RAISE $") + (gs.noLimit == 1 ? raiseAmount : gs.getBetSize()) };
			for (int i = 0; i < 3; i++)
			{
				drawBytesText(g, options[i].getBytes(), (byte)(i == choice ? 3 : 4), (byte)(i == choice ? 0 : 1), i * screenWidth / 3, screenHeight - 26, screenWidth / 3, 10, (byte)36);
			}
		}
		drawButton(g, 7);
	}
	/** Puts the saved seats, avatars and stacks back on the table startGame has just laid. */
	public void restoreSavedTable(Engine g)
	{
		for (int i = 1; i < 7; i++)
		{
			if (bot.table.getSeat(i) != null && gameData.savedTable.seats[i].seat.seated != 1)
			{
				bot.removePlayer(NAMES[i].getBytes());
			}
		}
		for (int i = 0; i < 7; i++)
		{
			if (bot.table.getSeat(i) != null)
			{
				bot.table.getSeat(i).setChips(gameData.savedTable.seats[i].seat.chips);
				bot.table.getSeat(i).avatar.copyFrom(gameData.savedTable.seats[i].avatar);
			}
		}
	}

	public void resetRoundState()
	{
		choice = -1;
		revealed = 0;
		speech = new byte[0];
	}

	/** A new game on menu 50 seats the default table, or opens the picker for the career. */
	public void clearRule()
	{
		ruleIndex = -1;
	}

	public void loadImages() {}
	public void freeImages() {}

	/**
	 * Draws the avatar into avatar.cache from its options: skin, face, hair style and colour,
	 * eyes and their colour, mouth, shirt, beard, glasses and hat; gender 1 wears long hair.
	 */
	public void drawAvatar(Avatar avatar)
	{
		avatar.cache.createBlank(40, 48);
		Graphics gfx = avatar.cache.graphics;
		int[] skin = Board.skinColors[(avatar.skin + 1) % 4], hair = Board.featureColors[(avatar.hairColor + 1) % 7];
		gfx.setColor(Palette.COLOR_DEEP_TEAL);
		gfx.fillRect(0, 0, 40, 48);
		gfx.setColor(Engine.packRgb(hair[0], hair[1], hair[2]));
		if (avatar.gender == 1)
		{
			gfx.fillRect(7, 8, 26, 30);
		}
		gfx.setColor(Engine.packRgb(skin[0], skin[1], skin[2]));
		gfx.fillArc(10 - avatar.face, 8, 20 + 2 * avatar.face, 28, 0, 360);
		gfx.setColor(Engine.packRgb(hair[0], hair[1], hair[2]));
		if (avatar.hair >= 0)
		{
			gfx.fillArc(9 - avatar.face, 5 - avatar.hair, 22 + 2 * avatar.face, 14 + 2 * avatar.hair, 0, 180);
		}
		if (avatar.beard >= 0)
		{
			gfx.fillArc(11, 24 - 2 * avatar.beard, 18, 14 + 2 * avatar.beard, 180, 180);
		}
		int[] eyes = Board.featureColors[(avatar.eyeColor + 1) % 7];
		gfx.setColor(Engine.packRgb(eyes[0], eyes[1], eyes[2]));
		gfx.fillRect(14, 18, 3 + (avatar.eyes + 1) / 2, 2 + (avatar.eyes + 1) % 2);
		gfx.fillRect(23, 18, 3 + (avatar.eyes + 1) / 2, 2 + (avatar.eyes + 1) % 2);
		if (avatar.glasses >= 0)
		{
			gfx.drawRect(12, 16, 7, 5 + avatar.glasses);
			gfx.drawRect(21, 16, 7, 5 + avatar.glasses);
		}
		gfx.setColor(0x800000);
		gfx.fillRect(17 - avatar.mouth / 2, 29, 6 + avatar.mouth, 2);
		int[] shirt = Board.featureColors[(avatar.shirt + 1) % 7];
		gfx.setColor(Engine.packRgb(shirt[0], shirt[1], shirt[2]));
		gfx.fillRect(4, 38, 32, 10);
		if (avatar.hat >= 0)
		{
			int[] hat = Board.featureColors[avatar.hat % 7];
			gfx.setColor(Engine.packRgb(hat[0], hat[1], hat[2]));
			gfx.fillRect(8, 2, 24, 6 + avatar.hat);
			gfx.fillRect(4, 7 + avatar.hat, 32, 2);
		}
	}

	/** Places the editor's rows and mirrors the avatar's options into Board.styles. */
	public void prepareEditor(Avatar avatar)
	{
		board.startY = screenHeight + 1;
		int[] style = board.styles[avatar.gender];
		style[0] = avatar.face;
		style[2] = avatar.hair;
		style[4] = avatar.eyes;
		style[6] = avatar.mouth;
		style[8] = avatar.beard;
		style[9] = avatar.glasses;
		style[10] = avatar.hat;
	}

	/** The acting seat's speech line. */
	public void say(byte[] text)
	{
		speech = text.length < 2 ? text : new ByteText().appendBytes(bot.table.getName(activeSeat)).appendString(": ").appendBytes(text).toBytes();
	}

	/** -1 starts a hand with no board shown; 0, 1 and 2 show the flop, turn and river. */
	public void revealStreet(int street)
	{
		revealed = street < 0 ? 0 : street + 3;
	}

	public void setDecision(BetDecision c)
	{
		decision = c;
	}

	public void beginUpdate() {}
	public void endUpdate() {}
	public void setConnection(Avatar c) {}
	/** 1 when the seat plays at the online table. */
	public int isOnlineSeat(int seat)
	{
		return bot != null && online == 1 && bot.table.isSeated(seat) == 1 ? 1 : 0;
	}

	/** The seat after one that leaves, which takes over the deal. */
	public int seatAfter(int seat)
	{
		return bot == null ? seat : bot.table.nextOccupied(seat);
	}
}
