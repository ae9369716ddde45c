/*
 * Table settings written to and read from a data stream in one fixed order, and filled in by
 * configure.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TableRule implements Palette
{
	public final void write( DataOutputStream ds)
	{
		try
		{
			// titleId is sent as a short and noLimit and index as single bytes; read must use the
			// same widths in the same order. Exceptions are swallowed.
			ds.writeShort(this.titleId);
			ds.writeInt(this.botCount);
			ds.writeByte(this.noLimit);
			ds.writeInt(this.smallBlind);
			ds.writeByte(this.index);
			ds.writeInt(this.maxScore);
			ds.writeInt(this.startingChips);
			ds.writeInt(this.maxLeaves);
			ds.writeInt(this.randomizer);
		}
		catch ( Exception e )
		{
		}
	}
	
	public final void read( DataInputStream dis) throws IOException
	{
		// Any exception stops reading and passes to the caller, leaving earlier fields updated.
		this.titleId = dis.readShort();
		this.botCount = dis.readInt();
		this.noLimit = dis.readByte();
		this.smallBlind = dis.readInt();
		this.index = dis.readByte();
		this.maxScore = dis.readInt();
		this.startingChips = dis.readInt();
		this.maxLeaves = dis.readInt();
		this.randomizer = dis.readInt();
	}
	
	/**
	 * The parameters go into fields with other names, for example seed into botCount and minScore
	 * into startingChips. noLimit is always set to 0, and the two byte flags are widened into int
	 * fields.
	 */
	public final void configure( int difficulty, short drawModeOrStock, int seed, int totalGames, int maxScore, int minScore, byte wasteClickAllowed, byte doubleClickAllowed)
	{
		this.index = (byte)difficulty;
		this.titleId = drawModeOrStock;
		this.botCount = seed;
		this.smallBlind = totalGames;
		this.maxScore = maxScore;
		this.startingChips = minScore;
		this.noLimit = 0;
		this.maxLeaves = wasteClickAllowed;
		this.randomizer = doubleClickAllowed;
	}
	
	public short titleId;
	public int botCount;
	public byte noLimit;
	public int smallBlind;
	public byte index;
	public int maxScore;
	public int startingChips;
	public int maxLeaves;
	public int randomizer;

}
