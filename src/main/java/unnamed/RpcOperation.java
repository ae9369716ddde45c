/*
 * Sends one binary request over an HTTP connection and decodes the binary reply into a table of
 * results. A caller builds the operation with a url and opcode, adds parameters with putParam,
 * then calls execute. execute serializes the params table through writeValue and the typed write
 * methods, posts it, and passes the reply through readResponse, readValue and readTyped into
 * results. It then combines the HTTP status, any server error and any server value into one result
 * code. The out and input fields carry the current stream between these private methods, and the
 * static counters are shared by every instance.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class RpcOperation {
    /**
     * Selects the flow in execute: only 0 and 6 post a body and parse the reply, 3 turns failures
     * into 404, and 4 switches serializeParameters to the short header; left unset it is 0.
     */
    public byte opType;

    private boolean deserialize = true;

    public String url = null;
    /**
     * Set by readResponse when the reply's leading flag is true; execute then reports 41 in place
     * of the code it had.
     */
    private String serverError = null;
    /**
     * Keys must be Byte, because serializeParameters casts every key to Byte; values must be types
     * that writeValue handles.
     */
    public Hashtable params = new Hashtable();
    /**
     * Filled by readResponse under Byte keys; the entry under SessionManager.KEY_RESULT, if
     * present, can become the result code.
     */
    public Hashtable results = new Hashtable();
    /**
     * 0 on success; execute also sets 40 (no url), 41 (server error text), 42 (transport failure
     * or non-200 status), 203 (security refusal), 404 (failures for op type 3), 503, or a
     * server-supplied value.
     */
    public int resultCode;

    public byte opCode;
    /**
     * Taken from the shared SessionManager.requestSequence counter and written into the long
     * request header.
     */
    public short invocId;
    /**
     * Names the stage execute last reached; on an IOException the exception message is appended to
     * it.
     */
    public String hint;

    // Used while the parameters are written
    private DataOutputStream out = null;

    // Used while the response is read
    private DataInputStream input = null;

    /**
     * Fixed 10-byte prefix of every long-header request, followed by the round-trip time, a
     * constant 4, the invocation id and a constant 255.
     */
    public static final byte[] MAGIC_HEADER = {
            (byte) 69, (byte) 71, (byte) 78, (byte) 1, (byte) 3, (byte) 1, (byte) 3, (byte) 0, (byte) 0, (byte) 6
    };
    /**
     * Six-byte prefix used instead when opType is 4; the opcode is then followed by a zero byte.
     */
    public static final byte[] SHORT_HEADER = { (byte) -2, 0, 0, 0, 0, 1 };

    /**
     * Raised by each execute that has a url and lowered in its finally block, so it counts calls
     * still in progress across all instances.
     */
    public static int openConnections = 0;
    /**
     * Reset by each execute, then raised by 1 per stage and by 10 per serialization step; a
     * successful op type 0 call ends at 49 (1 open, 40 serialize, 4 send, 3 response, 1 finally),
     * and another op type ends at 5.
     */
    public static int stepCounter = 0;

    /**
     * A non-null token is stored as an ordinary parameter under SessionManager.KEY_TOKEN and
     * serialized with the rest.
     */
    public RpcOperation(final String url, final byte[] token, final byte opCode) {
        this.url = url;
        this.opCode = opCode;
        invocId = SessionManager.requestSequence++;

        if (token != null) {
            this.putParam(SessionManager.KEY_TOKEN, token);
        }
    }

    /**
     * Hashtable rejects null keys or values with NullPointerException, and a repeated key replaces
     * the earlier value.
     */
    public final void putParam(Byte key, Object value) {
        this.params.put(key, value);
    }

    /**
     * Returns null when the reply held no entry for the key.
     */
    public final Object getResult(Byte key) {
        return this.results.get(key);
    }

    // Posts the parameters to the url, reads the results and returns a result code.
    public int execute() {

        // Cleared first so that a reused instance does not keep an earlier code.
        this.resultCode = 0;
        if (this.url == null) {
            // A null url returns 40 before any counter changes or any connection opens.
            this.resultCode = 40;
            return this.resultCode;
        }

        SessionManager.operationCount++;
        openConnections++;
        stepCounter = 0;
        byte[] bytesToSend = null;
        HttpConnection conn = null;
        OutputStream os = null;
        InputStream is = null;
        int responseCode = 0;

        try {
            try {
                this.hint = "opening conns";
                conn = (HttpConnection) Connector.open(this.url);
                ++stepCounter;
                // Other op types skip the body and go straight to reading the status.
                switch (this.opType) {
                    case 0:
                    case 6:
                        bytesToSend = this.serializeParameters();
                        ++stepCounter;
                        conn.setRequestMethod("POST");
                        // The body is fully serialized before the stream opens, so its exact
                        // length is known for this header.
                        conn.setRequestProperty("Content-Length", Integer.toString(bytesToSend.length));
                        if (SessionManager.keepAlive) {
                            conn.setRequestProperty("Connection", "Keep-Alive");
                        }

                        ++stepCounter;
                        os = conn.openOutputStream();
                        ++stepCounter;
                        os.write(bytesToSend);
                        Sender.requestWrittenMillis = System.currentTimeMillis();
                        Sender.bytesTransferred += bytesToSend.length;
                        ++stepCounter;
                }

                this.hint = "HTTP getResponseCode()";
                // Blocks until the server answers; with a MIDP HttpConnection this also completes
                // sending the request.
                responseCode = conn.getResponseCode();

                // The short cast keeps the low 16 bits, so values up to 32767 ms survive;
                // serializeParameters sends this value in the next request header.
                SessionManager.roundTripMillis = (short) (System.currentTimeMillis() - Sender.requestWrittenMillis);

                ++stepCounter;

                if (responseCode == 200) {
                    if (!this.deserialize) {
                        this.resultCode = 0;
                        return 0;
                    }

                    ++stepCounter;

                    this.hint = "deserializing";
                    int contentLength = (int) conn.getLength();
                    Sender.bytesTransferred += contentLength;
                    is = conn.openInputStream();
                    switch (this.opType) {
                        case 0:
                        case 6:
                            // The reply begins with an error flag, so readResponse is told to read
                            // it first.
                            this.readResponse(is, this.results, true);
                    }

                    ++stepCounter;
                } else {
                    // 503 returns at once, with finally still closing the connection, and skips
                    // the server-error and result checks below; any other non-200 status becomes
                    // 42 and still reaches those checks.
                    if (responseCode != 503) {
                        this.resultCode = 42;
                    } else {
                        this.resultCode = 503;
                        return this.resultCode;
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                if (this.opType == 3) {
                    this.resultCode = 404;
                } else {
                    this.resultCode = 203;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Joins the stage name and the exception text, so the hint shows where the failure
                // happened.
                this.hint = new StringBuffer().append(this.hint).append(" ").append(e.getMessage()).toString();
                if (this.opType == 3) {
                    this.resultCode = 404;
                } else {
                    this.resultCode = 42;
                }
            }
        } finally {
            // Also runs on the early returns above; the streams close before the connection.
            ++stepCounter;

            try {
                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // Decremented even when Connector.open failed, matching the increment made before
                // the try.
                --openConnections;
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // A server error text replaces any code set above, including the catch codes.
        if (this.serverError != null) {
            this.resultCode = 41;
        }

        // Only a clean exchange takes the server's own code; that value must be an Integer, or the
        // cast throws ClassCastException.
        if (this.resultCode == 0 && this.results.containsKey(SessionManager.KEY_RESULT)) {
            this.resultCode = (Integer) this.results.get(SessionManager.KEY_RESULT);
        }

        return this.resultCode;
    }

    /**
     * Builds the whole request in memory: header, opcode, a 16-bit parameter count, then each key
     * byte and its tagged value; key 3 holding Integer 7 becomes 03 'i' 00 00 00 07.
     */
    private byte[] serializeParameters() throws IOException {

        this.hint = "serializeParameters()";
        ByteArrayOutputStream bytesOutputStream = new ByteArrayOutputStream();
        this.out = new DataOutputStream(bytesOutputStream);
        stepCounter += 10;
        // Operation type 4 uses the short header
        if (this.opType != 4) {
            this.out.write(MAGIC_HEADER);
            this.out.writeShort(SessionManager.roundTripMillis);
            this.out.write(4);
            this.out.writeShort(this.invocId);
            this.out.write(255);
        } else {
            this.out.write(SHORT_HEADER);
        }

        this.out.write(this.opCode);
        if (this.opType == 4) {
            this.out.write(0);
        }

        this.out.writeShort(this.params.size());
        stepCounter += 10;
        Enumeration paramKeys = this.params.keys();

        while (paramKeys.hasMoreElements()) {
            Byte paramKey = (Byte) paramKeys.nextElement();
            this.out.write(paramKey.byteValue());
            Object paramValue = this.params.get(paramKey);
            this.writeValue(paramValue, true);
        }

        stepCounter += 10;
        // Closing flushes the data stream, so toByteArray sees every byte.
        this.out.close();
        bytesOutputStream.close();

        stepCounter += 10;
        return bytesOutputStream.toByteArray();
    }

    // Writes a value by its type, preceded by a type tag if tagged is set
    private void writeValue(Object value, boolean tagged) throws IOException {

        // Types are tested in this order; a null value reaches the last branch, where getClass
        // throws NullPointerException, and the IllegalStateException for an unknown type is not an
        // IOException, so it leaves execute uncaught after finally runs.
        if (value instanceof String) {
            this.writeString((String) value, tagged);

        } else if (value instanceof String[]) {
            this.writeStringArray((String[]) value, tagged);

        } else if (value instanceof byte[]) {
            this.writeBytes((byte[]) value, tagged);

        } else if (value instanceof int[]) {
            this.writeIntArray((int[]) value, tagged);

        } else if (value instanceof Hashtable) {
            this.writeTable((Hashtable) value, tagged);

        } else if (value instanceof Vector) {
            this.writeVector((Vector) value, tagged);

        } else if (value instanceof Boolean) {
            this.writeBoolean((Boolean) value, tagged);

        } else if (value instanceof Byte) {
            this.writeByte((Byte) value, tagged);

        } else if (value instanceof Short) {
            this.writeShort((Short) value, tagged);

        } else if (value instanceof Integer) {
            this.writeInteger((Integer) value, tagged);

        } else if (value instanceof Long) {
            this.writeLong((Long) value, tagged);

        } else {
            throw new IllegalStateException(new StringBuffer().append("cannot serialize(): ")
                    .append(value.getClass()).toString());
        }
    }

    private void writeString(String value, boolean tagged) throws IOException {

        if (tagged) {
            this.out.writeByte('s');
        }

        // writeUTF writes a 2-byte length, then modified UTF-8; text over 65535 encoded bytes
        // throws UTFDataFormatException, which execute reports as 42.
        this.out.writeUTF(value);
    }

    private void writeStringArray(String[] value, boolean tagged) throws IOException {
        if (tagged) {
            this.out.writeByte('a');
        }

        // The count takes 16 bits, and the elements carry no tags because all of them are strings.
        this.out.writeShort(value.length);

        for (int index = 0; index < value.length; ++index) {
            this.writeString(value[index], false);
        }
    }

    private void writeBytes(byte[] value, boolean tagged) throws IOException {
        if (tagged) {
            this.out.writeByte('x');
        }
        // The length takes 4 bytes, unlike the 2-byte counts used for string arrays, tables and
        // vectors.
        this.out.writeInt(value.length);
        this.out.write(value, 0, value.length);
    }

    private void writeIntArray(int[] value, boolean tagged) throws IOException {
        if (tagged) {
            this.out.writeByte('n');
        }

        this.out.writeInt(value.length);

        for (int index = 0; index < value.length; ++index) {
            this.out.writeInt(value[index]);
        }
    }

    private void writeInteger(Integer value, boolean tagged) throws IOException {
        if (tagged) {
            this.out.writeByte('i');
        }
        this.out.writeInt(value);
    }

    // Write table to output stream
    private void writeTable(Hashtable value, boolean tagged) throws IOException {
        if (tagged) {
            this.out.writeByte('h');
        }

        // Keys and values are each tagged, so a table may mix types, and readTable reads them back
        // pair by pair.
        this.out.writeShort(value.size());
        Enumeration keys = value.keys();

        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            this.writeValue(key, true);
            this.writeValue(value.get(key), true);
        }
    }

    // Write the vector to output stream; only the first element carries a type tag
    private void writeVector(Vector value, boolean tagged) throws IOException {
        if (tagged) {
            this.out.writeByte('v');
        }

        this.out.writeShort(value.size());
        boolean writeTag = true;
        Enumeration elements = value.elements();

        while (elements.hasMoreElements()) {
            Object element = elements.nextElement();
            // Readers apply the first tag to every element, so all elements must share the first
            // element's type; an empty vector writes only its zero count.
            this.writeValue(element, writeTag);
            writeTag = false;
        }

    }

    private void writeBoolean(Boolean value, boolean tagged) throws IOException {
        if (tagged) {
            this.out.writeByte('o');
        }

        this.out.writeBoolean(value);
    }

    private void writeShort(Short value, boolean tagged) throws IOException {
        if (tagged) {
            this.out.writeByte('k');
        }

        this.out.writeShort(value);
    }

    private void writeLong(Long value, boolean tagged) throws IOException {
        if (tagged) {
            this.out.writeByte('l');
        }

        this.out.writeLong(value);
    }

    private void writeByte(Byte value, boolean tagged) throws IOException {
        if (tagged) {
            this.out.writeByte('b');
        }

        this.out.writeByte(value);
    }

    /**
     * If the leading flag is set, only a UTF error text follows and goes to serverError; otherwise
     * a 16-bit count precedes entries of one key byte and one tagged value.
     */
    private void readResponse(InputStream stream, Hashtable target, boolean hasErrorFlag) throws IOException {

        this.input = new DataInputStream(stream);
        boolean hasError = false;
        if (hasErrorFlag) {
            hasError = this.input.readBoolean();
        }

        if (hasError) {
            this.serverError = this.input.readUTF();
        } else {
            short entryCount = this.input.readShort();

            for (int index = 0; index < entryCount; ++index) {
                byte key = this.input.readByte();

                Object value = this.readValue();
                if (value != null) {
                    target.put(new Byte(key), value);
                }
            }
        }

        // Closing the data stream also closes the underlying HTTP stream, which execute's finally
        // closes again.
        this.input.close();
        this.input = null;
    }

    private Object readValue() throws IOException {
        // Every tagged value starts with one type byte, read as a char to match the letters
        // writeValue emits.
        char valueType = (char) this.input.readByte();
        return this.readTyped(valueType);
    }

    private final Object readTyped(char valueType) throws IOException {
        // Tags mirror the writers: a string array, b byte, h table, i int, k short, l long, n int
        // array, o boolean, s string, v vector, x bytes.
        switch (valueType) {
            case 'a':
                return this.readStringArray();
            case 'b':
                return this.readByte();
            case 'h':
                return this.readTable();
            case 'i':
                return this.readInteger();
            case 'k':
                return this.readShort();
            case 'l':
                return this.readLong();
            case 'n':
                return this.readIntArray();
            case 'o':
                return this.readBoolean();
            case 's':
                return this.readString();
            case 'v':
                return this.readVector();
            case 'x':
                return this.readBytes();
        }

        System.out.println("missing type: " + valueType);
        // An unknown tag stops parsing, and the IllegalStateException escapes execute instead of
        // becoming a code.
        throw new IllegalStateException(new StringBuffer().append("deserialize(): ").append(valueType).toString());
    }

    private Integer readInteger() throws IOException {

        return new Integer(this.input.readInt());
    }

    private String readString() throws IOException {

        return this.input.readUTF();
    }

    private String[] readStringArray() throws IOException {
        // The strings here are untagged, matching writeStringArray.
        short strCount = this.input.readShort();
        String[] strings = new String[strCount];

        for (int index = 0; index < strings.length; ++index) {
            strings[index] = this.readString();
        }

        return strings;
    }

    private byte[] readBytes() throws IOException {
        int byteCount = this.input.readInt();
        byte[] array = new byte[byteCount];
        // readFully waits for every byte; a stream that ends early throws EOFException, which
        // execute reports as 42.
        this.input.readFully(array, 0, array.length);
        return array;
    }

    private int[] readIntArray() throws IOException {
        int integerCount = this.input.readInt();
        int[] array = new int[integerCount];

        for (int index = 0; index < array.length; ++index) {
            array[index] = this.input.readInt();
        }

        return array;
    }

    // readTable() and writeTable() serialise hashtables as tagged key/value pairs
    private Hashtable readTable() throws IOException {
        short entryCount = this.input.readShort();
        // If the reply repeats a key, the later value overwrites the earlier entry.
        Hashtable table = new Hashtable(entryCount);

        for (int index = 0; index < entryCount; ++index) {
            Object key = this.readValue();
            Object value = this.readValue();
            table.put(key, value);
        }

        return table;
    }

    // All elements share the type tag read before the first one
    private Vector readVector() throws IOException {
        short elementCount = this.input.readShort();
        Vector vector = new Vector(elementCount);
        // An empty vector has no type byte, mirroring writeVector.
        if (elementCount > 0) {
            char elementType = (char) this.input.readByte();

            for (int index = 0; index < elementCount; ++index) {
                vector.addElement(this.readTyped(elementType));
            }
        }

        return vector;
    }

    private Boolean readBoolean() throws IOException {

        return new Boolean(this.input.readBoolean());
    }

    private Short readShort() throws IOException {
        return new Short(this.input.readShort());
    }

    private Long readLong() throws IOException {
        return new Long(this.input.readLong());
    }

    private Byte readByte() throws IOException {
        return new Byte(this.input.readByte());
    }
}
