package unnamed;

public final class NodeLinks {
    public ChatNode head;

    public ChatNode tail;

    public ChatNode next;

    public int count;

    public int limit;
}
