/*
 * StandInServer: a small stand-in for the game's online server, for local play and tests.
 * It is not the real server. It was written from the client's own code (RpcOperation, SessionManager,
 * GameClient, Roster, TableController) and keeps all state in memory: accounts, sessions with event
 * queues, and tables. Every answer is built from what the clients sent.
 *
 * Run:   java stubs/StandInServer.java PORT [BIND_ADDRESS]      (default address 127.0.0.1)
 * It prints "listening on PORT" once it accepts connections and runs until killed.
 * Point the emulator at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT: the client's
 * request line then carries the absolute URL of its configured host, and any path is accepted.
 *
 * Wire format (RpcOperation): the request is an HTTP POST whose body holds a 10-byte magic, i16,
 * u8 4, i16 invocation id, u8 0xFF, u8 op code, u16 count, then count x (u8 key, tagged value).
 * The reply (HTTP 200) is u8 0, i16 count, then count x (u8 key, tagged value). Key 0 (result code)
 * is in every reply; key 30 carries the session's queued events as a Vector of Hashtables with
 * String keys and "Code" as a Byte.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    // Parameter keys: the numbers of the client's SessionManager.KEY_ constants.
    static final byte RESULT = 0, TOKEN = 3, NAME = 4, MAX = 5, COUNT = 6, TABLE = 8, DATA = 10,
            NAMES = 11, CLIENT_ID = 17, OFFSET = 29, EVENTS = 30, ACTORS = 41, USER = 44, PASSWORD = 45,
            REGION = 48, JOIN_CODE = 53, LIST_54 = 54, LIST_55 = 55, FLAG_56 = 56, ACTOR_NR = 57,
            STRINGS = 58, SUBSCRIPTION = 91;
    // Result codes the client's TableController.onLoginResult knows, plus one for a lost session.
    static final int OK = 0, SUBSCRIPTION_REFUSED = 67, NOT_REGISTERED = 101, NAME_TAKEN = 102,
            WRONG_PASSWORD = 103, BAD_NAME = 119, BAD_PASSWORD = 120, NO_SESSION = 108, NO_TABLE = 1;
    static final int MAX_ACTORS = 7;               // the table has seven seats
    static final long ROOM_IDLE_MS = 30_000;       // at a table the client polls every 4 s
    static final long SESSION_IDLE_MS = 120_000;   // in the lobby it polls every 30 s

    static final class Account {
        final String name, password;
        final int uid;
        String bankroll = "";                      // last amount sent with op 41, "" until then
        final Set<String> buddies = new HashSet<>(); // lower-case names marked with op 45
        Account(String name, String password, int uid) { this.name = name; this.password = password; this.uid = uid; }
    }

    static final class Session {
        final String token;
        final Account account;
        final String lobby;
        Room room;
        int actorNr, invitations;
        long lastSeen;
        final List<Map<String, Object>> events = new ArrayList<>();
        Session(String token, Account account, String lobby) { this.token = token; this.account = account; this.lobby = lobby; }
    }

    static final class Room {
        final String name;
        final int max;
        int nextActorNr = 1;                       // actor numbers are never reused in a room
        final Map<Integer, Session> actors = new LinkedHashMap<>();
        Room(String name, int max) { this.name = name; this.max = max; }
    }

    private final Map<String, Account> accounts = new HashMap<>();   // by lower-case name
    private final Map<String, Session> sessions = new HashMap<>();   // by hex token
    private final Map<String, Room> rooms = new HashMap<>();         // kept, so numbers go on rising
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 1;

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/StandInServer.java PORT [BIND_ADDRESS]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        InetAddress bind = InetAddress.getByName(args.length > 1 ? args[1] : "127.0.0.1");
        StandInServer server = new StandInServer();
        HttpServer http = HttpServer.create(new InetSocketAddress(bind, port), 50);
        http.createContext("/", server::exchange);
        http.start();
        System.out.println("listening on " + http.getAddress().getPort());
        System.out.flush();
    }

    private void exchange(HttpExchange ex) throws IOException {
        byte[] reply = new byte[0];
        int status = 200;
        try {
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                status = 405;
            } else {
                reply = answer(ex.getRequestBody().readAllBytes());
            }
        } catch (Exception e) {
            System.err.println("bad request " + ex.getRequestURI() + ": " + e);
            status = 400;
            reply = new byte[0];
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply);
        }
    }

    /** Decodes one request body, handles it and encodes the reply body. */
    byte[] answer(byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        byte[] magic = new byte[10];
        in.readFully(magic);
        if (magic[0] != 'E' || magic[1] != 'G' || magic[2] != 'N') throw new IOException("no request header");
        in.readShort();              // the client's last response time
        in.readUnsignedByte();       // 4
        in.readShort();              // invocation id
        in.readUnsignedByte();       // 0xFF
        int op = in.readUnsignedByte();
        int count = in.readUnsignedShort();
        Map<Byte, Object> params = new HashMap<>();
        for (int i = 0; i < count; i++) {
            byte key = in.readByte();
            params.put(key, readTyped(in, (char) in.readUnsignedByte()));
        }
        Map<Byte, Object> reply = handle(op, params);
        System.err.println("op " + op + " -> " + reply.get(RESULT));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBoolean(false);     // no server error text
        out.writeShort(reply.size());
        for (Map.Entry<Byte, Object> e : reply.entrySet()) {
            out.writeByte(e.getKey());
            write(out, e.getValue(), true);
        }
        out.flush();
        return bytes.toByteArray();
    }

    // ---- the game logic ----

    synchronized Map<Byte, Object> handle(int op, Map<Byte, Object> params) {
        long now = System.currentTimeMillis();
        expireIdle(now);
        Map<Byte, Object> reply = new LinkedHashMap<>();
        reply.put(RESULT, OK);
        Session s = null;
        int code;
        if (op == 47 || op == 62) {
            code = login(op == 62, params, reply);
            if (code == OK) s = sessions.get(hex((byte[]) reply.get(TOKEN)));
        } else if ((s = sessions.get(hex(params.get(TOKEN)))) == null) {
            code = NO_SESSION;
        } else {
            s.lastSeen = now;
            code = OK;
            switch (op) {
                case 41: // actor info: the first entry is the player's bankroll
                    String[] list = params.get(STRINGS) instanceof String[] ? (String[]) params.get(STRINGS) : new String[0];
                    if (list.length > 0 && list[0].matches("\\d{1,9}")) s.account.bankroll = list[0];
                    break;
                case 65: // createGame: find or create the table named by key 8
                    code = join(s, str(params.get(TABLE)), params.get(MAX), reply);
                    break;
                case 18: // joinRoom, from an invitation (event 51): the same by key 4
                    code = join(s, str(params.get(NAME)), null, reply);
                    break;
                case 29: // sendData: relay to the others at the table
                    if (s.room != null && params.get(DATA) != null) toOthers(s, event(8, s.actorNr, params.get(DATA)));
                    break;
                case 12: // sendChat; the client casts the text to String
                    if (s.room != null && params.get(DATA) instanceof String) toOthers(s, event(7, s.actorNr, params.get(DATA)));
                    break;
                case 31: // leave the table, keep the session (no caller today)
                    leaveRoom(s);
                    break;
                case 20: // logout: drop the session
                    leaveRoom(s);
                    sessions.remove(s.token);
                    break;
                case 44: // player list: the other players, online ones first, byte 1 = online
                    playerList(s, reply);
                    break;
                case 45: // mark (56 != 0) or unmark a player named by key 44; a mark made at a table invites him there
                    Account other = accounts.get(str(params.get(USER)).toLowerCase());
                    byte mark = params.get(FLAG_56) instanceof Byte ? (Byte) params.get(FLAG_56) : 0;
                    if (other == null) {
                        code = NOT_REGISTERED;
                    } else {
                        if (mark != 0) s.account.buddies.add(other.name.toLowerCase());
                        else s.account.buddies.remove(other.name.toLowerCase());
                        reply.put(FLAG_56, mark);
                        if (mark != 0 && s.room != null) invite(s, other);
                    }
                    break;
                case 8: case 9: case 10: // ranking, rendered with the client's template (key 10)
                    code = ranking(op, params, reply);
                    break;
                default: // 22 poll, 2 raiseEvent and anything else: success, events below
                    break;
            }
        }
        // Keys the client dereferences whatever the result.
        if (op == 44) {
            reply.putIfAbsent(NAMES, new String[0]);
            reply.putIfAbsent(FLAG_56, new byte[0]);
        }
        if (op == 8 || op == 9 || op == 10) reply.putIfAbsent(ACTORS, new String[0]);
        reply.put(RESULT, code);
        if (s != null && !s.events.isEmpty() && sessions.containsKey(s.token)) {
            reply.put(EVENTS, new ArrayList<Object>(s.events));
            s.events.clear();
        }
        return reply;
    }

    /** Op 47 (login) and op 62 (register). On success the reply holds a token, key 17 and event 50. */
    private int login(boolean register, Map<Byte, Object> params, Map<Byte, Object> reply) {
        String name = str(params.get(USER)), password = str(params.get(PASSWORD));
        Account a = accounts.get(name.toLowerCase());
        if (register) {
            // The client does not check these itself; the seat name buffer holds 15 characters.
            if (name.trim().length() < 3 || name.length() > 15) return BAD_NAME;
            if (password.length() < 4 || password.length() > 10 || password.equalsIgnoreCase(name)) return BAD_PASSWORD;
            if (a != null) return NAME_TAKEN;
        } else {
            if (a == null) return NOT_REGISTERED;
            if (!a.password.equals(password)) return WRONG_PASSWORD;
        }
        if (!str(params.get(SUBSCRIPTION)).isEmpty()) return SUBSCRIPTION_REFUSED; // no subscriptions here
        if (a == null) {
            a = new Account(name, password, nextUid++);
            accounts.put(name.toLowerCase(), a);
        }
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            Session old = it.next();
            if (old.account == a) { leaveRoom(old); it.remove(); } // one session per account
        }
        byte[] token = new byte[16];
        random.nextBytes(token);
        Session s = new Session(hex(token), a, str(params.get(REGION)));
        s.lastSeen = System.currentTimeMillis();
        sessions.put(s.token, s);
        String clientId = str(params.get(CLIENT_ID));
        if (clientId.isEmpty()) clientId = "c" + s.token.substring(0, 12); // a fresh id for a new install
        reply.put(TOKEN, token);
        reply.put(CLIENT_ID, clientId);
        int buddiesOnline = 0;
        for (Session o : sessions.values()) if (a.buddies.contains(o.account.name.toLowerCase())) buddiesOnline++;
        Map<String, Object> info = event(50, null, null);
        info.put("ActorInfo", new String[] { a.bankroll });
        info.put("NumOnline", sessions.size());
        info.put("NumInv", 0);
        info.put("NumBudOn", (byte) Math.min(buddiesOnline, 127));
        s.events.add(info);
        return OK;
    }

    /** Ops 65/18: seats the session at the named table (or its next instance when that is full). */
    private int join(Session s, String name, Object requestedMax, Map<Byte, Object> reply) {
        if (name.isEmpty()) return NO_TABLE;
        int max = requestedMax instanceof Integer ? Math.max(1, Math.min(MAX_ACTORS, (Integer) requestedMax)) : MAX_ACTORS;
        leaveRoom(s);
        Room room = null;
        for (int i = 1; room == null; i++) {
            String instance = i == 1 ? name : name + " #" + i;
            room = rooms.computeIfAbsent(instance, n -> new Room(n, max));
            if (room.actors.size() >= room.max) room = null;
        }
        s.room = room;
        s.actorNr = room.nextActorNr++;
        Map<String, Object> joined = event(5, s.actorNr, null);
        joined.put("Username", s.account.name);
        joined.put("Status", "1");
        joined.put("Skill", "0");
        joined.put("UserID", String.valueOf(s.account.uid));
        joined.put("Lobby", s.lobby);
        toOthers(s, joined);
        room.actors.put(s.actorNr, s);
        List<String> actors = new ArrayList<>();
        for (Session a : room.actors.values()) {
            actors.add(String.valueOf(a.actorNr));
            actors.add(a.account.name);
            actors.add("1");
            actors.add("0");
            actors.add(String.valueOf(a.account.uid));
            actors.add(a.lobby);
        }
        reply.put(JOIN_CODE, (short) 0);
        reply.put(FLAG_56, (byte) 0);      // anything else makes the client wait instead of seating
        reply.put(NAME, room.name);
        reply.put(MAX, room.max);
        reply.put(COUNT, room.actors.size());
        reply.put(ACTORS, actors.toArray(new String[0]));
        reply.put(ACTOR_NR, s.actorNr);
        // Poll settings for the seated player: every half second, so that a local table plays briskly.
        Map<String, Object> poll = event(53, null, null);
        poll.put("PollFreq", 500);
        poll.put("PollIdle", -1);
        poll.put("PollMult", -1);
        s.events.add(poll);
        return OK;
    }

    private void leaveRoom(Session s) {
        if (s.room == null) return;
        s.room.actors.remove(s.actorNr);
        toOthers(s, event(2, s.actorNr, null));
        s.room = null;
        // Undelivered table events must not reach the next table's roster; invitations stay.
        s.events.removeIf(e -> (Byte) e.get("Code") != 50 && (Byte) e.get("Code") != 51);
    }

    /** Event 51 to each session of the invited account: who invites (UserID), to which table (ASID), and how many so far. */
    private void invite(Session s, Account invited) {
        for (Session o : sessions.values()) {
            if (o.account != invited) continue;
            Map<String, Object> ev = event(51, null, null);
            ev.put("UserID", s.account.name);
            ev.put("ASID", s.room.name);
            ev.put("NumInv", ++o.invitations);
            o.events.add(ev);
        }
    }

    /** Queues an event for every other actor at the session's table, never for the sender. */
    private void toOthers(Session s, Map<String, Object> ev) {
        for (Session o : s.room.actors.values()) if (o != s) o.events.add(new LinkedHashMap<>(ev));
    }

    private void expireIdle(long now) {
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            Session s = it.next();
            long idle = now - s.lastSeen;
            if (s.room != null && idle > ROOM_IDLE_MS) {
                System.err.println("expired at table: " + s.account.name);
                leaveRoom(s);
            }
            if (idle > SESSION_IDLE_MS) {
                leaveRoom(s);
                it.remove();
            }
        }
    }

    private void playerList(Session s, Map<Byte, Object> reply) {
        Set<Account> online = new HashSet<>();
        for (Session o : sessions.values()) online.add(o.account);
        List<Account> list = new ArrayList<>(accounts.values());
        list.remove(s.account);
        list.sort((x, y) -> online.contains(x) != online.contains(y) ? (online.contains(x) ? -1 : 1)
                : x.name.compareToIgnoreCase(y.name));
        String[] names = new String[list.size()];
        byte[] flags = new byte[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).name;
            flags[i] = (byte) (online.contains(list.get(i)) ? 1 : 0);
        }
        reply.put(LIST_54, (byte) 0);
        reply.put(LIST_55, (byte) 0);
        reply.put(NAMES, names);
        reply.put(FLAG_56, flags);
    }

    /** Ops 8/9 (top rows, key 29 = how many) and 10 (the row of the player named by key 44). */
    private int ranking(int op, Map<Byte, Object> params, Map<Byte, Object> reply) {
        List<Account> list = new ArrayList<>(accounts.values());
        list.sort((x, y) -> score(y) != score(x) ? Long.compare(score(y), score(x)) : x.name.compareToIgnoreCase(y.name));
        String template = params.get(DATA) instanceof String && !str(params.get(DATA)).isEmpty()
                ? (String) params.get(DATA) : "{params,2}$${un}$${s}";
        List<String> out = new ArrayList<>();
        int code = OK;
        if (op == 10) {
            Account a = accounts.get(str(params.get(USER)).toLowerCase());
            if (a == null) code = NOT_REGISTERED;
            else render(template, list.indexOf(a), a, out);
        } else {
            int rows = params.get(OFFSET) instanceof Integer ? (Integer) params.get(OFFSET) : 10;
            for (int i = 0; i < Math.min(Math.max(rows, 0), list.size()); i++) render(template, i, list.get(i), out);
        }
        reply.put(ACTORS, out.toArray(new String[0]));
        return code;
    }

    private static final Pattern FIELD = Pattern.compile("\\{(\\w+)(?:,(\\d+))?\\}");

    /** Fills one row: the template's "$$"-separated fields with {p} rank, {i} index, {un} name, {s} score, {ui} id. */
    private static void render(String template, int index, Account a, List<String> out) {
        for (String field : template.split("\\$\\$", -1)) {
            Matcher m = FIELD.matcher(field);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String v;
                switch (m.group(1)) {
                    case "p": v = String.valueOf(index + 1); break;
                    case "i": v = String.valueOf(index); break;
                    case "un": v = a.name; break;
                    case "s": v = String.valueOf(score(a)); break;
                    case "ui": v = String.valueOf(a.uid); break;
                    default: v = ""; break;
                }
                int width = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
                while (v.length() < width) v = "0" + v;
                m.appendReplacement(sb, Matcher.quoteReplacement(v));
            }
            m.appendTail(sb);
            out.add(sb.toString());
        }
    }

    private static long score(Account a) {
        return a.bankroll.isEmpty() ? 0 : Long.parseLong(a.bankroll);
    }

    private static Map<String, Object> event(int code, Integer actorNr, Object data) {
        Map<String, Object> ev = new LinkedHashMap<>();
        ev.put("Code", (byte) code);
        if (actorNr != null) ev.put("ActorNr", actorNr);
        if (data != null) ev.put("Data", data);
        return ev;
    }

    private static String str(Object o) {
        return o instanceof String ? (String) o : "";
    }

    private static String hex(Object o) {
        if (!(o instanceof byte[])) return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : (byte[]) o) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // ---- values, tagged as RpcOperation writes and reads them ----

    private static Object readTyped(DataInputStream in, char tag) throws IOException {
        switch (tag) {
            case 's': return in.readUTF();
            case 'i': return in.readInt();
            case 'k': return in.readShort();
            case 'l': return in.readLong();
            case 'b': return in.readByte();
            case 'o': return in.readBoolean();
            case 'a': {
                String[] a = new String[in.readUnsignedShort()];
                for (int i = 0; i < a.length; i++) a[i] = in.readUTF();
                return a;
            }
            case 'x': {
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                return b;
            }
            case 'n': {
                int[] n = new int[in.readInt()];
                for (int i = 0; i < n.length; i++) n[i] = in.readInt();
                return n;
            }
            case 'h': {
                int count = in.readUnsignedShort();
                Map<Object, Object> h = new LinkedHashMap<>();
                for (int i = 0; i < count; i++) {
                    Object key = readTyped(in, (char) in.readUnsignedByte());
                    h.put(key, readTyped(in, (char) in.readUnsignedByte()));
                }
                return h;
            }
            case 'v': {
                int count = in.readUnsignedShort();
                List<Object> v = new ArrayList<>();
                if (count > 0) {
                    char elementTag = (char) in.readUnsignedByte();
                    for (int i = 0; i < count; i++) v.add(readTyped(in, elementTag));
                }
                return v;
            }
            default: throw new IOException("unknown type tag " + (int) tag);
        }
    }

    private static void write(DataOutputStream out, Object v, boolean tagged) throws IOException {
        if (v instanceof String) { tag(out, 's', tagged); out.writeUTF((String) v); }
        else if (v instanceof Integer) { tag(out, 'i', tagged); out.writeInt((Integer) v); }
        else if (v instanceof Short) { tag(out, 'k', tagged); out.writeShort((Short) v); }
        else if (v instanceof Long) { tag(out, 'l', tagged); out.writeLong((Long) v); }
        else if (v instanceof Byte) { tag(out, 'b', tagged); out.writeByte((Byte) v); }
        else if (v instanceof Boolean) { tag(out, 'o', tagged); out.writeBoolean((Boolean) v); }
        else if (v instanceof String[]) {
            tag(out, 'a', tagged);
            out.writeShort(((String[]) v).length);
            for (String s : (String[]) v) out.writeUTF(s);
        } else if (v instanceof byte[]) {
            tag(out, 'x', tagged);
            out.writeInt(((byte[]) v).length);
            out.write((byte[]) v);
        } else if (v instanceof int[]) {
            tag(out, 'n', tagged);
            out.writeInt(((int[]) v).length);
            for (int n : (int[]) v) out.writeInt(n);
        } else if (v instanceof Map) {
            tag(out, 'h', tagged);
            out.writeShort(((Map<?, ?>) v).size());
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                write(out, e.getKey(), true);
                write(out, e.getValue(), true);
            }
        } else if (v instanceof List) {
            // Only the first element carries the type tag; all elements must share it.
            tag(out, 'v', tagged);
            out.writeShort(((List<?>) v).size());
            boolean first = true;
            for (Object e : (List<?>) v) { write(out, e, first); first = false; }
        } else {
            throw new IOException("cannot write " + v.getClass());
        }
    }

    private static void tag(DataOutputStream out, char tag, boolean tagged) throws IOException {
        if (tagged) out.writeByte(tag);
    }
}
