/*
 * Keeps values in a singly linked chain of MapEntry nodes, with head as the first node. Keys are
 * matched as zero-terminated byte strings through Engine.compareCStrings. add appends at the tail.
 * remove, get and contains walk from head and act on the first node whose key matches. Each method
 * reports success as the byte 1 and failure as 0. count is raised by each add and lowered by each
 * successful remove.
 */
package unnamed;

/**
 * Singly linked list of values keyed by byte arrays.
 */
public final class ByteKeyMap implements Palette {
	/**
	 * Number of nodes now in the chain; removeAll sets it to zero before it checks whether the
	 * chain is empty.
	 */
	public int count;
	public MapEntry head;

	public final void reset() {
		this.head = null;
		this.count = 0;
	}

	/**
	 * Never checks for an existing key, so adding the same key twice makes two nodes. get,
	 * contains and remove reach only the earlier of the two until it is removed. Always returns 1.
	 */
	public final byte add(byte[] key, Object value) {
		MapEntry node = new MapEntry();
		if (head == null) {
			head = node;
			Engine.copyBytes(node.key, key);
			node.value = value;
			node.next = null;
		} else {
			MapEntry last;
			// Walks to the tail on every call, so each add costs time in proportion to the chain
			// length.
			for (last = head; last.next != null; last = last.next) {}
			Engine.copyBytes(node.key, key);
			node.value = value;
			node.next = null;
			if (node != head) {
				last.next = node;
			}
		}
		count++;
		return 1;
	}

	public final byte remove(byte[] key) {
		MapEntry pos;
		if (key == null) {
			return 0;
		}
		MapEntry prev = null;
		if (this.head == null) {
			return 0;
		}
		for (pos = this.head; pos != null; pos = pos.next) {
			if (Engine.compareCStrings(pos.key, key) == 0) {
				// Removing the first node only moves head forward, so no previous node has to be
				// relinked.
				if (pos == this.head) {
					this.head = pos.next;
					pos.value = null;
					this.count--;
					return 1;
				}
				if (pos != this.head) {
					prev.next = pos.next;
					pos.value = null;
					this.count--;
					return 1;
				}
			}
			prev = pos;
		}
		return 0;
	}

	public final Object get(byte[] key) {
		if (key == null) {
			return null;
		}
		MapEntry pos = null;
		if (this.head == null) {
			return null;
		}
		for (pos = this.head; pos != null; pos = pos.next) {
			if (Engine.compareCStrings(pos.key, key) != 0) {
				continue;
			}
			return pos.value;
		}
		return null;
	}

	/**
	 * Drops each node's value before head is cleared. Returns 0 when the chain was already empty
	 * and 1 otherwise.
	 */
	public final byte removeAll() {
		MapEntry pos = null;
		MapEntry temp = null;
		this.count = 0;
		if (this.head == null) {
			return 0;
		}
		for (pos = this.head; pos != null; pos = temp) {
			temp = pos.next;
			pos.value = null;
		}
		this.head = null;
		return 1;
	}

	public final byte contains(byte[] key) {
		if (key == null) {
			return 0;
		}
		MapEntry pos = null;
		if (this.head == null) {
			return 0;
		}
		for (pos = this.head; pos != null; pos = pos.next) {
			if (Engine.compareCStrings(pos.key, key) != 0) {
				continue;
			}
			return 1;
		}
		return 0;
	}
}
