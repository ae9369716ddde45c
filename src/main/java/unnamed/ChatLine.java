/*
 * Node of a doubly linked list: data carries bytes, and next and prev link the neighbours.
 */
package unnamed;

public final class ChatLine
{
  public byte[] data;
  public ChatLine next;
  public ChatLine prev;
}
