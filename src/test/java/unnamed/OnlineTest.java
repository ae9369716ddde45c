/*
 * Online play end to end: a separate Java process acts as the server, and the JVM's HTTP proxy
 * properties point at its port, so the MIDlet's HTTP requests reach it. Helpers fill in the login
 * form by key presses. Tests run one or two Emu instances, alternating their frames and sleeping
 * between them so that replies can arrive. The server is started once for the whole class and
 * keeps the names registered in it, and newPlayer insists the name is new, so every test uses
 * names no other test uses.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Online play: MIDlets on the emulator against the stand-in server, reached through the proxy setting. */
public class OnlineTest
{
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// Binding port 0 lets the OS pick a free port. It is closed at once so the server process
		// can bind the same number.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		server = new ProcessBuilder("java", "stubs/StandInServer.java", "" + port).start();
		// Reading one line waits for the server's first output before any test sends a request.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	@AfterClass
	public static void stopServer()
	{
		server.destroy();
	}

	/** Opens the login form, on a new MIDlet when e is null, and sends the name and password. */
	private static Emu sendLogin(Emu e, String name, String password) throws Exception
	{
		if (e == null)
		{
			// SOFT_RIGHT answers the sound prompt. Two DOWNs and FIRE then open main menu row 2,
			// the online entry.
			e = Emu.toMainMenu(Emu.SOFT_RIGHT);
			e.keys(Emu.DOWN, 2);
			e.key(Emu.FIRE);
		}
		assertEquals(0, e.i("onlineScene"));
		// Focus is set directly on the name field. The later BOM assertion shows that ten presses
		// of key -8 leave the field empty before typing.
		e.set("nameField.focused", new Byte((byte)1));
		e.set("passwordField.focused", new Byte((byte)0));
		e.keys(-8, 10);
		e.type(name);
		e.key(Emu.DOWN);
		e.keys(-8, 10);
		e.type(password);
		e.key(Emu.FIRE);
		return e;
	}

	/** Opens the login form and tries the name and password; returns once the server has answered. */
	private static Emu login(Emu e, String name, String password) throws Exception
	{
		e = sendLogin(e, name, password);
		// Polls for up to 500 frames, 20 ms apart, until onlineScene leaves 0. It does not assert,
		// so each caller checks what the server answered.
		for (int i = 0; i < 500 && e.i("onlineScene") == 0; i++)
		{
			e.frames(1);
			Thread.sleep(20);
		}
		return e;
	}

	private static String message(Emu e) throws Exception
	{
		return (String)e.get("message");
	}

	/** Logs a new name in, on a new MIDlet when e is null: registers it when the server does not know it, and waits for the lobby. */
	static Emu newPlayer(Emu e, String name) throws Exception
	{
		// Every player uses the password ABCD. The assertion fails if the server already knows the
		// name.
		e = login(e, name, "ABCD");
		assertEquals("NOT REGISTERED, REGISTER?", message(e));
		e.key(Emu.FIRE);
		e.waitFor("onlineScene", 1);
		e.frames(1);
		return e;
	}

	private static void setSession(Emu e, String field, Object value) throws Exception
	{
		// The emulator loads the MIDlet's classes through its own loader. The same class loaded by
		// the test's loader would be a separate class with separate statics, so the field is
		// reached through the MIDlet's loader.
		e.midlet.getClass().getClassLoader().loadClass("unnamed.SessionManager").getField(field).set(null, value);
	}

	@Test
	public void afterTheNetworkGivesUpTheNextLoginGoesThrough() throws Exception
	{
		String port = System.getProperty("http.proxyPort");
		// The proxy is moved to port 9 so that the login gets no answer from the server. The
		// finally block puts the real port back for the rest of the test and for later tests.
		System.setProperty("http.proxyPort", "9");
		Emu e;
		try
		{
			e = sendLogin(null, "KATE", "ABCD");
			e.frames(5);
			// The login has gone out twice more and timed out each time.
			setSession(e, "retryCount", new Integer(2));
			// Setting the start time to 0 makes the elapsed time read as huge, so the next frames
			// see the timeout without waiting in real time.
			setSession(e, "connectStartMillis", new Long(0));
			e.waitFor("onlineScene", 9);
		}
		finally
		{
			System.setProperty("http.proxyPort", port);
		}
		assertEquals("NETWORK FAILURE. PLEASE LOGIN  AGAIN.", message(e));
		e.key(Emu.FIRE);
		// The failed login never reached the server, so KATE is still unknown and can now register
		// in the usual way.
		newPlayer(e, "KATE");
	}

