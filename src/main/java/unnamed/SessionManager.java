/*
 * tick drives the session. While an operation is in flight it only watches the 20-second timeout,
 * resending the queue head until it fails on the third timeout. Otherwise it sends the head or,
 * once nextPollMillis has passed, queues the shared pollRequest. receiveResponse takes a finished
 * operation, stores any token or URL on the client, applies per-opCode effects, feeds any events
 * to processEvents, then pops the head and clears connecting. processEvents sets the next poll
 * time and its backoff, and dispatchNextEvent hands each event to the roster and the listener. The
 * client id is persisted separately in a record store.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Static coordinator for one client session. It queues outgoing operations in operationQueue, sends
 * the head through a Sender, polls the server when idle and dispatches server events. All state is
 * static; the private constructor creates only the instance handed to each new Sender.
 */
public final class SessionManager {

    public static byte currentState = -1;
    public static String lastUrl;
    /**
     * The KEY_ Bytes are keys into RpcOperation parameters, used with putParam and getResult.
     */
    public static final Byte KEY_RESULT = new Byte((byte) 0);
    public static final Byte KEY_1 = new Byte((byte) 1);
    public static final Byte KEY_URL = new Byte((byte) 2);
    public static final Byte KEY_TOKEN = new Byte((byte) 3);
    public static final Byte KEY_ROOM = new Byte((byte) 4);
    public static final Byte KEY_MAX_PLAYERS = new Byte((byte) 5);
    public static final Byte KEY_6 = new Byte((byte) 6);
    public static final Byte KEY_TABLE = new Byte((byte) 8);
    public static final Byte KEY_9 = new Byte((byte) 9);
    public static final Byte KEY_DATA = new Byte((byte) 10);
    public static final Byte KEY_NAMES = new Byte((byte) 11);
    public static final Byte KEY_EVENT_CODE = new Byte((byte) 12);
    public static final Byte KEY_13 = new Byte((byte) 13);
    public static final Byte KEY_SERIAL = new Byte((byte) 16);
    public static final Byte KEY_CLIENT_ID = new Byte((byte) 17);
    public static final Byte KEY_24 = new Byte((byte) 24);
    /**
     * These keys are assigned in the static block below rather than here.
     */
    public static final Byte KEY_25;
    public static final Byte KEY_26;
    public static final Byte KEY_ACTOR_NAME;
    public static final Byte KEY_ROW_COUNT;
    public static final Byte KEY_EVENTS;
    public static final Byte KEY_33;
    public static final Byte KEY_35;
    public static final Byte KEY_AUTH_DATA;
    public static final Byte KEY_39;
    public static final Byte KEY_40;
    public static final Byte KEY_ACTORS;
    public static final Byte KEY_42;
    public static final Byte KEY_USER;
    public static final Byte KEY_PASSWORD;
    public static final Byte KEY_46;
    public static final Byte KEY_REGION;
    public static final Byte KEY_49;
    public static final Byte KEY_51;
    public static final Byte KEY_53 = new Byte((byte) 53);
    public static final Byte KEY_54;
    public static final Byte KEY_55;
    public static final Byte KEY_56;
    public static final Byte KEY_ACTOR_NR;
    public static final Byte KEY_58;
    public static final Byte KEY_ATTACHMENT;
    public static final Byte KEY_63;
    public static final Byte KEY_AUTH_PARAM = new Byte((byte) 66);
    public static final Byte KEY_71 = new Byte((byte) 71);
    public static final Byte KEY_73;
    public static final Byte KEY_74;
    public static final Byte KEY_75;
    public static final Byte KEY_PLATFORM;
    public static final Byte KEY_LIBRARY_VERSION;
    public static final Byte KEY_BUILD_VERSION;
    public static final Byte KEY_APP_ID;
    public static final Byte KEY_GAME_VERSION;
    public static final Byte KEY_SUBSCRIPTION;
    /**
     * DEFAULT_FLAG_0 and DEFAULT_FLAG_1 hold the bytes 0 and 1.
     */
    public static final Byte DEFAULT_FLAG_0;
    public static final Byte DEFAULT_FLAG_1;
    /**
     * The only instance; sendPending passes it to every Sender it creates.
     */
    public static SessionManager instance;
    /**
     * Holds RpcOperation objects. The head is the operation currently being sent and stays there
     * until receiveResponse removes it.
     */
    public static Vector operationQueue;
    /**
     * Replaced by sendPending whenever it is null or stopped.
     */
    public static Sender sender;
    public static GameClient client;
    public static TableController listener;
    /**
     * Counts timeouts for the current head. tick resets it to 0 on each fresh send from the queue.
     */
    public static int retryCount;
    /**
     * Next invocId to assign. As a short it wraps from 32767 to -32768.
     */
    public static short requestSequence;
    public static short operationCount;
    /**
     * Milliseconds since connectStartMillis, refreshed by tick while it waits for a result.
     */
    public static long elapsedMillis;
    public static short roundTripMillis;
    public static boolean keepAlive;
    /**
     * An in-flight operation with no result counts as timed out once more than 20000 ms have
     * passed.
     */
    public static final int CONNECT_TIMEOUT_MS = 20000;
    public static long connectStartMillis;
    /**
     * Set by sendPending. It is cleared by receiveResponse, reset or the final timeout; while set,
     * tick neither sends nor polls.
     */
    public static boolean connecting;
    /**
     * Set after the third timeout. tick does nothing until reset clears it.
     */
    public static boolean failed;
    public static final int MAX_RETRIES = 3;
    /**
     * The three poll intervals in milliseconds. pollMillis is switched between them by replies.
     */
    public static int slowPollMillis;
    public static int mediumPollMillis;
    public static int fastPollMillis;
    /**
     * 0 turns off the empty-poll backoff in processEvents.
     */
    public static int throttleThreshold;
    public static int maxThrottleLevel;
    /**
     * Base poll interval, multiplied by throttleLevel to get the delay to the next poll.
     */
    public static int pollMillis;
    /**
     * Gates both idle polling in tick and the backoff in processEvents.
     */
    public static boolean throttleEnabled;
    /**
     * When false, events accumulate in pendingEvents without being dispatched.
     */
    public static boolean processEventsEnabled;
    public static int throttleLevel;
    /**
     * Consecutive empty event batches since the last non-empty one.
     */
    public static int emptyPollCount;
    /**
     * Starts at 0, so the first idle tick with a token polls at once.
     */
    public static long nextPollMillis;
    /**
     * While set, polls come after fastPollMillis; event 70 or 71 clears it.
     */
    public static boolean pendingReconnect;
    public static Hashtable currentEvent;
    /**
     * Code and Hashtable of the event currently being dispatched.
     */
    public static int currentEventCode;
    public static RpcOperation pollRequest;
    public static Vector pendingEvents;
    /**
     * Shared temporary for result lookups in receiveResponse.
     */
    public static Object scratch;

