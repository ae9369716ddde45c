package unnamed;

/**
 * Singly linked list of values keyed by byte arrays.
 */
public final class ByteKeyMap implements Palette {
	public int count;
	public Node2 head;

	public final void reset() {
		this.head = null;
		this.count = 0;
	}

	public final byte add(byte[] key, Object value) {
		Node2 node = new Node2();
		if (head == null) {
			head = node;
			Graphics2.copyBytes(node.data, key);
			node.payload = value;
			node.next = null;
		} else {
			Node2 last;
			for (last = head; last.next != null; last = last.next) {}
			Graphics2.copyBytes(node.data, key);
			node.payload = value;
			node.next = null;
			if (node != head) {
				last.next = node;
			}
		}
		count++;
		return 1;
	}

	public final byte remove(byte[] key) {
		Node2 pos;
		if (key == null) {
			return 0;
		}
		Node2 prev = null;
		if (this.head == null) {
			return 0;
		}
		for (pos = this.head; pos != null; pos = pos.next) {
			if (Graphics2.compareCStrings(pos.data, key) == 0) {
				if (pos == this.head) {
					this.head = pos.next;
					pos.payload = null;
					this.count--;
					return 1;
				}
				if (pos != this.head) {
					prev.next = pos.next;
					pos.payload = null;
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
		Node2 pos = null;
		if (this.head == null) {
			return null;
		}
		for (pos = this.head; pos != null; pos = pos.next) {
			if (Graphics2.compareCStrings(pos.data, key) != 0) {
				continue;
			}
			return pos.payload;
		}
		return null;
	}

	public final byte removeAll() {
		Node2 pos = null;
		Node2 temp = null;
		this.count = 0;
		if (this.head == null) {
			return 0;
		}
		for (pos = this.head; pos != null; pos = temp) {
			temp = pos.next;
			pos.payload = null;
		}
		this.head = null;
		return 1;
	}

	public final byte contains(byte[] key) {
		if (key == null) {
			return 0;
		}
		Node2 pos = null;
		if (this.head == null) {
			return 0;
		}
		for (pos = this.head; pos != null; pos = pos.next) {
			if (Graphics2.compareCStrings(pos.data, key) != 0) {
				continue;
			}
			return 1;
		}
		return 0;
	}
}
