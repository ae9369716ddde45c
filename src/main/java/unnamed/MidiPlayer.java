/*
 * Keeps up to four MIDI players, one per slot index, each created from a resource stream. Starting
 * a slot first stops and deallocates slots 1 and 2; slots 0 and 3 keep running and are set to loop
 * forever. Errors are printed and never thrown, and the byte-returning methods always return 1.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MidiPlayer
implements Palette,
PlayerListener {
	/**
	 * Holds the stream most recently opened by loadMidi, so each load replaces it.
	 */
	public InputStream stream = null;
	public Player[] players = new Player[4];

	public MidiPlayer(Engine engine) {
	}

	public final byte loadMidi(Engine engine, byte index, String resource) {
		try {
			this.stream = engine.midlet.getClass().getResourceAsStream(resource);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// A missing resource leaves stream null, so the slot keeps whatever player it had.
		if (this.stream != null) {
			try {
				this.players[index] = Manager.createPlayer(this.stream, "audio/midi");
				this.players[index].addPlayerListener(this);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return 1;
	}

	public final void playerUpdate(Player player, String event, Object data) {
	}

	public final byte play(Engine engine, byte index, byte count) {
		return this.startPlayer(index);
	}

	private byte startPlayer(byte index) {
		try {
			if (this.players[index] != null) {
				try {
					int i;
					// Stop every player except the looping slots 0 and 3
					for (i = 0; i < 4; ++i) {
						// An empty slot throws NullPointerException here, which this inner handler
						// catches so the loop moves on.
						try {
							if (i == 0 || i == 3) continue;
							this.players[i].stop();
							this.players[i].deallocate();
						}
						catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
				catch (NullPointerException npe) {
					npe.printStackTrace();
				}
				if (index == 0 || index == 3) {
					// A loop count of -1 makes the player repeat forever.
					this.players[index].setLoopCount(-1);
				}
				this.players[index].realize();
				this.players[index].prefetch();
				this.players[index].start();
			}
		}
		catch (MediaException mex) {
			mex.printStackTrace();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return 1;
	}

	public final void stopAll() {
		// One try covers the whole loop, so a failure on one slot stops the rest from being
		// stopped and leaves stream unchanged.
		try {
			for (byte i = 0; i < 4; ++i) {
				if (this.players[i] == null) continue;
				this.players[i].stop();
				this.players[i].deallocate();
			}
			this.stream = null;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void closeAll() {
		// Slots are closed but not cleared, so they still hold the closed players afterwards.
		for (int i = 0; i < 4; ++i) {
			if (this.players[i] == null) continue;
			this.players[i].close();
		}
	}
}
