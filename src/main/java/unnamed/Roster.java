/*
 * Builds the room's player list from a server reply, keeps it current from numbered events, and
 * queues room requests. Each player is a row of six strings: actor number, username, status,
 * skill, user id and lobby, in the order onEvent builds them. Events set the status strings "1",
 * "2" and "3", and countActive skips rows with "3". Rows are found by scanning and comparing
 * strings, and each scan leaves the last row it examined in currentRow.
 */
package unnamed;

import java.util.Hashtable;

public final class Roster {

    public Roster(RpcOperation reply, GameClient gameClient) {
        state = 1;
        roomName = (String) reply.getResult(SessionManager.KEY_ROOM);
        client = gameClient;
        maxPlayers = ((Integer) reply.getResult(SessionManager.KEY_MAX_PLAYERS)).intValue();
        ((Integer) reply.getResult(SessionManager.KEY_6)).intValue();
        String actors[] = (String[]) reply.getResult(SessionManager.KEY_ACTORS);
        // one spare row past maxPlayers holds the most recently removed player
        players = new String[maxPlayers + 1][];
        int playerCount;
        // actors is a flat array with six strings per player. A length of 13 fails because 13 / 6
        // = 2 and 2 * 6 = 12, so every entry is printed and the constructor throws.
        if ((playerCount = actors.length / 6) * 6 != actors.length) {
            for (int i = 0; i < actors.length; i++)
                System.out.println((new StringBuffer()).append("actor: ").append(actors[i]).append("\n").toString());

            System.out.println((new StringBuffer()).append("actor.length: ").append(actors.length).append("\n").toString());
            throw new IllegalStateException("Error: actors.length % ACTORS_VALCOUNT is not 0!");
        }
        // Rows are filled from index 0 in the order the reply lists them.
        for (int i = 0; i < playerCount; i++) {
            players[i] = new String[6];
            System.arraycopy(actors, i * 6, players[i], 0, 6);
        }

        if (reply.getResult(SessionManager.KEY_75) != null) 
        	((Byte) reply.getResult(SessionManager.KEY_75)).byteValue();

        if (reply.getResult(SessionManager.KEY_49) != null) 
        	state = ((Byte)reply.getResult(SessionManager.KEY_49)).byteValue();
        ownActorNr = ((Integer) reply.getResult(SessionManager.KEY_ACTOR_NR)).intValue();
        // Switches SessionManager polling to the fast interval once the roster is built.
        SessionManager.pollMillis = SessionManager.fastPollMillis;
    }

    public final String getUsername(int playerNr) {
        return getField(playerNr, 1);
    }

    public final int countActive() {
        int count = 0;
        String statLeaving = String.valueOf(3);
        // The loop stops before the spare row at maxPlayers, so a removed player is not counted.
        for (int i = 0; i < maxPlayers; i++) {
            currentRow = players[i];
            if (currentRow != null && !statLeaving.equals(currentRow[2]))
                count++;
        }

        return count;
    }

    private String getField(int playerNr, int col) {
        if (col > 5 || col < 0)
            return null;
        String nrStr = String.valueOf(playerNr);
        // Unlike indexOf, this scans the spare row too, so the most recently removed player can
        // still be found by number.
        for (int i = 0; i < players.length; i++) {
            currentRow = players[i];
            if (currentRow != null && nrStr.equals(currentRow[0]))
                return currentRow[col];
        }

        return null;
    }

    /**
     * Searches only rows 0..maxPlayers-1 and skips the spare row.
     */
    private int indexOf(String str, int col) {
        for (int i = 0; i < maxPlayers; i++) {
            currentRow = players[i];
            if (currentRow != null && str.equals(currentRow[col]))
                return i;
        }

        return -1;
    }

    private void addPlayer(String actorValues[]) {
        int index;
        // Takes the first null row. With maxPlayers 4 and rows 0..3 filled, index reaches 4, the
        // spare row, and the method throws.
        for (index = 0; index < players.length && players[index] != null; index++)
            ;
        if (index >= maxPlayers)
            throw new IllegalStateException("Found no space for new player!");
        players[index] = new String[6];
        System.arraycopy(actorValues, 0, players[index], 0, 6);
        System.out.println("playerAdd done");
    }