    static {
        KEY_25 = new Byte((byte) 25);
        KEY_26 = new Byte((byte) 26);
        KEY_ACTOR_NAME = new Byte((byte) 27);
        KEY_ROW_COUNT = new Byte((byte) 29);
        KEY_EVENTS = new Byte((byte) 30);
        KEY_33 = new Byte((byte) 33);
        KEY_35 = new Byte((byte) 35);
        KEY_AUTH_DATA = new Byte((byte) 38);
        KEY_39 = new Byte((byte) 39);
        KEY_40 = new Byte((byte) 40);
        KEY_ACTORS = new Byte((byte) 41);
        KEY_42 = new Byte((byte) 42);
        KEY_USER = new Byte((byte) 44);
        KEY_PASSWORD = new Byte((byte) 45);
        KEY_46 = new Byte((byte) 46);
        KEY_REGION = new Byte((byte) 48);
        KEY_49 = new Byte((byte) 49);
        KEY_51 = new Byte((byte) 51);
        KEY_54 = new Byte((byte) 54);
        KEY_55 = new Byte((byte) 55);
        KEY_56 = new Byte((byte) 56);
        KEY_ACTOR_NR = new Byte((byte) 57);
        KEY_58 = new Byte((byte) 58);
        KEY_ATTACHMENT = new Byte((byte) 61);
        KEY_63 = new Byte((byte) 63);
        KEY_73 = new Byte((byte) 73);
        KEY_74 = new Byte((byte) 74);
        KEY_75 = new Byte((byte) 75);
        KEY_PLATFORM = new Byte((byte) 79);
        KEY_LIBRARY_VERSION = new Byte((byte) 81);
        KEY_BUILD_VERSION = new Byte((byte) 82);
        KEY_APP_ID = new Byte((byte) 83);
        KEY_GAME_VERSION = new Byte((byte) 84);
        KEY_SUBSCRIPTION = new Byte((byte) 91);
        DEFAULT_FLAG_0 = new Byte((byte) 0);
        DEFAULT_FLAG_1 = new Byte((byte) 1);
        instance = new SessionManager();
        operationQueue = new Vector();
        sender = null;
        SessionManager.client = null;
        keepAlive = true;
        // Example: with maxThrottleLevel 3, idle polling at the slow rate stretches to 3 × 30000 =
        // 90000 ms.
        slowPollMillis = 30000;
        mediumPollMillis = 8000;
        fastPollMillis = 4000;
        // Backoff stays off until this is given a positive value.
        throttleThreshold = 0;
        maxThrottleLevel = 3;
        pollMillis = slowPollMillis;
        throttleEnabled = true;
        processEventsEnabled = true;
        // Level 1 makes the first delay equal to pollMillis.
        throttleLevel = 1;
        pendingEvents = new Vector();
    }

