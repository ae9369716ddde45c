package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Static coordinator for one client session. It queues outgoing operations in eventQueue, sends
 * the head through a Sender, polls the server when idle and dispatches server events. All state is
 * static; the private constructor creates only the instance handed to each new Sender.
 */
public final class SessionManager {

    public static byte currentState = -1;
    public static String lastUrl;
    /**
     * The OPCODE_ Bytes are keys into RpcOperation parameters, used with putParam and getParam.
     */
    public static final Byte OPCODE_0 = new Byte((byte) 0);
    public static final Byte OPCODE_1 = new Byte((byte) 1);
    public static final Byte OPCODE_2 = new Byte((byte) 2);
    public static final Byte OPCODE_3 = new Byte((byte) 3);
    public static final Byte OPCODE_4 = new Byte((byte) 4);
    public static final Byte OPCODE_5 = new Byte((byte) 5);
    public static final Byte OPCODE_6 = new Byte((byte) 6);
    public static final Byte OPCODE_8 = new Byte((byte) 8);
    public static final Byte OPCODE_9 = new Byte((byte) 9);
    public static final Byte OPCODE_10 = new Byte((byte) 10);
    public static final Byte OPCODE_11 = new Byte((byte) 11);
    public static final Byte OPCODE_12 = new Byte((byte) 12);
    public static final Byte OPCODE_13 = new Byte((byte) 13);
    public static final Byte OPCODE_16 = new Byte((byte) 16);
    public static final Byte OPCODE_17 = new Byte((byte) 17);
    public static final Byte OPCODE_24 = new Byte((byte) 24);
    public static final Byte OPCODE_25;
    public static final Byte OPCODE_26;
    public static final Byte OPCODE_27;
    public static final Byte OPCODE_29;
    public static final Byte OPCODE_30;
    public static final Byte OPCODE_33;
    public static final Byte OPCODE_35;
    public static final Byte OPCODE_38;
    public static final Byte OPCODE_39;
    public static final Byte OPCODE_40;
    public static final Byte OPCODE_41;
    public static final Byte OPCODE_42;
    public static final Byte OPCODE_44;
    public static final Byte OPCODE_45;
    public static final Byte OPCODE_46;
    public static final Byte OPCODE_48;
    public static final Byte OPCODE_49;
    public static final Byte OPCODE_51;
    public static final Byte OPCODE_53 = new Byte((byte) 53);
    public static final Byte OPCODE_54;
    public static final Byte OPCODE_55;
    public static final Byte OPCODE_56;
    public static final Byte OPCODE_57;
    public static final Byte OPCODE_58;
    public static final Byte OPCODE_61;
    public static final Byte OPCODE_63;
    public static final Byte OPCODE_66 = new Byte((byte) 66);
    public static final Byte OPCODE_71 = new Byte((byte) 71);
    public static final Byte OPCODE_73;
    public static final Byte OPCODE_74;
    public static final Byte OPCODE_75;
    public static final Byte OPCODE_79;
    public static final Byte OPCODE_81;
    public static final Byte OPCODE_82;
    public static final Byte OPCODE_83;
    public static final Byte OPCODE_84;
    public static final Byte OPCODE_91;
    public static final Byte DEFAULT_FLAG_0;
    public static final Byte DEFAULT_FLAG_1;
    public static SessionManager instance;
    public static Vector eventQueue;
    public static Sender connection;
    public static GameClient activeSession;
    public static TableController callbackListener;
    public static int retryCount;
    public static short requestSequence;
    public static short statusCode;
    public static long elapsedMillis;
    public static short shortValue;
    public static boolean enabled;
    public static final int CONNECT_TIMEOUT_MS = 20000;
    public static long connectStartMillis;
    public static boolean connecting;
    public static boolean failed;
    /**
     * Each send of the head gets CONNECT_TIMEOUT_MS. The head is resent after the first and second
     * timeouts; the third sets failed, roughly 60 s after the first send.
     */
    public static final int MAX_RETRIES = 3;
    public static int maxTimeoutMillis;
    public static int mediumTimeoutMillis;
    public static int shortTimeoutMillis;
    public static int throttleThreshold;
    public static int maxThrottleLevel;
    public static int currentTimeoutMillis;
    public static boolean throttleEnabled;
    public static boolean processEventsEnabled;
    public static int throttleLevel;
    public static int emptyPollCount;
    public static long nextPollMillis;
    public static boolean pendingReconnect;
    public static Hashtable currentEvent;
    public static int currentEventCode;
    public static RpcOperation retryRequest;
    public static Vector pendingEvents;
    public static Object scratch;

