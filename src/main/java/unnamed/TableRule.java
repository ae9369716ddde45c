package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TableRule implements Palette
{
	/**
	 * The fixed layout is a short, int, byte, int, byte and four ints: 2 + 4 + 1 + 4 + 1 + 16 = 28
	 * bytes. read uses the same order. Exceptions are swallowed.
	 */
	public final void write( DataOutputStream ds)
	{
		try
		{
			ds.writeShort(this.modifier);
			ds.writeInt(this.boardId);
			ds.writeByte(this.timer);
			ds.writeInt(this.hashValue);
			ds.writeByte(this.score);
			ds.writeInt(this.maxScore);
			ds.writeInt(this.minScore);
			ds.writeInt(this.maxLeaves);
			ds.writeInt(this.randomizer);
		}
		catch ( Exception e )
		{
		}
	}
	
	public final void read( DataInputStream dis) throws IOException
	{
		this.modifier = dis.readShort();
		this.boardId = dis.readInt();
		this.timer = dis.readByte();
		this.hashValue = dis.readInt();
		this.score = dis.readByte();
		this.maxScore = dis.readInt();
		this.minScore = dis.readInt();
		this.maxLeaves = dis.readInt();
		this.randomizer = dis.readInt();
	}
	
	/**
	 * difficulty is narrowed to a byte, and timer always restarts at 0. The two byte flags are
	 * stored widened into int fields.
	 */
	public final void configure( int difficulty, short drawModeOrStock, int seed, int totalGames, int maxScore, int minScore, byte wasteClickAllowed, byte doubleClickAllowed)
	{
		this.score = (byte)difficulty;
		this.modifier = drawModeOrStock;
		this.boardId = seed;
		this.hashValue = totalGames;
		this.maxScore = maxScore;
		this.minScore = minScore;
		this.timer = 0;
		this.maxLeaves = wasteClickAllowed;
		this.randomizer = doubleClickAllowed;
	}
	
	public short modifier;
	public int boardId;
	public byte timer;
	public int hashValue;
	public byte score;
	public int maxScore;
	public int minScore;
	public int maxLeaves;
	public int randomizer;

}
