/*
 * Runs a background thread that checks every 50 ms for one pending RpcOperation, executes it, and
 * passes it to SessionManager.receiveResponse unless the sender was stopped or execute returned
 * 42. setPending stores the next operation and clears stopped. stop, or stopRequested, ends the
 * loop, and threadCount is decremented when it exits.
 */
package unnamed;

public final class Sender
        implements Runnable {

    public Sender(SessionManager owner) {
        pending = null;
        this.owner = null;
        stopped = false;
        stopRequested = false;
        busy = false;
        forceSend = false;
        lastResult = -1;
        bytesTransferred = 0;
        this.owner = owner;
        stopRequested = false;
        // The thread starts only after every field is set, so the first pass sees the owner and
        // cleared flags.
        new Thread(this).start();
    }

    public final void setPending(RpcOperation pending) {
        stopped = false;
        this.pending = pending;
    }

    public final void stop() {
        stopped = true;
    }

    public final void run() {
        threadCount++;
        while (!stopped) {
            // While tcp is true, an operation is sent only when forceSend is set.
            if (pending != null && (!tcp || forceSend) && !busy) {
                busy = true;
                lastSendTime = System.currentTimeMillis();
                lastResult = pending.execute();
                if (!stopped && lastResult != 42) {
                    SessionManager.receiveResponse(pending);
                }
                lastResult = -1;
                busy = false;
                pending = null;
            }
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
            }
            // stopRequested is checked after the sleep, so a pass already under way finishes
            // first.
            if (stopRequested)
                stopped = true;
        }
        threadCount--;
    }

     private RpcOperation pending;
    private SessionManager owner;
    public volatile boolean stopped;
    public volatile boolean stopRequested;
    public boolean busy;
    public boolean forceSend;
    public int lastResult;
    public static volatile int threadCount = 0;
    public static int bytesTransferred = 0;
    public static long requestWrittenMillis;
    public static long lastSendTime = 0L;
    public static boolean tcp = false;

}
