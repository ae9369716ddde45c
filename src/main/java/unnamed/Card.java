/*
 * Stores one card as a byte 0..51, or -1 for none. Rank is value % 13 and suit is value / 13, so
 * 27 gives rank 1, suit 2.
 */
package unnamed;

public final class Card implements Palette {
    public byte value;

    public Card() {
        value = -1;
    }

    public final void setCard(int v) {
        byte b;
        // The int is narrowed to a byte before the range check, so 260 becomes 4 and is accepted.
        if ((b = (byte) v) >= 0 && b < 52)
            value = b;
        else
            value = -1;
    }

    public final void setCardUnchecked(int v) {
        value = (byte) v;
    }

    public final byte getRank() {
        return (byte) (value % 13);
    }

  
    public static byte rankOf(int card) {
        return (byte) (card % 13);
    }
    
    public final byte getSuit() {
        return (byte) (value / 13);
    }
    public static byte suitOf(int card) {
        return (byte) (card / 13);
    }

    public final byte isValid() {
        if (value >= 0 && value < 52)
            return 1;
        return 0;
    }
}
