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
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		server = new ProcessBuilder("java", "stubs/StandInServer.java", "" + port).start();
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	@AfterClass
	public static void stopServer()
	{
		server.destroy();
	}

	/** Opens the login form and tries the name and password; returns once the server has answered. */
	private static Emu login(Emu e, String name, String password) throws Exception
	{
		if (e == null)
		{
			e = Emu.toMainMenu(Emu.SOFT_RIGHT);
			e.keys(Emu.DOWN, 2);
			e.key(Emu.FIRE);
		}
		assertEquals(0, e.i("sceneId"));
		e.set("nameField.underlined", new Byte((byte)1));
		e.set("passwordField.underlined", new Byte((byte)0));
		e.keys(-8, 10);
		e.type(name);
		e.key(Emu.DOWN);
		e.keys(-8, 10);
		e.type(password);
		e.key(Emu.FIRE);
		for (int i = 0; i < 500 && e.i("sceneId") == 0; i++)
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

	/** Logs a new name in: registers it when the server does not know it, and waits for the lobby. */
	static Emu newPlayer(String name) throws Exception
	{
		Emu e = login(null, name, "ABCD");
		assertEquals("NOT REGISTERED, REGISTER?", message(e));
		e.key(Emu.FIRE);
		e.waitFor("sceneId", 1);
		e.frames(1);
		return e;
	}

	@Test
	public void loginOffersRegistrationAndRefusesBadNamesAndPasswords() throws Exception
	{
		Emu e = login(null, "AB", "ABCD");
		e.key(Emu.FIRE);
		e.waitFor("sceneId", 9);
		assertEquals("USERNAME SHOULD BE MORE THAN 2 CHARACTERS", message(e));
		e.key(Emu.FIRE);
		login(e, "ALICE", "ALICE");
		e.key(Emu.FIRE);
		e.waitFor("sceneId", 9);
		assertTrue(message(e), message(e).startsWith("PASSWORD SHOULD"));
		e.key(Emu.FIRE);
		login(e, "ALICE", "ABCD");
		e.key(Emu.FIRE);
		e.waitFor("sceneId", 1);
		e.frames(1);
		assertEquals(45, e.i("actionCode2"));

		Emu other = login(null, "ALICE", "WXYZ");
		assertEquals("WRONG PASSWORD ENTERED", message(other));
		other.key(Emu.FIRE);
		login(other, "ALICE", "ABCD");
		assertEquals(1, other.i("sceneId"));
	}

	@Test
	public void theLobbyBuysInListsTablesAndPagesThroughThePlayers() throws Exception
	{
		for (int i = 0; i < 9; i++)
		{
			newPlayer("FRED" + i);
		}
		Emu e = newPlayer("GINA");
		assertEquals(1000, e.i("controller.buyIn"));
		e.keys(Emu.DOWN, 3);
		e.key(Emu.FIRE);
		for (int i = 0; i < 500 && e.i("controller.lobbyData.store.blockSize") < 9; i++)
		{
			e.frames(1);
			Thread.sleep(20);
		}
		assertEquals(8, e.i("sceneId"));
		assertTrue(e.i("controller.lobbyData.store.blockSize") >= 9);
		e.keys(Emu.DOWN, 8);
		assertEquals("the second page", 1, e.i("pageIndex"));
		assertEquals(0, e.i("scrollIndex"));
		e.key(Emu.UP);
		assertEquals(0, e.i("pageIndex"));
		assertEquals(7, e.i("scrollIndex"));
		e.keys(Emu.UP, 8);
		int last = e.i("controller.lobbyData.store.blockSize") - 1;
		assertEquals("up from the first name wraps to the last", last / 8 * 8 + last % 8, e.i("pageIndex") * 8 + e.i("scrollIndex"));
		e.key(Emu.SOFT_RIGHT);
		assertEquals(1, e.i("sceneId"));
		e.key(Emu.FIRE);
		assertEquals("the table list", 7, e.i("sceneId"));
		e.key(Emu.FIRE);
		e.waitFor("nextScreen", 22);
		e.frames(1);
		assertEquals(1, e.i("bot.gameState.count"));
		assertEquals(1000, e.i("bot.gameState.slots.0.remaining"));
	}
}
