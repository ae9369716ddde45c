/*
 * Holds text as a zero-terminated byte buffer that grows when appended to. Readers such as
 * toBytes, length and equalsString look only at the bytes before the first zero.
 */
package unnamed;

public final class ByteText implements Palette {

    public ByteText() {
        data = new byte[50];
    }

    /**
     * Grows to the needed size plus 16 spare bytes. For example, 45 used bytes plus 10 appended
     * needs 56, so the buffer becomes 72. Copying stops at the first zero in bytes.
     */
    public final ByteText appendBytes(byte bytes[]) {
        // end lands on the current terminator. The appended bytes overwrite it, and a new zero is
        // written after them.
        int end;
        for (end = 0; data[end] != 0; end++)
            ;
        if (end + Engine.cStringLength(bytes) + 1 > data.length) {
            byte tmpBuffer[] = new byte[end + Engine.cStringLength(bytes) + 1 + 16];
            System.arraycopy(data, 0, tmpBuffer, 0, data.length);
            data = null;
            data = new byte[end + Engine.cStringLength(bytes) + 1 + 16];
            System.arraycopy(tmpBuffer, 0, data, 0, tmpBuffer.length);
            System.gc();
        }
        for (int i = 0; i < bytes.length && bytes[i] != 0; i++) {
            data[end] = bytes[i];
            end++;
        }

        data[end] = 0;
        return this;
    }

    public final ByteText appendString(String text) {
        // String.getBytes() encodes with the platform default charset, so a non-ASCII character
        // may take several bytes.
        appendBytes(text.getBytes());
        return this;
    }

    public final ByteText appendBuffer(StringBuffer buffer) {
        appendBytes(buffer.toString().getBytes());
        return this;
    }

    public final byte[] toBytes() {
        int length;
        // Copies only the bytes before the terminator, so the result has no trailing zero. An
        // empty buffer yields a new zero-length array.
        if ((length = Engine.cStringLength(data)) == 0)
            return new byte[0];
        byte result[] = new byte[length];
        for (int i = 0; i < length; i++)
            result[i] = data[i];

        return result;
    }

    public final void setBytes(byte source[]) {
        Engine.copyBytes(data, source);
    }

    public final void setString(String text) {
        setBytes(text.getBytes());
    }

    public final void clear() {
        // Only the first byte is zeroed. The old bytes stay in data, but the zero-terminated scans
        // here stop before them.
        data[0] = 0;
    }

    public final int length() {
        return Engine.cStringLength(data);
    }

    public final byte equalsString(String text) {
        if (Engine.compareCStrings(data, text.getBytes()) == 0)
            return 1;
        return 0;
    }

    public final void normalize() {
        Engine.toUpperCase(data);
    }

    public byte data[];
    
}