	@Test
	public void backWhileALoginIsUnderwayLeavesTheMainMenuAloneAndOnlineOpenAgain() throws Exception
	{
		// IVAN is registered on a separate MIDlet first, so the second login gets a real reply,
		// but only after the player has backed out.
		newPlayer(null, "IVAN");
		Emu e = sendLogin(null, "IVAN", "ABCD");
		e.key(Emu.SOFT_RIGHT);
		for (int i = 0; i < 50; i++)
		{
			e.frames(1);
			Thread.sleep(20);
		}
		// The 50 frames, 20 ms apart, give that late reply time to arrive. The main menu must
		// still be showing afterwards, and online must open again.
		assertEquals("the late reply leaves the main menu alone", 0, e.i("screenId"));
		assertEquals(1, e.i("menuId"));
		e.keys(Emu.DOWN, 2);
		e.key(Emu.FIRE);
		login(e, "IVAN", "ABCD");
		assertEquals(1, e.i("onlineScene"));
	}

	private static String field(Emu e, String name) throws Exception
	{
		// The field's getText bytes are turned into a String with the platform charset.
		return new String((byte[])Emu.call(e.get(name), "getText"));
	}

	@Test
	public void theLoginFieldsKeepWhatIsTypedAndNoMore() throws Exception
	{
		Emu e = newPlayer(null, "LAURENCE");
		e.keys(Emu.DOWN, 6);
		e.key(Emu.FIRE);
		e.key(Emu.SOFT_LEFT);
		assertEquals(1, e.i("menuId"));
		e.keys(Emu.DOWN, 2);
		e.key(Emu.FIRE);
		assertEquals("LAURENCE", field(e, "nameField"));
		e.type("S");
		// LAURENCE fills eight places. The assertion expects S to overwrite the last letter rather
		// than be added after it.
		assertEquals("a full name takes no hidden letter", "LAURENCS", field(e, "nameField"));
		e.keys(-8, 10);
		e.type("B");
		// Three presses of 6 step through M, N, O, leaving O pending when DOWN moves the focus.
		// Coming back with UP and typing M then gives BOM.
		e.keys('6', 3);
		e.key(Emu.DOWN);
		e.frames(10);
		e.key(Emu.UP);
		e.type("M");
		assertEquals("the letter pending when the focus moved is kept", "BOM", field(e, "nameField"));
	}

	@Test
	public void loginOffersRegistrationAndRefusesBadNamesAndPasswords() throws Exception
	{
		// After each login, FIRE takes the offer to register. The refusal shows on onlineScene 9
		// with its message, and the next FIRE dismisses it.
		Emu e = login(null, "AB", "ABCD");
		e.key(Emu.FIRE);
		e.waitFor("onlineScene", 9);
		assertEquals("USERNAME SHOULD BE MORE THAN 2 CHARACTERS", message(e));
		e.key(Emu.FIRE);
		login(e, "ALICE", "ALICE");
		e.key(Emu.FIRE);
		e.waitFor("onlineScene", 9);
		assertTrue(message(e), message(e).startsWith("PASSWORD SHOULD"));
		e.key(Emu.FIRE);
		login(e, "ALICE", "ABCD");
		e.key(Emu.FIRE);
		e.waitFor("onlineScene", 1);
		e.frames(1);
		assertEquals(45, e.i("menuId"));

		// A second MIDlet using a wrong password shows that the server kept ALICE's registration.
		Emu other = login(null, "ALICE", "WXYZ");
		assertEquals("WRONG PASSWORD ENTERED", message(other));
		other.key(Emu.FIRE);
		login(other, "ALICE", "ABCD");
		assertEquals(1, other.i("onlineScene"));
	}

