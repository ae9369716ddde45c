package unnamed;

/**
 * Singly linked node. Every node allocates a 15-byte data array.
 */
public final class Node2 {
    public Object payload;
    public Node2 next;
    public byte[] data = new byte[0x0f];
}
