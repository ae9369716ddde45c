package unnamed;

/**
 * Queue of up to ten actions that arrived while another was pending: action, seat and amount.
 */
public final class ActionQueue
{
  public int[] actions = new int[10];
  public int[] seats = new int[10];
  public int[] amounts = new int[10];
}
