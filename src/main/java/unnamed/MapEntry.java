package unnamed;

/**
 * Singly linked node. Every node allocates a 15-byte key array.
 */
public final class MapEntry {
    public Object value;
    public MapEntry next;
    public byte[] key = new byte[0x0f];
}