    private SessionManager() {}

    /**
     * Call this periodically. It throws unless client and listener are set. Once
     * failed is set it does nothing until reset() clears it.
     */
    public static void tick() {
        if (client == null || listener == null) {
            throw new IllegalStateException("Set Neutron.activeSession and Neutron.callbackListener first!");
        }
        if (failed) {
            return;
        }
        if (connecting) {
            // lastResult -1 means the Sender has no result yet. Once a result exists, tick only
            // waits for receiveResponse to clear connecting.
            if (sender.lastResult == -1) {
                elapsedMillis = System.currentTimeMillis() - connectStartMillis;
                if (elapsedMillis <= CONNECT_TIMEOUT_MS) {
                    return;
                }
                // Trace: the first timeout makes retryCount 1 and the second makes it 2; both
                // resend the same head. The third makes it 3 and fails the session.
                retryCount++;
                if (retryCount < MAX_RETRIES) {
                    if (sender.busy) {
                        // A busy Sender is stopped so sendPending builds a new one for the resend.
                        sender.stop();
                    }
                    sendPending();
                    // Code 0 reports each retry; it is not a final failure.
                    listener.onDisconnect(0);
                    return;
                }
                connecting = false;
                failed = true;
                if (sender.busy) {
                    sender.stop();
                }
                // The final failure reports 202 when the client holds no token, and 200 when it
                // does.
                if (client.token == null) {
                    listener.onDisconnect(202);
                } else {
                    listener.onDisconnect(200);
                }
            }
            // A result exists but receiveResponse has not yet cleared connecting, so tick keeps
            // waiting.
            return;
        }
        // Sending and poll decisions are made while holding the operationQueue lock.
        synchronized (operationQueue) {
            if (operationQueue.size() > 0) {
                // A new send starts a fresh retry budget.
                retryCount = 0;
                sendPending();
            } else if (throttleEnabled && nextPollMillis < System.currentTimeMillis()) {
                // queuePoll only enqueues the poll, so it is sent on the next tick.
                queuePoll();
            } else {
                return;
            }
        }
    }

    /**
     * Clears the token, which also stops queuePoll from polling. It empties the queue, in-flight
     * head included, and pendingEvents only when resetQueues is true. Clearing failed lets tick
     * run again.
     */
    public static void reset(boolean resetQueues) {
        connecting = false;
        if (sender != null) {
            sender.stop();
        }
        if (client != null) {
            client.token = null;
        }
        operationQueue.removeAllElements();
        if (resetQueues) {
            pendingEvents.removeAllElements();
        }
        failed = false;
    }

    public static int getOperationCount() {
        return operationCount;
    }

    /**
     * Requires a non-empty operationQueue. The head stays queued until receiveResponse removes it, so
     * a timeout resend reuses it. The timestamp set here is what tick measures the timeout from.
     */
    private static void sendPending() {
        connecting = true;
        // tick measures the timeout from this timestamp, so each resend restarts the 20000 ms
        // window.
        connectStartMillis = System.currentTimeMillis();
        // Pending GameClient.attachment rides on the head once as KEY_ATTACHMENT, then is replaced with
        // an empty array so it is not attached again.
        if (GameClient.attachment.length > 0) {
            ((RpcOperation) operationQueue.elementAt(0)).putParam(SessionManager.KEY_ATTACHMENT, GameClient.attachment);
            GameClient.attachment = new byte[0];
        }
        // A stopped Sender is not reused; a new one is built around instance.
        if (sender == null || sender.stopped) {
            sender = new Sender(instance);
        }
        sender.setPending((RpcOperation) operationQueue.elementAt(0));
    }

