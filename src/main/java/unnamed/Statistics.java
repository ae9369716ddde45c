/*
 * Game statistics made of ten int counters and five CardStack history blocks, saved and loaded in
 * one fixed order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Statistics implements Palette
{
	public Statistics()
	{
		this.history = new CardStack[5];
		for ( int i = 0; i < 5; i++ )
		{
			this.history[i] = new CardStack();
			// Each history starts with entry 0 set to 0 and entries 1 to 7 set to -1, so entries
			// must hold at least eight values.
			this.history[i].entries[0] = 0;
			for ( int j = 1; j < 8; j++ )
			{
				this.history[i].entries[j] = -1;
			}
		}
	}
	
	public final void write( DataOutputStream ds)
	{
		try
		{
			// read must take the ten counters in this same order and then the histories.
			ds.writeInt(this.totalWins);
			ds.writeInt(this.totalLosses);
			ds.writeInt(this.totalDraws);
			ds.writeInt(this.currentStreak);
			ds.writeInt(this.bestStreak);
			ds.writeInt(this.totalGames);
			ds.writeInt(this.totalMoves);
			ds.writeInt(this.totalTime);
			ds.writeInt(this.bestMoves);
			ds.writeInt(this.bestTime);
			// Exceptions are swallowed, so a failed write can leave a cut-off record with no sign
			// to the caller.
			for ( int i = 0; i < this.history.length; i++ )
			{
				this.history[i].write(ds);
			}
		}
		catch ( Exception e )
		{
		}
	}
	
	/**
	 * An exception stops the reading and reaches the caller.
	 */
	public final void read( DataInputStream dis) throws IOException
	{
		this.totalWins = dis.readInt();
		this.totalLosses = dis.readInt();
		this.totalDraws = dis.readInt();
		this.currentStreak = dis.readInt();
		this.bestStreak = dis.readInt();
		this.totalGames = dis.readInt();
		this.totalMoves = dis.readInt();
		this.totalTime = dis.readInt();
		this.bestMoves = dis.readInt();
		this.bestTime = dis.readInt();
		// Reads as many histories as the array holds, which must match the number write sent.
		for ( int i = 0; i < this.history.length; i++ )
		{
			this.history[i].read(dis);
		}
	}
	
	public int totalWins;
	public int totalLosses;
	public int totalDraws;
	public int currentStreak;
	public int bestStreak;
	public int totalGames;
	public int totalMoves;
	public int totalTime;
	public int bestMoves;
	public int bestTime;
	public CardStack[] history;

}
