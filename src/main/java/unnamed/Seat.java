package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Seat implements Palette {
	public int chunkSize;
	public Avatar snapshot;
	public Table codec;
	public int mode;
	public byte[] buffer = new byte[20];
	public byte readFlag;
	public byte active;
	public int packetSize;
	public int remaining;
	public byte priority;
	public int itemCount;
	public int lastIndex;
	public int capacity;
	public int cursor;
	public int position;
	public CardStack pendingOps;
	public int mark;
	public int phase;
	public int lengthA;
	public int lengthB;
	public int lengthC;
	public int lengthD;
	public CardStack listData = new CardStack();
	public byte kind;
	public byte state;
	public byte finished;
	public int maxSize;
	public int handRank;
	public int rank;
	public byte won;
	public byte flag;
	public int level;
	public int type;

	public Seat() {
		this.buffer[0] = 0;
	}

	public final void save(DataOutputStream dos) {
		try {
			dos.write(this.buffer);
			dos.writeInt(this.remaining);
			dos.writeInt(this.position);
			dos.writeInt(this.mark);
			dos.writeInt(this.capacity);
			dos.writeInt(this.chunkSize);
			dos.writeInt(this.itemCount);
			dos.writeInt(this.mode);
			dos.writeByte(this.readFlag);
			dos.writeByte(this.state);
			dos.writeByte(this.priority);
			dos.writeByte(this.active);
			dos.writeInt(this.lastIndex);
			dos.writeByte(this.finished);
			dos.write(this.listData.toBytes());
			dos.writeInt(this.phase);
			dos.writeInt(this.maxSize);
			dos.writeInt(this.cursor);
			dos.writeByte(this.kind);
			dos.writeInt(this.lengthA);
			dos.writeInt(this.lengthB);
			dos.writeInt(this.lengthC);
			dos.writeInt(this.lengthD);
			dos.writeInt(this.packetSize);
		}
		catch (Exception ex) {
			return;
		}
	}

	public final void load(DataInputStream dis) {
		try {
			dis.readFully(this.buffer);
			this.remaining = dis.readInt();
			this.position = dis.readInt();
			this.mark = dis.readInt();
			this.capacity = dis.readInt();
			this.chunkSize = dis.readInt();
			this.itemCount = dis.readInt();
			this.mode = dis.readInt();
			this.readFlag = dis.readByte();
			this.state = dis.readByte();
			this.priority = dis.readByte();
			this.active = dis.readByte();
			this.lastIndex = dis.readInt();
			this.finished = dis.readByte();
			this.listData.read(dis);
			this.phase = dis.readInt();
			this.maxSize = dis.readInt();
			this.cursor = dis.readInt();
			this.kind = dis.readByte();
			this.lengthA = dis.readInt();
			this.lengthB = dis.readInt();
			this.lengthC = dis.readInt();
			this.lengthD = dis.readInt();
			this.packetSize = dis.readInt();
		}
		catch (Exception ex) {
			return;
		}
	}

	public final void attach(byte[] data, Table state2) {
		this.position = 0;
		this.mark = 0;
		this.capacity = 0;
		this.readFlag = 0;
		this.state = 0;
		this.priority = 0;
		this.active = 0;
		Engine.copyBytes(this.buffer, data);
		this.codec = state2;
		this.remaining = 0;
		this.capacity = 0;
		this.lastIndex = 0;
		this.phase = -1;
	}

	public final void release() {
		this.pendingOps = null;
		if (this.snapshot != null) {
			this.snapshot.clearCache();
			this.snapshot = null;
		}
	}

	public final void setSnapshot(Avatar snapshot2) {
		if (this.snapshot != null) {
			this.snapshot.clearCache();
			this.snapshot = null;
		}
		this.snapshot = new Avatar();
		this.snapshot.copyFrom(snapshot2);
	}

	public final void setRemaining(int remaining2) {
		if (remaining2 < 0) {
			remaining2 = 0;
		}
		this.remaining = remaining2;
	}

	public final void setPriority(byte priority2) {
		this.priority = priority2;
		this.state = this.priority;
	}

	public final int computeAvailable() {
		return this.codec.findSlot(this.buffer);
	}

	public final void resetCounters() {
		this.active = 0;
		if (this.pendingOps != null) {
			this.pendingOps = null;
		}
		this.position = 0;
		this.mark = this.position;
		this.capacity = this.remaining;
		this.chunkSize = 0;
		this.itemCount = 0;
		this.readFlag = 0;
		this.mode = -1;
		this.lastIndex = 0;
		this.state = 1;
		this.phase = -1;
		this.finished = 0;
		this.won = 0;
	}

	public final byte[] toByteArray() {
		int len;
		for (len = 0; this.buffer[len] != 0; ++len) {
		}
		byte[] bs = new byte[len];
		Engine.copyBytes(bs, this.buffer);
		return bs;
	}

	public final byte isEmpty() {
		if (this.remaining <= 0) {
			return 1;
		}
		return 0;
	}

	public final void beginRead() {
		int packetId = this.computeAvailable();
		int average = this.codec.getSlotAverage(packetId);
		this.state = 0;
		this.active = 1;
		this.itemCount = average;
		this.mode = 0;
		this.phase = 0;
	}

	public final void beginTransfer() {
		this.chunkSize = this.position;
		this.phase = 5;
		this.active = 1;
	}

	public final void beginFinish() {
		this.chunkSize = this.position;
		this.phase = 6;
		this.active = 1;
	}

	public final int readChunk(int target) {
		if (target - this.position == 0) {
			this.completePhase();
			return 0;
		}
		int read = this.readBytes(target);
		int items = read / this.codec.getLimit();
		this.mode = 1;
		this.active = 1;
		this.itemCount = items;
		this.chunkSize = read;
		this.readFlag = 1;
		this.phase = 1;
		return read;
	}

	public final int readFixed(int target) {
		int read = this.readBytes(target);
		this.mode = 2;
		this.readFlag = 1;
		this.active = 1;
		this.phase = 2;
		this.chunkSize = read;
		this.itemCount = 0;
		return read;
	}

	private void completePhase() {
		this.mode = 1;
		this.active = 1;
		this.chunkSize = 0;
		this.itemCount = 0;
		this.phase = 3;
	}

	public final int readAligned(int target) {
		int read = this.readBytes(target);
		int items = this.availableChunk() / this.codec.getLimit();
		this.mode = 2;
		this.itemCount = items;
		this.readFlag = 1;
		this.active = 1;
		this.chunkSize = read;
		this.phase = 4;
		return read;
	}

	public final int readBytes(int target) {
		int count = target - this.position;
		if (this.remaining < count) {
			count = this.remaining;
		}
		this.position += count;
		this.remaining -= count;
		this.codec.setRunSlot(count, this);
		return count;
	}

	public final void resetRead() {
		this.active = 0;
		this.readFlag = 0;
		this.chunkSize = 0;
		this.itemCount = 0;
		this.mark = this.position;
		this.phase = -1;
	}

	public final void unread(int amount) {
		this.remaining += amount;
	}

	public final void setHandlers(Card card, Card card2) {
		if (this.pendingOps == null) {
			this.pendingOps = new CardStack();
			this.pendingOps.reset();
			this.pendingOps.push(card);
			this.pendingOps.push(card2);
		} else {
			if (this.pendingOps.getEntry(1).isValid() == 0) {
				this.pendingOps.setEntry(1, card);
			}
			if (this.pendingOps.getEntry(2).isValid() == 0) {
				this.pendingOps.setEntry(2, card2);
			}
		}
	}

	public final int clampToRemaining(int target) {
		int count = target - this.position;
		if (count > this.remaining) {
			count = this.remaining;
		}
		return count;
	}

	public final int availableChunk() {
		int slot = this.computeAvailable();
		return this.codec.getSlotScore(slot);
	}

	public final byte isComplete() {
		if (this.codec.lastSlot == this.computeAvailable()) {
			return 1;
		}
		return 0;
	}

	public final byte hasMore() {
		if (this.remaining > this.codec.getSlotScore(this.computeAvailable())) {
			return 1;
		}
		return 0;
	}

	public final int nextChunkSize() {
		if (this.hasMore() == 1) {
			int extra = this.remaining - this.codec.getSlotScore(this.computeAvailable());
			if (extra < this.codec.peak) {
				return extra;
			}
			return this.codec.peak;
		}
		return 0;
	}

	public final int peekSize() {
		int score = this.codec.getSlotScore(this.computeAvailable());
		if (this.remaining < score) {
			return this.remaining;
		}
		return score;
	}

	public final void rewind(int amount) {
		this.remaining += amount;
		this.position -= amount;
	}

	public final int clampToChunk(int amount) {
		int count = amount;
		int score = this.availableChunk();
		if (this.remaining < count + score) {
			count = this.remaining - score;
		}
		return count;
	}

	public final int getPhase() {
		if (this.isEmpty() == 1) {
			return 7;
		}
		return this.phase;
	}

	public final void setPacketInfo(int packetSize2, int maxSize2) {
		this.packetSize = packetSize2;
		this.maxSize = maxSize2;
	}
}
