/*
 * Passes a fixed cancel marker to DebugLog.append and does nothing else.
 */
package unnamed;

public final class CancelRequest implements Palette {
    public static void cancel() {
        DebugLog.append("IEGNEUTRON::CancelCurrentRequest");
    }
}