    private void removePlayer(Integer actorNr) {
        int index;
        if ((index = indexOf(actorNr.toString(), 0)) != -1) {
            // Marks the row with status 3 and moves it into the spare row, replacing any player
            // removed before.
            players[index][2] = String.valueOf(3);
            players[maxPlayers] = players[index];
            players[index] = null;
        }
    }

    private void setStatus(Integer actorNr, int status) {
        int index;
        if ((index = indexOf(actorNr.toString(), 0)) != -1)
            players[index][2] = String.valueOf(status);
    }

    /**
     * Code 5 adds a player unless the actor number already resolves to a username. Codes 4 and 3
     * set state to 2 and 3. Code 2 removes the player while state is 1 and otherwise marks it 3.
     * Codes 0 and 1 set status 1 and 2. Code 53 updates the polling settings.
     */
    public final void onEvent(int code, Hashtable event) {
        Integer actorNr = (Integer) event.get("ActorNr");
        switch (code) {
        case 5:
            String status;
             if ((status = (String) event.get("Status")) == null)
                status = String.valueOf(1);
            if (getUsername(actorNr.intValue()) != null)
                return;
            String actorValues[] = {
                actorNr.toString(), (String) event.get("Username"), status, event.get("Skill").toString(), (String) event.get("UserID"),
                (String) event.get("Lobby")
            };
            addPlayer(actorValues);
            return;

        case 4:
            state = 2;
            return;

        case 2:
            if (state == 1) {
                removePlayer(actorNr);
                return;
            } else {
                setStatus(actorNr, 3);
                return;
            }

        case 0:
            setStatus(actorNr, 1);
            return;

        case 1:
            setStatus(actorNr, 2);
            return;

        case 53:
            int pollFreq;
            // A negative value leaves the matching SessionManager setting unchanged. Each field is
            // unboxed, so an absent key throws.
            if ((pollFreq = ((Integer) event.get("PollFreq")).intValue()) >= 0)
                SessionManager.fastPollMillis = pollFreq;
            int pollIdle;
            if ((pollIdle = ((Integer) event.get("PollIdle")).intValue()) >= 0)
                SessionManager.throttleThreshold = pollIdle;
            int pollMult;
            if ((pollMult = ((Integer) event.get("PollMult")).intValue()) >= 0)
                SessionManager.maxThrottleLevel = pollMult;
            break;

        case 3:
            state = 3;
            return;
        }
    }

    /**
     * Each send method only queues the operation on SessionManager.operationQueue. Nothing is transmitted
     * within the call.
     */
    public final void leaveRoom() {
        RpcOperation args = new RpcOperation(client.serverUrl, client.token, (byte) 31);
        args.putParam(SessionManager.KEY_ROOM, roomName);
        SessionManager.operationQueue.addElement(args);
    }

    public final void sendPlayers(String names[], boolean value) {
        RpcOperation args = new RpcOperation(client.serverUrl, client.token, (byte) 73);
        args.putParam(SessionManager.KEY_ROOM, roomName);
        args.putParam(SessionManager.KEY_ACTORS, names);
        // The flag is boxed because parameters are stored as objects.
        args.putParam(SessionManager.KEY_26, new Boolean(value));
        SessionManager.operationQueue.addElement(args);
    }

    public final void sendData(Object value) {
        RpcOperation args = new RpcOperation(client.serverUrl, client.token, (byte) 29);
        args.putParam(SessionManager.KEY_ROOM, roomName);
        args.putParam(SessionManager.KEY_DATA, value);
        SessionManager.operationQueue.addElement(args);
    }

    public final void sendChat(String text) {
        RpcOperation args = new RpcOperation(client.serverUrl, client.token, (byte) 12);
        args.putParam(SessionManager.KEY_ROOM, roomName);
        args.putParam(SessionManager.KEY_DATA, text);
        SessionManager.operationQueue.addElement(args);
    }

    public static final Integer PAGE_SIZE = new Integer(15);
    public byte state;
    public int maxPlayers;
    public String roomName;
    public String players[][];
    private GameClient client;
    public String currentRow[];
    public int ownActorNr;

}
