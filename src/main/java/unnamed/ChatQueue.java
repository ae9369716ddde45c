/*
 * Holds the head, tail and cursor of a ChatLine list, with two counters.
 */
package unnamed;

public final class ChatQueue {
    public ChatLine head;

    public ChatLine tail;

    public ChatLine cursor;

    public int count;

    public int linesBeforeCursor;
}
