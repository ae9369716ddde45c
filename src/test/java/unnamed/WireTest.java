/*
 * Checks `RpcOperation`'s wire format by reflection: parameters written by `serializeParameters`
 * must come back from `readResponse` with the same types and values. A second test has a local
 * HTTP server reply without a result code and expects a return value rather than an exception.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** RpcOperation's wire format: what the request writer puts down, the reply reader takes back. */
public class WireTest
{
	@Test
	public void everyTypeTagReadsBackAsWritten() throws Exception
	{
		RpcOperation op = new RpcOperation("http://localhost/", null, (byte)29);
		Hashtable table = new Hashtable();
		table.put("Code", new Byte((byte)8));
		table.put("ActorNr", new Integer(3));
		Vector list = new Vector();
		list.addElement("A");
		list.addElement("BC");
		Object[] values = { "TEXT", new String[] { "X", "YZ" }, new byte[] { 1, -2, 3 }, new int[] { 7, -8 }, new Integer(-5),
			new Short((short)300), new Long(1L << 40), new Byte((byte)-3), Boolean.TRUE, table, list };
		for (int i = 0; i < values.length; i++)
		{
			// Keys 40 to 50 carry one value each, one per type written.
			op.putParam(new Byte((byte)(40 + i)), values[i]);
		}
		byte[] request = (byte[])Emu.call(op, "serializeParameters");
		Hashtable back = new Hashtable();
		// The 17 bytes skipped are the request header fields (10+2+1+2+1+1), so the reader starts
		// at the parameter count.
		Emu.call(op, "readResponse", new ByteArrayInputStream(request, 17, request.length - 17), back, Boolean.FALSE);
		assertEquals("TEXT", back.get(new Byte((byte)40)));
		assertArrayEquals((String[])values[1], (String[])back.get(new Byte((byte)41)));
		assertArrayEquals((byte[])values[2], (byte[])back.get(new Byte((byte)42)));
		assertArrayEquals((int[])values[3], (int[])back.get(new Byte((byte)43)));
		// Arrays compare by identity under `equals`, so they are checked element-wise above. The
		// boxed values, Hashtable and Vector compare by `equals` here.
		for (int i = 4; i < values.length; i++)
		{
			assertEquals("key " + (40 + i), values[i], back.get(new Byte((byte)(40 + i))));
		}
	}

	@Test
	public void aReplyWithoutAResultCodeGivesACodeRatherThanThrowing() throws Exception
	{
		// Port 0 lets the system pick a free port.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", x -> {
			x.sendResponseHeaders(200, 3);
			// Three zero bytes are a zero status byte and a parameter count of zero, so the reply
			// carries no key 0.
			x.getResponseBody().write(new byte[] { 0, 0, 0 });
			x.close();
		});
		http.start();
		try
		{
			assertEquals(0, new RpcOperation("http://127.0.0.1:" + http.getAddress().getPort() + "/", null, (byte)29).execute());
		}
		finally
		{
			// Stopping in `finally` frees the port even when the assertion fails.
			http.stop(0);
		}
	}
}
