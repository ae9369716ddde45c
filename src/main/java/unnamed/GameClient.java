package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class GameClient {
    public String appId;
    public String subscriptionId;
    public String authParam;
    public Roster pendingRequest;
    public String actorName = "";
    public String login;
    public String password;
    public String clientId = "";
    public String serial = "";
    public String buildVersion;
    public String gameVersion;
    public String serverUrl = "http://test.neutron.us.exitgames.com/router/";
    public byte[] token;
    private String region;
    public static byte[] emptyBytes = new byte[0];
    public static boolean useDeviceId = true;
    public static String authData;

    public GameClient(MIDlet mid, String gameVersion, String region, TableController callbackListener2) {
        SessionManager.activeSession = this;
        SessionManager.callbackListener = callbackListener2;
        if (mid.getAppProperty("Serial") != null) {
            this.serial = mid.getAppProperty("Serial");
        }
        if (mid.getAppProperty("MIDlet-Version") != null) {
            this.buildVersion = mid.getAppProperty("MIDlet-Version");
        }
        if (this.subscriptionId == null) {
            this.subscriptionId = mid.getAppProperty("UPSUBID");
        }
        if (useDeviceId) {
            this.clientId = SessionManager.loadSubscriptionId();
        }
        SessionManager.requestSequence = (short)new Random().nextInt();
        SessionManager.retryRequest = new RpcOperation(this.serverUrl, this.token, (byte)22);
        this.region = region;
        this.gameVersion = gameVersion;
    }

    public final void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        if (SessionManager.retryRequest != null) {
            SessionManager.retryRequest.url = serverUrl;
        }
    }

    public static void setOffline(boolean enabled) {
        SessionManager.processEventsEnabled = enabled;
        if (enabled) {
            SessionManager.throttleLevel = 1;
            SessionManager.emptyPollCount = 0;
            SessionManager.processEvents((Vector)null);
        }
    }

    public static void clearQueue() {
        SessionManager.pendingEvents.removeAllElements();
    }

    public static boolean isValidUsername(String name) {
        boolean valid = false;
        if (name.length() >= 3 && name.length() <= 15) {
            valid = true;
        }
        return valid;
    }

    public static boolean isValidPassword(String name, String pass) {
        boolean valid = false;
        if (pass.length() >= 4 && pass.length() <= 10 && !pass.toLowerCase().equals(name.toLowerCase())) {
            valid = true;
        }
        return valid;
    }

    public final void login2(String user, String pass, String auth) {
        new StringBuffer().append("> login() ").append(user).append(", ").append(pass).toString();
        this.login = user;
        this.password = pass;
        GameClient.authData = auth == null ? "-" : auth;
        SessionManager.lastUrl = null;
        SessionManager.currentState = -1;
        this.enqueueOperation((byte)47);
    }

    public final void register2(String user, String pass, String auth) {
        new StringBuffer().append("> register() ").append(user).append(", ").append(pass).toString();
        if (SessionManager.currentState == 0 || SessionManager.currentState == 1 || SessionManager.currentState == 4) {
            throw new IllegalArgumentException(new StringBuffer().append("* register() cannot be used with Neutron.m7status == ").append(SessionManager.currentState).toString());
        }
        this.login = user;
        this.password = pass;
        GameClient.authData = auth == null ? "-" : auth;
        this.enqueueOperation((byte)62);
    }

    private void enqueueOperation(byte opCode) {
        this.pendingRequest = null;
        String platform = System.getProperty("microedition.platform");
        new StringBuffer().append("PlatformID: ").append(platform).toString();
        RpcOperation rpcOperation;
        (rpcOperation = new RpcOperation(this.serverUrl, null, opCode)).putParam(SessionManager.OPCODE_84, this.gameVersion);
        rpcOperation.putParam(SessionManager.OPCODE_17, this.clientId);
        rpcOperation.putParam(SessionManager.OPCODE_48, this.region);
        rpcOperation.putParam(SessionManager.OPCODE_16, this.serial);
        rpcOperation.putParam(SessionManager.OPCODE_81, "3.0.2.5.J2ME");
        rpcOperation.putParam(SessionManager.OPCODE_38, GameClient.authData);
        rpcOperation.putParam(SessionManager.OPCODE_44, this.login);
        rpcOperation.putParam(SessionManager.OPCODE_45, this.password);
        if (this.authParam != null) {
            rpcOperation.putParam(SessionManager.OPCODE_66, this.authParam);
        }
        if (this.subscriptionId != null) {
            rpcOperation.putParam(SessionManager.OPCODE_91, this.subscriptionId);
        }
        if (this.appId != null) {
            rpcOperation.putParam(SessionManager.OPCODE_83, this.appId);
        }
        if (platform != null) {
            rpcOperation.putParam(SessionManager.OPCODE_79, platform);
        }
        if (this.buildVersion != null) {
            rpcOperation.putParam(SessionManager.OPCODE_82, this.buildVersion);
        }
        if (SessionManager.lastUrl != null) {
            rpcOperation.putParam(SessionManager.OPCODE_91, SessionManager.lastUrl);
        }
        if (SessionManager.currentState != -1) {
            rpcOperation.putParam(SessionManager.OPCODE_56, new Byte(SessionManager.currentState));
        }
        SessionManager.currentState = -1;
        SessionManager.eventQueue.addElement(rpcOperation);
    }

    public final void handleResponse(RpcOperation rpcOperation) {
        Integer status;
        if ((status = (Integer)rpcOperation.getParam(SessionManager.OPCODE_0)) != null && status.intValue() == 0) {
            String id;
            if (!this.clientId.equals(id = (String)rpcOperation.getParam(SessionManager.OPCODE_17))) {
                this.clientId = id;
                SessionManager.saveSubscriptionId(this.clientId);
            }
        }
    }

    public final void leave() {
        if (this.token != null) {
            SessionManager.eventQueue.addElement(new RpcOperation(this.serverUrl, this.token, (byte)20));
            return;
        }
        throw new IllegalStateException("LOGIN FIRST");
    }

    public final void disconnect() {
        if (this.token != null) {
            SessionManager.eventQueue.addElement(new RpcOperation(this.serverUrl, this.token, (byte)44));
            return;
        }
        throw new IllegalStateException("LOGIN FIRST");
    }

    public final void sendMessage(String user, Byte status) {
        if (this.token != null) {
            RpcOperation rpcOperation;
            (rpcOperation = new RpcOperation(this.serverUrl, this.token, (byte)45)).putParam(SessionManager.OPCODE_44, user);
            rpcOperation.putParam(SessionManager.OPCODE_56, status);
            SessionManager.eventQueue.addElement(rpcOperation);
            return;
        }
        throw new IllegalStateException("LOGIN FIRST");
    }

    public final void joinRoom(String room) {
        if (this.token != null) {
            RpcOperation rpcOperation;
            (rpcOperation = new RpcOperation(this.serverUrl, this.token, (byte)18)).putParam(SessionManager.OPCODE_4, room);
            rpcOperation.putParam(SessionManager.OPCODE_10, "{n}$${un}$${s}$${k}$${ui}$${ul}");
            SessionManager.eventQueue.addElement(rpcOperation);
            return;
        }
        throw new IllegalStateException("LOGIN FIRST");
    }

    public final void createGame(String[] roomName, int region, int type, String seats, int id, byte options) {
        if (this.token != null) {
            RpcOperation rpcOperation = new RpcOperation(this.serverUrl, this.token, (byte)65);
            if (roomName != null) {
                rpcOperation.putParam(SessionManager.OPCODE_11, roomName);
            }
            rpcOperation.putParam(SessionManager.OPCODE_5, new Integer(region));
            rpcOperation.putParam(SessionManager.OPCODE_6, new Integer(type));
            rpcOperation.putParam(SessionManager.OPCODE_8, seats);
            rpcOperation.putParam(SessionManager.OPCODE_57, new Integer(id));
            rpcOperation.putParam(SessionManager.OPCODE_75, new Byte(options));
            rpcOperation.putParam(SessionManager.OPCODE_10, "{n}$${un}$${s}$${k}$${ui}$${ul}");
            SessionManager.eventQueue.addElement(rpcOperation);
            return;
        }
        throw new IllegalStateException("LOGIN FIRST");
    }

    public final void joinRandomGame(String[] list) {
        if (this.token != null) {
            RpcOperation rpcOperation;
            (rpcOperation = new RpcOperation(this.serverUrl, this.token, (byte)41)).putParam(SessionManager.OPCODE_58, list);
            SessionManager.eventQueue.addElement(rpcOperation);
            return;
        }
        throw new IllegalStateException("LOGIN FIRST");
    }

    public final void raiseEvent(long eventCode, byte channel, String[] targets, String eventData) {
        if (this.token != null) {
            RpcOperation rpcOperation;
            (rpcOperation = new RpcOperation(this.serverUrl, this.token, (byte)2)).putParam(SessionManager.OPCODE_12, new Long(eventCode));
            rpcOperation.putParam(SessionManager.OPCODE_27, this.actorName);
            rpcOperation.putParam(SessionManager.OPCODE_49, new Byte(channel));
            rpcOperation.putParam(SessionManager.OPCODE_58, targets);
            rpcOperation.putParam(SessionManager.OPCODE_10, eventData);
            SessionManager.eventQueue.addElement(rpcOperation);
            return;
        }
        throw new IllegalStateException("LOGIN FIRST");
    }

    public final void joinGameByIndex(int gameId, int offset, String name, String playerData, String gameProps) {
        RpcOperation rpcOperation;
        (rpcOperation = new RpcOperation(this.serverUrl, this.token, (byte)8)).putParam(SessionManager.OPCODE_35, new Integer(gameId));
        rpcOperation.putParam(SessionManager.OPCODE_27, this.actorName);
        this.queueRequest(rpcOperation, offset, name, playerData, gameProps);
    }

    public final void joinGameByName(String name, int gameId, int offset, String gameName, String playerData, String gameProps) {
        RpcOperation rpcOperation;
        (rpcOperation = new RpcOperation(this.serverUrl, this.token, (byte)10)).putParam(SessionManager.OPCODE_44, name);
        rpcOperation.putParam(SessionManager.OPCODE_27, this.actorName);
        rpcOperation.putParam(SessionManager.OPCODE_25, new Integer(gameId));
        this.queueRequest(rpcOperation, offset, gameName, playerData, gameProps);
    }

    private void queueRequest(RpcOperation rpcOperation, int offset, String format, String playerData, String gameProps) {
        if (this.token != null) {
            if (format == null || format.length() == 0) {
                format = "{i}$${p,2}. {un} ({s})$${ui}";
            }
            if (gameProps == null) {
                gameProps = "";
            }
            rpcOperation.putParam(SessionManager.OPCODE_29, new Integer(offset));
            rpcOperation.putParam(SessionManager.OPCODE_10, format);
            rpcOperation.putParam(SessionManager.OPCODE_39, playerData);
            rpcOperation.putParam(SessionManager.OPCODE_40, gameProps);
            SessionManager.eventQueue.addElement(rpcOperation);
            return;
        }
        throw new IllegalStateException("LOGIN FIRST");
    }

    public final int processResponse(RpcOperation rpcOperation) {
        if (rpcOperation.resultCode != 0) {
            return rpcOperation.resultCode;
        }
        this.clientId = (String)rpcOperation.getParam(SessionManager.OPCODE_17);
        SessionManager.saveSubscriptionId(this.clientId);
        return 0;
    }
}