    static {
        new Byte((byte) 18);
        new Byte((byte) 19);
        new Byte((byte) 20);
        new Byte((byte) 21);
        new Byte((byte) 22);
        new Byte((byte) 23);
        OPCODE_25 = new Byte((byte) 25);
        OPCODE_26 = new Byte((byte) 26);
        OPCODE_27 = new Byte((byte) 27);
        new Byte((byte) 28);
        OPCODE_29 = new Byte((byte) 29);
        OPCODE_30 = new Byte((byte) 30);
        new Byte((byte) 31);
        new Byte((byte) 32);
        OPCODE_33 = new Byte((byte) 33);
        new Byte((byte) 34);
        OPCODE_35 = new Byte((byte) 35);
        OPCODE_38 = new Byte((byte) 38);
        OPCODE_39 = new Byte((byte) 39);
        OPCODE_40 = new Byte((byte) 40);
        OPCODE_41 = new Byte((byte) 41);
        OPCODE_42 = new Byte((byte) 42);
        new Byte((byte) 43);
        OPCODE_44 = new Byte((byte) 44);
        OPCODE_45 = new Byte((byte) 45);
        OPCODE_46 = new Byte((byte) 46);
        new Byte((byte) 47);
        OPCODE_48 = new Byte((byte) 48);
        OPCODE_49 = new Byte((byte) 49);
        OPCODE_51 = new Byte((byte) 51);
        new Byte((byte) 52);
        OPCODE_54 = new Byte((byte) 54);
        OPCODE_55 = new Byte((byte) 55);
        OPCODE_56 = new Byte((byte) 56);
        OPCODE_57 = new Byte((byte) 57);
        OPCODE_58 = new Byte((byte) 58);
        new Byte((byte) 59);
        new Byte((byte) 60);
        OPCODE_61 = new Byte((byte) 61);
        new Byte((byte) 62);
        OPCODE_63 = new Byte((byte) 63);
        new Byte((byte) 100);
        new Byte((byte) 101);
        new Byte((byte) 67);
        new Byte((byte) 68);
        new Byte((byte) 69);
        new Byte((byte) 70);
        new Byte((byte) 72);
        OPCODE_73 = new Byte((byte) 73);
        OPCODE_74 = new Byte((byte) 74);
        OPCODE_75 = new Byte((byte) 75);
        OPCODE_79 = new Byte((byte) 79);
        OPCODE_81 = new Byte((byte) 81);
        OPCODE_82 = new Byte((byte) 82);
        OPCODE_83 = new Byte((byte) 83);
        OPCODE_84 = new Byte((byte) 84);
        new Byte((byte) 87);
        new Byte((byte) 88);
        new Byte((byte) 89);
        new Byte((byte) 90);
        OPCODE_91 = new Byte((byte) 91);
        DEFAULT_FLAG_0 = new Byte((byte) 0);
        DEFAULT_FLAG_1 = new Byte((byte) 1);
        instance = new SessionManager();
        eventQueue = new Vector();
        connection = null;
        SessionManager.activeSession = null;
        enabled = true;
        maxTimeoutMillis = 30000;
        mediumTimeoutMillis = 8000;
        shortTimeoutMillis = 4000;
        throttleThreshold = 0;
        maxThrottleLevel = 3;
        currentTimeoutMillis = maxTimeoutMillis;
        throttleEnabled = true;
        processEventsEnabled = true;
        throttleLevel = 1;
        pendingEvents = new Vector();
    }