	@Test
	public void theLobbyBuysInListsTablesAndPagesThroughThePlayers() throws Exception
	{
		// Nine FRED players plus GINA give at least ten names, more than one page of eight rows.
		for (int i = 0; i < 9; i++)
		{
			newPlayer(null, "FRED" + i);
		}
		Emu e = newPlayer(null, "GINA");
		assertEquals(1000, e.i("controller.bankroll"));
		e.keys(Emu.DOWN, 3);
		e.key(Emu.FIRE);
		for (int i = 0; i < 500 && e.i("controller.lobbyData.lists.playerCount") < 9; i++)
		{
			e.frames(1);
			Thread.sleep(20);
		}
		assertEquals(8, e.i("onlineScene"));
		assertTrue(e.i("controller.lobbyData.lists.playerCount") >= 9);
		// Eight DOWNs from page 0 row 0 land on page 1 row 0, and one UP returns to page 0 row 7.
		// Seven more UPs reach row 0, and the eighth wraps to the last name.
		e.keys(Emu.DOWN, 8);
		assertEquals("the second page", 1, e.i("playerPage"));
		assertEquals(0, e.i("playerRow"));
		e.key(Emu.UP);
		assertEquals(0, e.i("playerPage"));
		assertEquals(7, e.i("playerRow"));
		e.keys(Emu.UP, 8);
		int last = e.i("controller.lobbyData.lists.playerCount") - 1;
		// page * 8 + row is the absolute index, and last / 8 * 8 + last % 8 equals last. With ten
		// names, for example, last is 9, so the cursor must be on page 1, row 1.
		assertEquals("up from the first name wraps to the last", last / 8 * 8 + last % 8, e.i("playerPage") * 8 + e.i("playerRow"));
		e.key(Emu.SOFT_RIGHT);
		assertEquals(1, e.i("onlineScene"));
		e.keys(Emu.DOWN, 4);
		e.key(Emu.FIRE);
		assertEquals("rankings", 16, e.i("onlineScene"));
		e.waitFor("controller.pendingRequests", 0);
		assertEquals("the top ten", 10, e.i("controller.lobbyData.lists.rankCount"));
		assertEquals("the player's own line", "GINA", new String((byte[])e.get("controller.lobbyData.lists.ownRankName"), 0, 4));
		e.key(Emu.SOFT_RIGHT);
		assertEquals(1, e.i("onlineScene"));
		e.key(Emu.FIRE);
		assertEquals("the table list", 7, e.i("onlineScene"));
		e.key(Emu.FIRE);
		e.waitFor("screenId", 22);
		e.frames(1);
		assertEquals(1, e.i("bot.table.seatedCount"));
		assertEquals(1000, e.i("bot.table.seats.0.chips"));
	}

	@Test
	public void afterAnOfflineGameEndsTheLoginFormGoesBackAndTheOnlineTableIsNotOver() throws Exception
	{
		// An offline game busts the player at 40 chips against 1000. The online table that follows
		// must still start with gameOver at 0.
		Emu e = PokerTest.table(0, 40, 1000);
		PokerTest.play(e, 30);
		assertEquals(1, e.i("gameOver"));
		e.key(Emu.FIRE);
		e.keys(Emu.DOWN, 2);
		e.key(Emu.FIRE);
		assertEquals("the login form", 127, e.i("screenId"));
		e.key(Emu.SOFT_RIGHT);
		assertEquals("back to the main menu", 0, e.i("screenId"));
		e.keys(Emu.DOWN, 2);
		e.key(Emu.FIRE);
		newPlayer(e, "JUNE");
		e.key(Emu.FIRE);
		e.keys(Emu.DOWN, 2);
		e.key(Emu.FIRE);
		e.waitFor("screenId", 22);
		e.frames(1);
		assertEquals(0, e.i("gameOver"));
		e.key(Emu.SOFT_RIGHT);
		assertEquals("the table's pause menu", 51, e.i("menuId"));
	}

	private static int[] stacks(Emu e) throws Exception
	{
		// Empty seats read as -1, so comparing two arrays also checks that the same seats are
		// taken.
		int[] s = new int[7];
		for (int i = 0; i < 7; i++)
		{
			s[i] = e.get("bot.table.seats." + i) == null ? -1 : e.i("bot.table.seats." + i + ".chips");
		}
		return s;
	}

	/** Runs both MIDlets, the player whose turn it is pressing the given key then select, until done holds. */
	private static void play(Emu a, Emu b, int key, String done) throws Exception
	{
		Emu[] both = { a, b };
		// Runs for up to 1500 rounds. In each round, whichever MIDlet shows a choice presses the
		// key and FIRE, then both run one frame, until both report done as 1.
		for (int f = 0; f < 1500 && !(a.i(done) == 1 && b.i(done) == 1); f++)
		{
			for (int i = 0; i < 2; i++)
			{
				if (both[i].i("choice") >= 0)
				{
					both[i].key(key);
					both[i].key(Emu.FIRE);
				}
				both[i].frames(1);
			}
			Thread.sleep(10);
		}
	}

