/*
 * Builds RpcOperation requests and appends them to SessionManager.operationQueue; nothing is sent
 * from here. The constructor registers this client and the listener in SessionManager's static
 * fields, reads the application properties, can load a stored client id, seeds the request
 * sequence and creates the shared poll request. login and register build their request with no
 * token. The other requests, apart from the two ranking builders, throw IllegalStateException when
 * token is null, and the ranking requests throw the same way from queueRankingRequest.
 * onLoginReply and onClientIdReply take the client id from replies and store it through
 * SessionManager.
 */
package unnamed;

import java.util.Random;

import javax.microedition.midlet.MIDlet;

public final class GameClient {
    public String appId;
    public String subscriptionId;
    public String authParam;
    public Roster roster;
    public String actorName = "";
    public String username;
    public String password;
    public String clientId = "";
    public String serial = "";
    public String buildVersion;
    public String gameVersion;
    /**
     * Default endpoint; setServerUrl replaces it here and in the poll request, which captured it
     * at construction.
     */
    public String serverUrl = "http://test.neutron.us.exitgames.com/router/";
    /**
     * Session token. While it is null, requests that need a session throw IllegalStateException;
     * this class never assigns it.
     */
    public byte[] token;
    private String region;
    public static byte[] attachment = new byte[0];
    /**
     * When true, the constructor loads the client id saved by an earlier session instead of
     * starting with an empty one.
     */
    public static boolean reuseClientId = true;
    /**
     * Shared by login and register, which store "-" when no auth string is given.
     */
    public static String authData;

    public GameClient(MIDlet midlet, String gameVersion, String region, TableController listener) {
        SessionManager.client = this;
        SessionManager.listener = listener;
        if (midlet.getAppProperty("Serial") != null) {
            this.serial = midlet.getAppProperty("Serial");
        }
        if (midlet.getAppProperty("MIDlet-Version") != null) {
            this.buildVersion = midlet.getAppProperty("MIDlet-Version");
        }
        // The field is still null during construction, so the id is always read from the UPSUBID
        // property.
        if (this.subscriptionId == null) {
            this.subscriptionId = midlet.getAppProperty("UPSUBID");
        }
        if (reuseClientId) {
            this.clientId = SessionManager.loadClientId();
        }
        // Starts the request sequence at a random short instead of a fixed value.
        SessionManager.requestSequence = (short)new Random().nextInt();
        // The token is still null at this point, and the poll request keeps the serverUrl that was
        // current here.
        SessionManager.pollRequest = new RpcOperation(this.serverUrl, this.token, (byte)22);
        this.region = region;
        this.gameVersion = gameVersion;
    }

