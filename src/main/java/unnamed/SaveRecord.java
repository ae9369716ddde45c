/*
 * Holds a flat set of game values plus nested avatar, table, rule and two statistics objects, and
 * moves them to and from a binary stream in one fixed order. The constructor builds every nested
 * object so read can fill them in place. Write and read walk the same sequence and hand nested
 * parts to their own write/save or read/load methods. A field added or moved in one method must be
 * matched in the other, or every later value comes from the wrong bytes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 *  Container for all game data being saved
 */
public final class SaveRecord
{
	public SaveRecord()
	{
		// Read calls into avatar, savedTable, gameParams and both stats entries with no null
		// checks, so all of them must exist before read runs.
		this.avatar = new Avatar();
		this.savedTable = new SavedTable();
		// Write and read handle only indices 0 and 1, so any extra slots in a larger array would
		// be neither saved nor restored.
		this.stats = new Statistics[2];
		this.gameParams = new TableRule();
		this.stats[0] = new Statistics();
		this.stats[1] = new Statistics();
	}
	
	/**
	 * The field order here is the save format, and read must follow it exactly. Byte fields take
	 * one byte, int fields four. Exceptions are swallowed, so a failed write leaves the stream cut
	 * short with no sign to the caller.
	 */
	public final void write( DataOutputStream ds)
	{
		try
		{
			// The nested objects come before the version byte, so the stream gives no version to
			// choose how to parse them.
			this.avatar.write(ds);
			this.savedTable.save(ds);
			ds.writeByte(this.version);
			ds.writeInt(this.score);
			ds.writeInt(this.moves);
			ds.writeInt(this.timer);
			ds.writeByte(this.difficulty);
			ds.writeByte(this.drawMode);
			ds.writeInt(this.seed);
			ds.writeInt(this.elapsedTime);
			ds.writeInt(this.totalWins);
			ds.writeInt(this.totalLosses);
			ds.writeInt(this.bestTimeMs);
			ds.writeInt(this.totalUndos);
			ds.writeInt(this.totalHints);
			ds.writeInt(this.totalRedos);
			ds.writeInt(this.cachedState);
			ds.writeInt(this.totalAutoplays);
			ds.writeInt(this.totalDoubleClicks);
			ds.writeInt(this.deltaScore);
			ds.writeInt(this.maxCachedItems);
			ds.writeInt(this.gameFlags);
			ds.writeInt(this.toolbarCost);
			ds.writeInt(this.replayCount);
			ds.writeInt(this.shareSent);
			ds.writeInt(this.moveStepMs);
			ds.writeInt(this.turnDelayMs);
			ds.writeInt(this.boardMarginX);
			ds.writeInt(this.boardMarginY);
			ds.writeByte(this.isExpert);
			// The stream records no length for gameParams, so its own write must emit exactly the
			// bytes its read consumes, or initialHiddenCards and everything after it shift.
			this.gameParams.write(ds);
			ds.writeInt(this.initialHiddenCards);
			this.stats[0].write(ds);
			this.stats[1].write(ds);
			ds.writeByte(this.modeSave);
			ds.writeInt(this.previousScore);
			ds.writeInt(this.bestScore);
			ds.writeByte(this.musicEnabled);
			ds.writeByte(this.optReverse);
			ds.writeByte(this.optAutoHint);
			ds.writeInt(this.optSeats);
			ds.writeByte(this.hasSaveGame);
		}
		catch ( Exception e )
		{
		}
	}
	
	/**
	 * Reads in the same order as write. An exception stops the reading and reaches the caller.
	 */
	public final void read( DataInputStream ds) throws IOException
	{
		this.avatar.read(ds);
		this.savedTable.load(ds);
		// Avatar and savedTable have already been parsed by the time the stream's version is
		// known.
		this.version = ds.readByte();
		this.score = ds.readInt();
		this.moves = ds.readInt();
		this.timer = ds.readInt();
		this.difficulty = ds.readByte();
		this.drawMode = ds.readByte();
		this.seed = ds.readInt();
		this.elapsedTime = ds.readInt();
		this.totalWins = ds.readInt();
		this.totalLosses = ds.readInt();
		this.bestTimeMs = ds.readInt();
		this.totalUndos = ds.readInt();
		this.totalHints = ds.readInt();
		this.totalRedos = ds.readInt();
		this.cachedState = ds.readInt();
		this.totalAutoplays = ds.readInt();
		this.totalDoubleClicks = ds.readInt();
		this.deltaScore = ds.readInt();
		this.maxCachedItems = ds.readInt();
		this.gameFlags = ds.readInt();
		this.toolbarCost = ds.readInt();
		this.replayCount = ds.readInt();
		this.shareSent = ds.readInt();
		this.moveStepMs = ds.readInt();
		this.turnDelayMs = ds.readInt();
		this.boardMarginX = ds.readInt();
		this.boardMarginY = ds.readInt();
		this.isExpert = ds.readByte();
		// This call must stay between isExpert and initialHiddenCards, matching where write puts
		// it.
		this.gameParams.read(ds);
		this.initialHiddenCards = ds.readInt();
		this.stats[0].read(ds);
		this.stats[1].read(ds);
		this.modeSave = ds.readByte();
		this.previousScore = ds.readInt();
		this.bestScore = ds.readInt();
		this.musicEnabled = ds.readByte();
		this.optReverse = ds.readByte();
		this.optAutoHint = ds.readByte();
		this.optSeats = ds.readInt();
		// This is the last value in the stream. A stream that ends earlier makes DataInputStream
		// throw EOFException here or at an earlier read, leaving the fields read so far updated
		// and the rest unchanged.
		this.hasSaveGame = ds.readByte();
	}
	
	public byte version;
	public int score;
	public int moves;
	public int timer;
	public byte difficulty;
	public byte drawMode;
	public int seed;
	public int elapsedTime;
	public int totalWins;
	public int totalLosses;
	public int bestTimeMs;
	public int totalUndos;
	public int totalHints;
	public int totalRedos;
	public int cachedState;
	public int totalAutoplays;
	public int totalDoubleClicks;
	public int deltaScore;
	public int maxCachedItems;
	public int gameFlags;
	public int toolbarCost;
	public int replayCount;
	public int shareSent;
	public int moveStepMs;
	public int turnDelayMs;
	public int boardMarginX;
	public int boardMarginY;
	public byte isExpert;
	public TableRule gameParams;
	public int initialHiddenCards;
	public Avatar avatar;
	public SavedTable savedTable;
	public Statistics[] stats;
	public byte modeSave;
	public int previousScore;
	public int bestScore;
	public byte musicEnabled;
	public byte optReverse;
	public byte optAutoHint;
	public int optSeats;
	public byte hasSaveGame;

}