    /**
     * Queues the shared pollRequest as a poll. It does nothing without a token, so clearing the
     * token stops polling. pollRequest must already be set.
     */
    public static void queuePoll() {
        if (client.token == null) {
            return;
        }
        // An empty room name is sent when no roster is joined.
        pollRequest.putParam(SessionManager.KEY_ROOM, client.roster == null ? "" : client.roster.roomName);
        pollRequest.putParam(SessionManager.KEY_TOKEN, client.token);
        // Drops a KEY_ATTACHMENT attachment left on the shared request by an earlier send.
        pollRequest.params.remove(SessionManager.KEY_ATTACHMENT);
        // The same object is reused for every poll, so each queuing gives it a new invocId.
        pollRequest.invocId = requestSequence++;
        // The poll is appended to the queue, so it is sent once it reaches the head.
        operationQueue.addElement(pollRequest);
    }

    public static void processEvents(Vector events) {
        // Example: pollMillis 30000 with throttleLevel 2 puts the next poll 60000 ms ahead.
        nextPollMillis = System.currentTimeMillis() + pollMillis * throttleLevel;
        if (pendingReconnect) {
            // While a reconnect is pending, the poll comes after fastPollMillis regardless of
            // throttling.
            nextPollMillis = System.currentTimeMillis() + fastPollMillis;
        }
        // Back off polling while the server keeps returning no events
        if (throttleThreshold > 0 && throttleEnabled) {
            if (events == null || events.size() == 0) {
                emptyPollCount++;
                // Example with throttleThreshold 2: empty batches 1, 2, 4 and 6 give levels 1, 2,
                // 3 and min(4, 3) = 3.
                throttleLevel = emptyPollCount / throttleThreshold + 1;
                throttleLevel = Math.min(throttleLevel, maxThrottleLevel);
            } else {
                // Any event resets the backoff to the base interval.
                emptyPollCount = 0;
                throttleLevel = 1;
            }
        }
        if (events != null && events.size() > 0) {
            if (pendingEvents.size() == 0) {
                // The caller's Vector itself becomes the queue when nothing is pending; otherwise
                // its elements are appended and it is emptied.
                pendingEvents = events;
            } else {
                int i = events.size();
                for (int j = 0; j < i; j++) {
                    pendingEvents.addElement(events.elementAt(j));
                }
                events.removeAllElements();
            }
        }
        // The loop tests the size itself, so the return value of dispatchNextEvent is not needed
        // here.
        while (processEventsEnabled && pendingEvents.size() > 0) {
            dispatchNextEvent();
        }
    }

    /**
     * Dispatches the head event to the joined roster, then to the listener, and removes it
     * afterwards. Returns true when more events remain.
     */
    private static boolean dispatchNextEvent() {
        if (pendingEvents.size() == 0) {
            return false;
        }
        currentEvent = (Hashtable) pendingEvents.elementAt(0);
        // Every event Hashtable must carry a Byte under "Code".
        currentEventCode = ((Byte) currentEvent.get("Code")).byteValue();
        // && binds tighter than ||, so code 71 always restores slow polling, while 70 does so only
        // while pendingReconnect is set.
        if (pendingReconnect && currentEventCode == 70 || currentEventCode == 71) {
            pollMillis = slowPollMillis;
            pendingReconnect = false;
        }
        // The roster sees the event before the listener does.
        if (client.roster != null) {
            client.roster.onEvent(currentEventCode, currentEvent);
        }
        listener.onEvent(currentEventCode, currentEvent);
        // If a handler has emptied pendingEvents, for example through reset(true), there is
        // nothing left to remove.
        if (pendingEvents.size() > 0) {
            pendingEvents.removeElementAt(0);
        }
        if (pendingEvents.size() > 0) {
            return true;
        }
        return false;
    }

