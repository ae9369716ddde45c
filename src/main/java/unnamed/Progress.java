/*
 * A saved player profile of counters, two 20-byte name buffers and seven CardStack blocks, written
 * to and read from a data stream in one fixed order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Progress implements Palette
{
	public Progress()
	{
		// Both buffers must keep exactly 20 bytes, because write sends their full length and read
		// fills exactly that many.
		this.playerName = new byte[20];
		this.playerInitials = new byte[20];
		this.statistics = new CardStack[7];
		{ this.statistics[0] = new CardStack(); this.statistics[1] = new CardStack(); this.statistics[2] = new CardStack(); this.statistics[3] = new CardStack(); this.statistics[4] = new CardStack(); this.statistics[5] = new CardStack(); this.statistics[6] = new CardStack(); }
	}
	
	public int version;
	public int ruleIndex;
	public byte[] playerName;
	public byte[] playerInitials;
	public int wins;
	public int losses;
	public CardStack[] statistics;
	public int checksum;
	
	/**
	 * The layout is version, ruleIndex, 40 name bytes, wins, losses, seven statistics blocks, then
	 * checksum. read must mirror it. Exceptions are swallowed.
	 */
	public final void write( DataOutputStream ds)
	{
		try
		{
			ds.writeInt(this.version);
			ds.writeInt(this.ruleIndex);
			// The whole array is written, including any bytes after a terminator, so each name
			// always takes 20 bytes.
			ds.write(this.playerName);
			ds.write(this.playerInitials);
			ds.writeInt(this.wins);
			ds.writeInt(this.losses);
			ds.write(this.statistics[0].toBytes());
			ds.write(this.statistics[1].toBytes());
			ds.write(this.statistics[2].toBytes());
			ds.write(this.statistics[3].toBytes());
			ds.write(this.statistics[4].toBytes());
			ds.write(this.statistics[5].toBytes());
			ds.write(this.statistics[6].toBytes());
			// The stored checksum is written as is; nothing here computes or checks it.
			ds.writeInt(this.checksum);
		}
		catch ( Exception e )
		{
		}
	}
	
	/**
	 * Unlike write, read passes exceptions on. Fields read before a failure keep their new values.
	 */
	public final void read( DataInputStream dis) throws IOException
	{
		this.version = dis.readInt();
		this.ruleIndex = dis.readInt();
		dis.readFully(this.playerName);
		dis.readFully(this.playerInitials);
		this.wins = dis.readInt();
		this.losses = dis.readInt();
		this.statistics[0].read(dis);
		this.statistics[1].read(dis);
		this.statistics[2].read(dis);
		this.statistics[3].read(dis);
		this.statistics[4].read(dis);
		this.statistics[5].read(dis);
		this.statistics[6].read(dis);
		this.checksum = dis.readInt();
	}

}