    public final void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        if (SessionManager.pollRequest != null) {
            SessionManager.pollRequest.url = serverUrl;
        }
    }

    public static void setEventsEnabled(boolean enabled) {
        SessionManager.processEventsEnabled = enabled;
        // Turning events on resets throttling to level 1 and the empty-poll counter, then
        // processes any queued events at once.
        if (enabled) {
            SessionManager.throttleLevel = 1;
            SessionManager.emptyPollCount = 0;
            SessionManager.processEvents(null);
        }
    }

    public static void clearPendingEvents() {
        SessionManager.pendingEvents.removeAllElements();
    }

    /**
     * Accepts 3 to 15 characters inclusive; a null name throws NullPointerException.
     */
    public static boolean isValidUsername(String name) {
        boolean valid = false;
        if (name.length() >= 3 && name.length() <= 15) {
            valid = true;
        }
        return valid;
    }

    /**
     * Accepts 4 to 10 characters that do not match the name when case is ignored. For example,
     * name "anna" with password "ANNA" is rejected.
     */
    public static boolean isValidPassword(String name, String pass) {
        boolean valid = false;
        if (pass.length() >= 4 && pass.length() <= 10 && !pass.toLowerCase().equals(name.toLowerCase())) {
            valid = true;
        }
        return valid;
    }

    public final void login(String user, String pass, String auth) {
        this.username = user;
        this.password = pass;
        GameClient.authData = auth == null ? "-" : auth;
        // Clearing lastUrl and currentState means the login request sends neither of them.
        SessionManager.lastUrl = null;
        SessionManager.currentState = -1;
        this.queueLoginRequest((byte)47);
    }

    public final void register(String user, String pass, String auth) {
        // Registration is refused while currentState is 0, 1 or 4. Unlike login, lastUrl and
        // currentState are kept so the request can carry them.
        if (SessionManager.currentState == 0 || SessionManager.currentState == 1 || SessionManager.currentState == 4) {
            throw new IllegalArgumentException(new StringBuffer().append("* register() cannot be used with Neutron.m7status == ").append(SessionManager.currentState).toString());
        }
        this.username = user;
        this.password = pass;
        GameClient.authData = auth == null ? "-" : auth;
        this.queueLoginRequest((byte)62);
    }

    private void queueLoginRequest(byte opCode) {
        // Any earlier roster is dropped because a new session is being opened.
        this.roster = null;
        String platform = System.getProperty("microedition.platform");
        RpcOperation rpcOperation;
        (rpcOperation = new RpcOperation(this.serverUrl, null, opCode)).putParam(SessionManager.KEY_GAME_VERSION, this.gameVersion);
        rpcOperation.putParam(SessionManager.KEY_CLIENT_ID, this.clientId);
        rpcOperation.putParam(SessionManager.KEY_REGION, this.region);
        rpcOperation.putParam(SessionManager.KEY_SERIAL, this.serial);
        rpcOperation.putParam(SessionManager.KEY_LIBRARY_VERSION, "3.0.2.5.J2ME");
        rpcOperation.putParam(SessionManager.KEY_AUTH_DATA, GameClient.authData);
        rpcOperation.putParam(SessionManager.KEY_USER, this.username);
        rpcOperation.putParam(SessionManager.KEY_PASSWORD, this.password);
        if (this.authParam != null) {
            rpcOperation.putParam(SessionManager.KEY_AUTH_PARAM, this.authParam);
        }
        if (this.subscriptionId != null) {
            rpcOperation.putParam(SessionManager.KEY_SUBSCRIPTION, this.subscriptionId);
        }
        if (this.appId != null) {
            rpcOperation.putParam(SessionManager.KEY_APP_ID, this.appId);
        }
        if (platform != null) {
            rpcOperation.putParam(SessionManager.KEY_PLATFORM, platform);
        }
        if (this.buildVersion != null) {
            rpcOperation.putParam(SessionManager.KEY_BUILD_VERSION, this.buildVersion);
        }
        // lastUrl is placed under the same KEY_SUBSCRIPTION key after subscriptionId has been set,
        // so it comes second.
        if (SessionManager.lastUrl != null) {
            rpcOperation.putParam(SessionManager.KEY_SUBSCRIPTION, SessionManager.lastUrl);
        }
        if (SessionManager.currentState != -1) {
            rpcOperation.putParam(SessionManager.KEY_56, new Byte(SessionManager.currentState));
        }
        // Reset after it is read, so a stored state goes into at most one login or register
        // request.
        SessionManager.currentState = -1;
        SessionManager.operationQueue.addElement(rpcOperation);
    }

    public final void onLoginReply(RpcOperation rpcOperation) {
        Integer status;
        // Only a reply with a result of 0 updates the id, and it is saved only when it differs
        // from the current one.
        if ((status = (Integer)rpcOperation.getResult(SessionManager.KEY_RESULT)) != null && status.intValue() == 0) {
            String id;
            if (!this.clientId.equals(id = (String)rpcOperation.getResult(SessionManager.KEY_CLIENT_ID))) {
                this.clientId = id;
                SessionManager.saveClientId(this.clientId);
            }
        }
    }

    public final void logout() {
        if (this.token != null) {
            SessionManager.operationQueue.addElement(new RpcOperation(this.serverUrl, this.token, (byte)20));
            return;
        }
        throw new IllegalStateException("LOGIN FIRST");
    }

    public final void requestPlayerList() {
        if (this.token != null) {
            SessionManager.operationQueue.addElement(new RpcOperation(this.serverUrl, this.token, (byte)44));
            return;
        }
        throw new IllegalStateException("LOGIN FIRST");
    }

    public final void invitePlayer(String user, Byte status) {
        if (this.token != null) {
            RpcOperation rpcOperation;
            (rpcOperation = new RpcOperation(this.serverUrl, this.token, (byte)45)).putParam(SessionManager.KEY_USER, user);
            rpcOperation.putParam(SessionManager.KEY_56, status);
            SessionManager.operationQueue.addElement(rpcOperation);
            return;
        }
        throw new IllegalStateException("LOGIN FIRST");
    }

    public final void joinRoom(String room) {
        if (this.token != null) {
            RpcOperation rpcOperation;
            (rpcOperation = new RpcOperation(this.serverUrl, this.token, (byte)18)).putParam(SessionManager.KEY_ROOM, room);
            // Same placeholder template that createGame sends as its data field.
            rpcOperation.putParam(SessionManager.KEY_DATA, "{n}$${un}$${s}$${k}$${ui}$${ul}");
            SessionManager.operationQueue.addElement(rpcOperation);
            return;
        }
        throw new IllegalStateException("LOGIN FIRST");
    }

    public final void createGame(String[] names, int maxPlayers, int type, String tableName, int id, byte tableMode) {
        if (this.token != null) {
            RpcOperation rpcOperation = new RpcOperation(this.serverUrl, this.token, (byte)65);
            // The names list is optional and is left out when null.
            if (names != null) {
                rpcOperation.putParam(SessionManager.KEY_NAMES, names);
            }
            rpcOperation.putParam(SessionManager.KEY_MAX_PLAYERS, new Integer(maxPlayers));
            rpcOperation.putParam(SessionManager.KEY_6, new Integer(type));
            rpcOperation.putParam(SessionManager.KEY_TABLE, tableName);
            rpcOperation.putParam(SessionManager.KEY_ACTOR_NR, new Integer(id));
            rpcOperation.putParam(SessionManager.KEY_75, new Byte(tableMode));
            rpcOperation.putParam(SessionManager.KEY_DATA, "{n}$${un}$${s}$${k}$${ui}$${ul}");
            SessionManager.operationQueue.addElement(rpcOperation);
            return;
        }
        throw new IllegalStateException("LOGIN FIRST");
    }

    public final void sendActorInfo(String[] info) {
        if (this.token != null) {
            RpcOperation rpcOperation;
            (rpcOperation = new RpcOperation(this.serverUrl, this.token, (byte)41)).putParam(SessionManager.KEY_58, info);
            SessionManager.operationQueue.addElement(rpcOperation);
            return;
        }
        throw new IllegalStateException("LOGIN FIRST");
    }

    public final void raiseEvent(long eventCode, byte channel, String[] targets, String eventData) {
        if (this.token != null) {
            RpcOperation rpcOperation;
            (rpcOperation = new RpcOperation(this.serverUrl, this.token, (byte)2)).putParam(SessionManager.KEY_EVENT_CODE, new Long(eventCode));
            rpcOperation.putParam(SessionManager.KEY_ACTOR_NAME, this.actorName);
            rpcOperation.putParam(SessionManager.KEY_49, new Byte(channel));
            rpcOperation.putParam(SessionManager.KEY_58, targets);
            rpcOperation.putParam(SessionManager.KEY_DATA, eventData);
            SessionManager.operationQueue.addElement(rpcOperation);
            return;
        }
        throw new IllegalStateException("LOGIN FIRST");
    }

    public final void requestTopRanking(int gameId, int rowCount, String format, String playerData, String gameProps) {
        RpcOperation rpcOperation;
        (rpcOperation = new RpcOperation(this.serverUrl, this.token, (byte)8)).putParam(SessionManager.KEY_35, new Integer(gameId));
        rpcOperation.putParam(SessionManager.KEY_ACTOR_NAME, this.actorName);
        this.queueRankingRequest(rpcOperation, rowCount, format, playerData, gameProps);
    }

    public final void requestUserRanking(String userName, int gameId, int rowCount, String format, String playerData, String gameProps) {
        RpcOperation rpcOperation;
        (rpcOperation = new RpcOperation(this.serverUrl, this.token, (byte)10)).putParam(SessionManager.KEY_USER, userName);
        rpcOperation.putParam(SessionManager.KEY_ACTOR_NAME, this.actorName);
        rpcOperation.putParam(SessionManager.KEY_25, new Integer(gameId));
        this.queueRankingRequest(rpcOperation, rowCount, format, playerData, gameProps);
    }

    private void queueRankingRequest(RpcOperation rpcOperation, int rowCount, String format, String playerData, String gameProps) {
        if (this.token != null) {
            // A null or empty format falls back to the default row template, and null gameProps
            // becomes an empty string; playerData is sent as given.
            if (format == null || format.length() == 0) {
                format = "{i}$${p,2}. {un} ({s})$${ui}";
            }
            if (gameProps == null) {
                gameProps = "";
            }
            rpcOperation.putParam(SessionManager.KEY_ROW_COUNT, new Integer(rowCount));
            rpcOperation.putParam(SessionManager.KEY_DATA, format);
            rpcOperation.putParam(SessionManager.KEY_39, playerData);
            rpcOperation.putParam(SessionManager.KEY_40, gameProps);
            SessionManager.operationQueue.addElement(rpcOperation);
            return;
        }
        throw new IllegalStateException("LOGIN FIRST");
    }

    public final int onClientIdReply(RpcOperation rpcOperation) {
        // A non-zero result is passed back to the caller and the current clientId is kept.
        if (rpcOperation.resultCode != 0) {
            return rpcOperation.resultCode;
        }
        this.clientId = (String)rpcOperation.getResult(SessionManager.KEY_CLIENT_ID);
        SessionManager.saveClientId(this.clientId);
        return 0;
    }
}
