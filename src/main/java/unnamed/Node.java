package unnamed;

/**
 * Node of a doubly linked list carrying a byte payload.
 */
public final class Node
{
  public byte[] data;
  public Node next;
  public Node prev;
}