    public static void receiveResponse(RpcOperation operation) {
        scratch = operation.getResult(KEY_TOKEN);
        if (scratch != null) {
            // Any reply that carries a token replaces the client's token.
            client.token = (byte[]) scratch;
        }
        scratch = operation.getResult(KEY_URL);
        if (scratch != null) {
            // For opType 6 the new URL is kept only on the operation itself and not given to the
            // client.
            if (operation.opType != 6) {
                client.setServerUrl((String) scratch);
            }
            operation.url = (String) scratch;
        }
        // Request is kept queued and renumbered so it is sent again
        if (operation.resultCode == 129) {
            // The operation stays at the queue head. Clearing connecting lets the next tick send
            // it again with a fresh retryCount.
            operation.invocId = requestSequence++;
            operation.results.clear();
            operation.resultCode = 0;
            connecting = false;
            return;
        }
        if (operation.resultCode == 503) {
            // 503 is reported, but the reply is still processed normally.
            listener.onDisconnect(503);
        }
        if (operation.opType == 6) {
            processEvents((Vector) operation.getResult(SessionManager.KEY_EVENTS));
            if (operation.opType == 5) {
                return;
            }
            if (operationQueue.size() > 0) {
                // Removes the head that was just answered, so the next tick moves on.
                operationQueue.removeElementAt(0);
            }
            connecting = false;
            return;
        }
        // Most opCodes need no work here. default falls into the first empty group.
        switch (operation.opCode) {
            default:

            case 0:
            case 12:
            case 21:
            case 28:
            case 29:
            case 41:
            case 51:
            case 52:
            case 54:
            case 59:
            case 101:
            case 103:
                break;

            case 2:
            case 6:
                break;

            case 14:
                break;

            case 17:
            case 31:
                // Only success clears the joined roster and restores the long poll interval; the
                // timeout counter is reset either way.
                if (operation.resultCode == 0) {
                    // On success the joined roster is dropped, which also empties the room name
                    // sent with polls.
                    client.roster = null;
                    pollMillis = slowPollMillis;
                }
                listener.resetTimeoutCounter();
                break;

            case 5:
                break;

            case 20:
                // Clearing the token makes queuePoll stop polling.
                client.roster = null;
                client.token = null;
                listener.onLoggedOut();
                // Sent by TableController.endSession after the table is gone: its events are dropped.
                operation.results.remove(SessionManager.KEY_EVENTS);
                break;

            case 63:
                if (operation.getResult(SessionManager.KEY_56) != null) {
                    byte byte0 = ((Byte) operation.getResult(SessionManager.KEY_56)).byteValue();
                }
                break;

            case 47:
            case 62:
            case 68:
            case 70:
                // The client consumes the reply before the listener is told the result code.
                client.onLoginReply(operation);
                // KEY_56 equal to 1, or opCode 62, arms pendingReconnect. This shortens polling
                // until event 70 or 71 arrives.
                byte reconnect = operation.getResult(SessionManager.KEY_56) != null ? ((Byte) operation.getResult(SessionManager.KEY_56)).byteValue() : 0;
                if (operation.opCode == 62) {
                    reconnect = 1;
                }
                // Reconnect or not, the base interval returns to the slow rate; pendingReconnect
                // then overrides it in processEvents.
                pollMillis = slowPollMillis;
                if (reconnect == 1) {
                    pendingReconnect = true;
                }
                listener.onLoginResult(operation.resultCode);
                break;

            case 38:
                pollMillis = slowPollMillis;
                if (operation.resultCode == 0) {
                    boolean flag = ((Boolean) operation.getResult(SessionManager.KEY_26)).booleanValue();
                }
                break;

            case 33:
                client.onClientIdReply(operation);
                break;

            case 27:
                // Requires a joined roster.
                client.roster.state = 3;
                break;

            case 30:
                if (operation.resultCode == 0) {
                    client.roster.state = 2;
                }
                break;

            case 18:
                if (operation.resultCode == 0) {
                    // A Roster is built from the reply only on success; the listener is told
                    // either way, with waiting 0 and code 0.
                    client.roster = new Roster(operation, client);
                }
                listener.onJoinGame(operation.resultCode, (byte) 0, (short) 0, (String[]) operation.getResult(SessionManager.KEY_63));
                break;

            case 42:
                scratch = operation.getResult(SessionManager.KEY_EVENTS);
                // A full page means more may follow. The same object is appended at the tail with
                // a new invocId, and the removal below takes only the head copy. On success
                // KEY_EVENTS must be present.
                if (operation.resultCode == 0 && ((Vector) SessionManager.scratch).size() >= Roster.PAGE_SIZE.intValue()) {
                    operation.invocId = requestSequence++;
                    operationQueue.addElement(operation);
                }
                break;

            case 44:
                int byte1 = 0;
                if (operation.resultCode == 0) {
                    // On success KEY_54 and KEY_55 must be present as Bytes.
                    byte1 = ((Byte) operation.getResult(SessionManager.KEY_54)).byteValue();
                    boolean flag1 = ((Byte) operation.getResult(SessionManager.KEY_55)).byteValue() == 1;
                }
                // Names and flags are passed through as returned, even when the reply failed.
                String[] names = (String[]) operation.getResult(SessionManager.KEY_NAMES);
                byte[] flags = (byte[]) operation.getResult(SessionManager.KEY_56);
                listener.onPlayerList(operation.resultCode, names, flags);
                break;

            case 45:
                if (operation.resultCode == 0) {
                    byte byte2 = ((Byte) operation.getResult(SessionManager.KEY_56)).byteValue();
                }
                listener.onInviteReply();
                break;

            case 65:
                byte waiting = 0;
                short joinCode = 0;
                if (operation.resultCode == 0) {
                    // On success KEY_53 must be a Short and KEY_56 a Byte.
                    joinCode = ((Short) operation.getResult(SessionManager.KEY_53)).shortValue();
                    if ((waiting = ((Byte) operation.getResult(SessionManager.KEY_56)).byteValue()) == 0) {
                        // A zero KEY_56 means the table was joined at once and a Roster is built.
                        client.roster = new Roster(operation, client);
                    } else {
                        // A non-zero KEY_56 keeps the request open and switches polling to
                        // mediumPollMillis.
                        pollMillis = mediumPollMillis;
                    }
                }
                listener.onJoinGame(operation.resultCode, waiting, joinCode, (String[]) operation.getResult(SessionManager.KEY_63));
                break;

            case 34:
            case 48:
                break;

            case 11:
                if (operation.resultCode == 0) {
                    int l = ((Integer) operation.getResult(SessionManager.KEY_35)).intValue();
                }
                break;

            case 8:
            case 9:
            case 10:
                // Any of the three ranking opCodes reports the KEY_ACTORS list.
                listener.onRanking(operation.resultCode, (String[]) operation.getResult(SessionManager.KEY_ACTORS));
                break;

            case 36:
            case 37:
                int actorNr = 0;
                if (operation.resultCode == 0) {
                    actorNr = ((Integer) operation.getResult(SessionManager.KEY_ACTOR_NR)).intValue();
                }
                break;

            case 69:
                break;

            case 15:
            case 16:
                break;

            case 53:
                break;

            case 22:
                break;

            case 58:
                if (operation.resultCode == 0) {
                    // On failure the listener gets null instead of a list.
                    listener.onActorInfo(operation.resultCode, (String[]) operation.getResult(SessionManager.KEY_58));
                } else {
                    listener.onActorInfo(operation.resultCode, null);
                }
                break;

            case 73:
                break;
        }
        // Events may ride on any reply; a missing KEY_EVENTS is handled as no events.
        processEvents((Vector) operation.getResult(SessionManager.KEY_EVENTS));
        // opType 5 returns here, leaving the queue head in place and connecting set.
        if (operation.opType == 5) {
            return;
        }
        if (operationQueue.size() > 0) {
            operationQueue.removeElementAt(0);
        }
        // Clearing connecting lets the next tick send the following operation or poll.
        connecting = false;
    }

   /**
    * Keeps one record: record 1 is overwritten when any record exists, otherwise it is added. The
    * string is encoded with the platform default charset, and failures are only printed.
    */
   public static void saveClientId(String clientId)
    {
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore("Neutron.Client.Lib", true);
            int count = store.getNumRecords();
            byte[] bytes = clientId.getBytes();
            if (count > 0)
            {
                store.setRecord(1, bytes, 0, bytes.length);
            } else
            {
                store.addRecord(bytes, 0, bytes.length);
            }
            store.closeRecordStore();
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
        }
    }

   public static String loadClientId()
    {
        String clientId = "";
        RecordStore store = null;
        try
        {
            // true creates the store when absent. loadClientId returns "" when it has no record or
            // opening fails.
            store = RecordStore.openRecordStore("Neutron.Client.Lib", true);
            int count = store.getNumRecords();
            if (count > 0)
            {
                // Decodes with the platform default charset, matching saveClientId.
                clientId = new String(store.getRecord(1));
            }
            store.closeRecordStore();
        }
        catch (RecordStoreException e)
        {
        }
        return clientId;
    }

}