    private SessionManager() {}

    /**
     * Call this periodically. It throws unless activeSession and callbackListener are set. Once
     * failed is set it does nothing until reset() clears it.
     */
    public static void tick() {
        if (activeSession == null || callbackListener == null) {
            throw new IllegalStateException("Set Neutron.activeSession and Neutron.callbackListener first!");
        }
        if (failed) {
            return;
        }
        if (connecting) {
            // lastResult -1 means the Sender has no result yet. Once a result exists, tick only
            // waits for receiveResponse2 to clear connecting.
            if (connection.lastResult == -1) {
                elapsedMillis = System.currentTimeMillis() - connectStartMillis;
                if (elapsedMillis <= CONNECT_TIMEOUT_MS) {
                    return;
                }
                // retryCount 1 and 2 resend the same head and report onDisconnect(0); reaching 3
                // gives up.
                retryCount++;
                if (retryCount < MAX_RETRIES) {
                    new StringBuffer().append("tick() retry #").append(retryCount).toString();
                    if (connection.busy) {
                        connection.stop();
                    }
                    sendPending();
                    callbackListener.onDisconnect(0);
                    return;
                }
                connecting = false;
                failed = true;
                if (connection.busy) {
                    connection.stop();
                }
                // Final give-up reports 202 when no token is held and 200 when one is.
                if (activeSession.token == null) {
                    callbackListener.onDisconnect(202);
                } else {
                    callbackListener.onDisconnect(200);
                }
            }
            return;
        }
        // Sending and poll decisions are made while holding the eventQueue lock.
        synchronized (eventQueue) {
            if (eventQueue.size() > 0) {
                // A new head starts with a full retry budget.
                retryCount = 0;
                sendPending();
            } else if (throttleEnabled && nextPollMillis < System.currentTimeMillis()) {
                // queueRetry only enqueues the poll, so it is sent on the next tick.
                queueRetry();
            } else {
                return;
            }
        }
    }

    /**
     * Stops any send and drops the token and all queued operations. Undelivered events are kept
     * unless resetQueues is true. Clearing failed lets tick() run again.
     */
    public static void reset(boolean resetQueues) {
        connecting = false;
        if (connection != null) {
            connection.stop();
        }
        if (activeSession != null) {
            activeSession.token = null;
        }
        eventQueue.removeAllElements();
        if (resetQueues) {
            pendingEvents.removeAllElements();
        }
        failed = false;
    }

    public static int getState() {
        return statusCode;
    }

    /**
     * Requires a non-empty eventQueue. The head stays queued until receiveResponse2 removes it, so
     * a timeout resend reuses it. The timestamp set here is what tick measures the timeout from.
     */
    private static void sendPending() {
        connecting = true;
        connectStartMillis = System.currentTimeMillis();
        // Pending GameClient.emptyBytes ride on the head once as OPCODE_61, then are replaced with
        // an empty array so they are not attached again.
        if (GameClient.emptyBytes.length > 0) {
            ((RpcOperation) eventQueue.elementAt(0)).putParam(SessionManager.OPCODE_61, GameClient.emptyBytes);
            GameClient.emptyBytes = new byte[0];
        }
        // A stopped Sender is not reused; a new one is built around instance.
        if (connection == null || connection.stopped) {
            connection = new Sender(instance);
        }
        connection.setPending((RpcOperation) eventQueue.elementAt(0));
    }

