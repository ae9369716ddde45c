package unnamed;

public final class ChatQueue {
    public ChatLine head;

    public ChatLine tail;

    public ChatLine next;

    public int count;

    public int limit;
}
