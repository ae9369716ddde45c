package unnamed;

public final class DebugLog implements Palette {
    public static boolean enabled = true;

    public static StringBuffer buffer = null;

    // Only the first message is kept while the buffer is empty.
    public static void append(String s) {
        if (enabled) {
            if (buffer == null) {
                buffer = new StringBuffer();
                buffer.append(s);
            }
        }
    }
}