    /**
     * Queues the shared retryRequest as a poll. It does nothing without a token, so clearing the
     * token stops polling. retryRequest must already be set.
     */
    public static void queueRetry() {
        if (activeSession.token == null) {
            return;
        }
        retryRequest.putParam(SessionManager.OPCODE_4, activeSession.pendingRequest == null ? "" : activeSession.pendingRequest.playerName);
        retryRequest.putParam(SessionManager.OPCODE_3, activeSession.token);
        // Drops an OPCODE_61 attachment left on the shared request by an earlier send.
        retryRequest.params.remove(SessionManager.OPCODE_61);
        // Post-increment: the request takes the current sequence number and the counter advances.
        retryRequest.invocId = requestSequence++;
        eventQueue.addElement(retryRequest);
    }

    public static void processEvents(Vector vector) {
        // Sets the next poll time. Example: 30000 ms at throttleLevel 2 gives a poll 60 s from
        // now. throttleLevel is updated below, so a new level takes effect from the next call.
        nextPollMillis = System.currentTimeMillis() + currentTimeoutMillis * throttleLevel;
        if (pendingReconnect) {
            // While a reconnect is pending, the poll comes after shortTimeoutMillis regardless of
            // throttling.
            nextPollMillis = System.currentTimeMillis() + shortTimeoutMillis;
        }
        // Back off polling while the server keeps returning no events
        if (throttleThreshold > 0 && throttleEnabled) {
            if (vector == null || vector.size() == 0) {
                emptyPollCount++;
                // With throttleThreshold 2, empty polls 1, 2 and 4 give levels 1, 2 and 3, and
                // maxThrottleLevel caps the level there. The default threshold of 0 leaves the
                // level unchanged.
                throttleLevel = emptyPollCount / throttleThreshold + 1;
                throttleLevel = Math.min(throttleLevel, maxThrottleLevel);
            } else {
                emptyPollCount = 0;
                throttleLevel = 1;
            }
        }
        if (vector != null && vector.size() > 0) {
            // An empty queue adopts the caller's Vector itself, so dispatching removes from that
            // object. Otherwise its elements are copied and the caller's Vector is emptied.
            if (pendingEvents.size() == 0) {
                pendingEvents = vector;
            } else {
                int i = vector.size();
                for (int j = 0; j < i; j++) {
                    pendingEvents.addElement(vector.elementAt(j));
                }
                vector.removeAllElements();
            }
        }
        if (!processEventsEnabled && pendingEvents.size() > 0) {
            new StringBuffer().append("< events queued: ").append(pendingEvents.size()).toString();
        }
        // Events accumulate while processEventsEnabled is false. Events added by a handler during
        // this loop are dispatched in the same call.
        while (processEventsEnabled && pendingEvents.size() > 0) {
            dispatchNextEvent();
        }
    }