	@Test
	public void twoPlayersShareATableAndAHandAndSeeOneLeave() throws Exception
	{
		Emu a = newPlayer(null, "HANK");
		Emu b = newPlayer(null, "IVY");
		a.key(Emu.FIRE);
		a.keys(Emu.DOWN, 5);
		a.key(Emu.FIRE);
		a.waitFor("screenId", 22);
		a.frames(1);
		a.key(Emu.SOFT_RIGHT);
		a.keys(Emu.DOWN, 2);
		a.key(Emu.FIRE);
		assertEquals("the players list", 8, a.i("onlineScene"));
		for (int f = 0; f < 500 && a.i("controller.lobbyData.lists.playerCount") == 0; f++)
		{
			a.frames(1);
			Thread.sleep(20);
		}
		int ivy = 0;
		// Scans HANK's player list for IVY's row, ignoring case, so the invitation goes to her.
		while (!new String((byte[])a.get("controller.lobbyData.lists.playerNames." + ivy)).equalsIgnoreCase("IVY"))
		{
			ivy++;
		}
		a.keys(Emu.DOWN, ivy);
		a.key(Emu.FIRE);
		// Zeroing the count makes the wait below see the list filled again up to the length of its
		// array.
		a.set("controller.lobbyData.lists.playerCount", new Integer(0));
		a.waitFor("controller.lobbyData.lists.playerCount", ((Object[])a.get("controller.lobbyData.lists.playerNames")).length);
		a.key(Emu.SOFT_RIGHT);
		assertEquals("back to the pause menu", 51, a.i("menuId"));
		a.key(Emu.FIRE);
		assertEquals(22, a.i("screenId"));
		b.keys(Emu.DOWN, 3);
		b.key(Emu.FIRE);
		b.waitFor("controller.tableState.invitations.count", 1);
		b.key(Emu.SOFT_RIGHT);
		assertEquals("back to the lobby", 1, b.i("onlineScene"));
		b.keys(Emu.DOWN, 2);
		b.key(Emu.FIRE);
		assertEquals("the invitations", 10, b.i("onlineScene"));
		assertEquals("HANK", new String((byte[])b.get("controller.tableState.invitations.inviters.0"), 0, 4));
		b.key(Emu.FIRE);
		// Runs both MIDlets until IVY has a table and both tables have reached stage 1, so the
		// hand is dealt on both.
		for (int f = 0; f < 1000 && !(b.i("screenId") == 22 && b.get("bot") != null && b.i("bot.table.stage") >= 1 && a.i("bot.table.stage") >= 1); f++)
		{
			a.frames(1);
			b.frames(1);
			Thread.sleep(10);
		}
		assertEquals("the second player sees the first", "HANK", new String((byte[])Emu.call(b.get("bot.table"), "getName", new Integer(0)), 0, 4));
		assertEquals(1, a.i("bot.table.seats.1.seated"));
		for (int c = 0; c < 5; c++)
		{
			assertEquals("the same board", a.i("bot.communityCards." + c + ".value"), b.i("bot.communityCards." + c + ".value"));
		}
		play(a, b, Emu.RIGHT, "shownDown");
		assertEquals("each bet reached the other", new String((byte[])Emu.call(a.get("infoText"), "toBytes")), new String((byte[])Emu.call(b.get("infoText"), "toBytes")));
		// A MIDlet that has reached stage -2 runs no more frames, so it waits while the other
		// catches up before the stacks are compared.
		for (int f = 0; f < 200 && (a.i("bot.table.stage") != -2 || b.i("bot.table.stage") != -2); f++)
		{
			a.frames(a.i("bot.table.stage") == -2 ? 0 : 1);
			b.frames(b.i("bot.table.stage") == -2 ? 0 : 1);
		}
		assertArrayEquals("the pot went to the same winner", stacks(a), stacks(b));
		// Two players with 1000 each: chips are conserved across the hand.
		assertEquals(2000, stacks(a)[0] + stacks(a)[1]);

		b.key(Emu.SOFT_RIGHT);
		b.keys(Emu.DOWN, 3);
		b.key(Emu.FIRE);
		assertEquals("chat", 14, b.i("onlineScene"));
		b.type("HI");
		b.key(Emu.FIRE);
		for (int f = 0; f < 500 && a.i("controller.chatQueue.count") == 0; f++)
		{
			a.frames(1);
			b.frames(1);
			Thread.sleep(20);
		}
		assertEquals("IVY: HI", new String((byte[])a.get("controller.chatQueue.head.data"), 0, 7));
		b.key(Emu.SOFT_RIGHT);
		assertEquals("back to the pause menu", 51, b.i("menuId"));

		a.key(Emu.SOFT_RIGHT);
		assertEquals(51, a.i("menuId"));
		// Pause menu row 6 and SOFT_LEFT take HANK back to the main menu. IVY must then receive a
		// notice that he quit.
		a.keys(Emu.DOWN, 6);
		a.key(Emu.FIRE);
		a.key(Emu.SOFT_LEFT);
		assertEquals(1, a.i("menuId"));
		for (int f = 0; f < 500 && b.i("controller.tableState.notices.count") == 0; f++)
		{
			b.frames(1);
			Thread.sleep(20);
		}
		assertTrue(new String((byte[])b.get("controller.tableState.notices.lines.0")).startsWith("HANK HAS QUIT"));
	}
}
