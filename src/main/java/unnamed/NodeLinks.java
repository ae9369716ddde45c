package unnamed;

public final class NodeLinks {
    public Node head;

    public Node tail;

    public Node next;

    public int count;

    public int limit;
}