    /**
     * Dispatches the head event to the pending request, then to the listener, and removes it
     * afterwards. Returns true when more events remain.
     */
    private static boolean dispatchNextEvent() {
        if (pendingEvents.size() == 0) {
            return false;
        }
        currentEvent = (Hashtable) pendingEvents.elementAt(0);
        // Every event must carry a Byte under "Code".
        currentEventCode = ((Byte) currentEvent.get("Code")).byteValue();
        // && binds before ||: code 71 always restores the long timeout and clears
        // pendingReconnect, while code 70 does so only when a reconnect is pending.
        if (pendingReconnect && currentEventCode == 70 || currentEventCode == 71) {
            currentTimeoutMillis = maxTimeoutMillis;
            pendingReconnect = false;
        }
        new StringBuffer().append("< event: ").append(currentEventCode).toString();
        if (activeSession.pendingRequest != null) {
            activeSession.pendingRequest.handleMessage(currentEventCode, currentEvent);
        }
        callbackListener.onLevelEvent(currentEventCode, currentEvent);
        // A handler may have emptied the queue, so removal is guarded.
        if (pendingEvents.size() > 0) {
            pendingEvents.removeElementAt(0);
        }
        if (pendingEvents.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Handles a server reply for the head operation. It stores any new token and URL, then acts by
     * opCode, dispatches piggybacked events and dequeues the head.
     */
    public static void receiveResponse2(RpcOperation rpcoperation) {
        new StringBuffer().append("< receiveResponse(").append(rpcoperation.opCode).append(") returnCode: ")
                .append(rpcoperation.resultCode).append(" ").append(rpcoperation.getParam(OPCODE_1))
                .append(" queued: ").append(eventQueue.size()).toString();
        scratch = rpcoperation.getParam(OPCODE_3);
        if (scratch != null) {
            activeSession.token = (byte[]) scratch;
        }
        scratch = rpcoperation.getParam(OPCODE_2);
        if (scratch != null) {
            new StringBuffer().append("< new url: ").append(scratch).toString();
            // For opType 6 only the operation's own URL changes; the session's server URL is kept.
            if (rpcoperation.opType != 6) {
                activeSession.setServerUrl((String) scratch);
            }
            rpcoperation.url = (String) scratch;
        }
        // Request is kept queued and renumbered so it is sent again
        if (rpcoperation.resultCode == 129) {
            // The requeued head gets a fresh sequence number. Clearing connecting lets the next
            // tick resend it.
            rpcoperation.invocId = requestSequence++;
            rpcoperation.results.clear();
            rpcoperation.resultCode = 0;
            connecting = false;
            return;
        }
        // 503 is reported, but processing of the reply continues.
        if (rpcoperation.resultCode == 503) {
            callbackListener.onDisconnect(503);
        }
        // opType 6 replies only deliver events, then dequeue the head.
        if (rpcoperation.opType == 6) {
            processEvents((Vector) rpcoperation.getParam(SessionManager.OPCODE_30));
            if (rpcoperation.opType == 5) {
                return;
            }
            if (eventQueue.size() > 0) {
                eventQueue.removeElementAt(0);
            }
            connecting = false;
            return;
        }
        switch (rpcoperation.opCode) {
            // Unknown opCodes fall through to the no-op group.
            default:
                new StringBuffer().append("< unknown opCode: ").append(rpcoperation.opCode).toString();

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
                rpcoperation.getParam(SessionManager.OPCODE_13);
                break;

            case 14:
                rpcoperation.getParam(SessionManager.OPCODE_8);
                break;

            case 17:
            case 31:
                // Only success clears the pending request and restores the long poll interval; the
                // timeout counter is reset either way.
                if (rpcoperation.resultCode == 0) {
                    activeSession.pendingRequest = null;
                    currentTimeoutMillis = maxTimeoutMillis;
                }
                callbackListener.resetTimeoutCounter();
                break;

            case 5:
                rpcoperation.getParam(SessionManager.OPCODE_24);
                break;

            case 20:
                // Dropping the token stops polling, and a later give-up reports 202.
                activeSession.pendingRequest = null;
                activeSession.token = null;
                callbackListener.requestExit();
                // Sent by TableController.clearChat after the table is gone: its events are dropped.
                rpcoperation.results.remove(SessionManager.OPCODE_30);
                break;

            case 63:
                if (rpcoperation.getParam(SessionManager.OPCODE_56) != null) {
                    byte byte0 = ((Byte) rpcoperation.getParam(SessionManager.OPCODE_56)).byteValue();
                }
                byte byte8 = 0;
                break;

            case 47:
            case 62:
            case 68:
            case 70:
                activeSession.handleResponse(rpcoperation);
                // OPCODE_56 equal to 1, or opCode 62, arms pendingReconnect. This shortens polling
                // until event 70 or 71 arrives.
                byte byte9 = rpcoperation.getParam(SessionManager.OPCODE_56) != null ? ((Byte) rpcoperation.getParam(SessionManager.OPCODE_56)).byteValue() : 0;
                if (rpcoperation.opCode == 62) {
                    byte9 = 1;
                }
                currentTimeoutMillis = maxTimeoutMillis;
                if (byte9 == 1) {
                    pendingReconnect = true;
                }
                callbackListener.handleServerError(rpcoperation.resultCode);
                break;

            case 38:
                currentTimeoutMillis = maxTimeoutMillis;
                if (rpcoperation.resultCode == 0) {
                    boolean flag = ((Boolean) rpcoperation.getParam(SessionManager.OPCODE_26)).booleanValue();
                }
                break;

            case 33:
                int i;
                if ((i = activeSession.processResponse(rpcoperation)) != 0) {
                }
                break;

            case 27:
                // Requires a pending request.
                activeSession.pendingRequest.state = 3;
                break;

            case 30:
                if (rpcoperation.resultCode == 0) {
                    activeSession.pendingRequest.state = 2;
                }
                break;

            case 18:
                if (rpcoperation.resultCode == 0) {
                    activeSession.pendingRequest = new Roster(rpcoperation, activeSession);
                }
                // The listener is notified with zero byte and short values, whether or not the
                // request succeeded.
                callbackListener.onJoinGame(rpcoperation.resultCode, (byte) 0, (short) 0, (String[]) rpcoperation.getParam(SessionManager.OPCODE_63));
                break;

            case 42:
                scratch = rpcoperation.getParam(SessionManager.OPCODE_30);
                // A full page re-appends this same operation with a new number. The removal of
                // index 0 below takes the head entry, so the re-appended one stays queued.
                if (rpcoperation.resultCode == 0 && ((Vector) SessionManager.scratch).size() >= Roster.maxTableSize.intValue()) {
                    rpcoperation.invocId = requestSequence++;
                    eventQueue.addElement(rpcoperation);
                }
                break;

            case 44:
                int byte1 = 0;
                if (rpcoperation.resultCode == 0) {
                    // On success OPCODE_54 and OPCODE_55 must be present as Bytes.
                    byte1 = ((Byte) rpcoperation.getParam(SessionManager.OPCODE_54)).byteValue();
                    boolean flag1 = ((Byte) rpcoperation.getParam(SessionManager.OPCODE_55)).byteValue() == 1;
                }
                rpcoperation.getParam(SessionManager.OPCODE_57);
                String[] names = (String[]) rpcoperation.getParam(SessionManager.OPCODE_11);
                byte[] data = (byte[]) rpcoperation.getParam(SessionManager.OPCODE_56);
                rpcoperation.getParam(SessionManager.OPCODE_73);
                rpcoperation.getParam(SessionManager.OPCODE_74);
                callbackListener.onCallbackData(rpcoperation.resultCode, names, data);
                break;

            case 45:
                rpcoperation.getParam(SessionManager.OPCODE_44);
                if (rpcoperation.resultCode == 0) {
                    byte byte2 = ((Byte) rpcoperation.getParam(SessionManager.OPCODE_56)).byteValue();
                }
                rpcoperation.getParam(SessionManager.OPCODE_73);
                rpcoperation.getParam(SessionManager.OPCODE_74);
                rpcoperation.getParam(SessionManager.OPCODE_63);
                callbackListener.sendPing();
                break;

            case 65:
                byte byte3 = 0;
                short word0 = 0;
                if (rpcoperation.resultCode == 0) {
                    word0 = ((Short) rpcoperation.getParam(SessionManager.OPCODE_53)).shortValue();
                    if ((byte3 = ((Byte) rpcoperation.getParam(SessionManager.OPCODE_56)).byteValue()) == 0) {
                        activeSession.pendingRequest = new Roster(rpcoperation, activeSession);
                    } else {
                        // A non-zero OPCODE_56 keeps the request open and switches polling to
                        // mediumTimeoutMillis.
                        currentTimeoutMillis = mediumTimeoutMillis;
                    }
                }
                // On failure the listener gets 0 for both values.
                callbackListener.onJoinGame(rpcoperation.resultCode, byte3, word0, (String[]) rpcoperation.getParam(SessionManager.OPCODE_63));
                break;

            case 34:
            case 48:
                rpcoperation.getParam(SessionManager.OPCODE_46);
                break;

            case 11:
                if (rpcoperation.resultCode == 0) {
                    int l = ((Integer) rpcoperation.getParam(SessionManager.OPCODE_35)).intValue();
                }
                break;

            case 8:
            case 9:
            case 10:
                callbackListener.applyUserList(rpcoperation.resultCode, (String[]) rpcoperation.getParam(SessionManager.OPCODE_41));
                break;

            case 36:
            case 37:
                int j1 = 0;
                if (rpcoperation.resultCode == 0) {
                    j1 = ((Integer) rpcoperation.getParam(SessionManager.OPCODE_57)).intValue();
                }
                break;

            case 69:
                rpcoperation.getParam(SessionManager.OPCODE_45);
                break;

            case 15:
            case 16:
                rpcoperation.getParam(SessionManager.OPCODE_33);
                break;

            case 53:
                rpcoperation.getParam(SessionManager.OPCODE_13);
                rpcoperation.getParam(SessionManager.OPCODE_63);
                break;

            case 22:
                if (rpcoperation.resultCode != 113 && rpcoperation.resultCode != 108) {
                    ;
                }
                break;

            case 58:
                if (rpcoperation.resultCode == 0) {
                    // A failure passes a null list.
                    callbackListener.onActorInfo(rpcoperation.resultCode, (String[]) rpcoperation.getParam(SessionManager.OPCODE_58));
                } else {
                    callbackListener.onActorInfo(rpcoperation.resultCode, (String[]) null);
                }
                break;

            case 73:
                rpcoperation.getParam(SessionManager.OPCODE_63);
                break;
        }
        // Events may ride on any reply; a missing OPCODE_30 is handled as no events.
        processEvents((Vector) rpcoperation.getParam(SessionManager.OPCODE_30));
        // Type 5 operations stay at the head with connecting still set.
        if (rpcoperation.opType == 5) {
            return;
        }
        if (eventQueue.size() > 0) {
            eventQueue.removeElementAt(0);
        }
        connecting = false;
    }

   /**
    * Stores the string as the single record of the "Neutron.Client.Lib" store, creating the store
    * when absent.
    */
   public static void saveSubscriptionId(String s)
    {
        new StringBuffer().append("setSubscriptionId() ").append(s).toString();
        Object obj1 = null;
        RecordStore recordstore = null;
        try
        {
            recordstore = RecordStore.openRecordStore("Neutron.Client.Lib", true);
            int count = recordstore.getNumRecords();
            byte[] abyte0 = s.getBytes();
            if (count > 0)
            {
                // MIDP record IDs start at 1, so record 1 is the one added when the store was
                // empty.
                recordstore.setRecord(1, abyte0, 0, abyte0.length);
            } else
            {
                recordstore.addRecord(abyte0, 0, abyte0.length);
            }
            recordstore.closeRecordStore();
        }
        catch (RecordStoreException recordstoreexception)
        {
            new StringBuffer().append("Error setting subscription id: ").append(recordstoreexception.getMessage()).toString();
            recordstoreexception.printStackTrace();
        }
    }

   /**
    * Returns "" when no record exists or the store cannot be read.
    */
   public static String loadSubscriptionId()
    {
        String s = "";
        RecordStore recordstore = null;
        try
        {
            recordstore = RecordStore.openRecordStore("Neutron.Client.Lib", true);
            int count = recordstore.getNumRecords();
            if (count > 0)
            {
                s = new String(recordstore.getRecord(1));
            }
            recordstore.closeRecordStore();
        }
        catch (RecordStoreException recordstoreexception)
        {
            new StringBuffer().append("Error loading subscriptionId: ").append(recordstoreexception.getMessage()).toString();
        }
        return s;
    }

}
