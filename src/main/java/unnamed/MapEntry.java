package unnamed;

/**
 * Singly linked node. Every node allocates a 15-byte data array.
 */
public final class MapEntry {
    public Object payload;
    public MapEntry next;
    public byte[] data = new byte[0x0f];
}
