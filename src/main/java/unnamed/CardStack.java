/*
 * Keeps up to seven int values as a bounded stack, with the count in entries[0] and the values in
 * entries[1..7]. push appends and reports 1, or 0 when full. pop and clear only lower the count,
 * so old values stay in their slots. write and read move all eight ints, 32 bytes, in the same
 * order.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CardStack implements Palette
{
  // entries[0] holds the count, entries[1..7] the stored values
  public int entries[];

  public CardStack()
  {
    entries = new int[8];
    entries[0] = 0;
    for(int i = 1; i < 8; i++)
      entries[i] = -1;

  }
  public final void reset()
  {
    entries[0] = 0;
    for(int i = 1; i < 8; i++)
      entries[i] = -1;

  }

  public final void copyFrom(CardStack other)
  {
    for(int i = 0; i < entries.length; i++)
      entries[i] = other.entries[i];

  }

  public final int size() { return entries[0]; }

   public final void pop()
    {
        if(entries[0] > 0)
            entries[0]--;
    }

   public final void clear()
    {
        entries[0] = 0;
    }

  public final byte[] toBytes()
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    write(new DataOutputStream(bytes));
    return bytes.toByteArray();
  }

  public final byte push(Card card)
  {
    // The cap is seven because slot 0 holds the count; an eighth value would index past the array.
    if(entries[0] == 7)
      return 0;
    entries[0]++;
    entries[entries[0]] = card.value;
    return 1;
  }

  public final byte push(int value)
  {
    if(entries[0] == 7)
      return 0;
    entries[0]++;
    entries[entries[0]] = value;
    return 1;
  }

  public final Card getCard(int i)
  {
    Card card = new Card();
    // Index 1 is the bottom entry; any index outside 1..count, including 0, yields a Card set to
    // -1.
    if(i < 1 || i > entries[0])
    {
      card.setCard(-1);
      return card;
    } else
    {
      card.setCard(entries[i]);
      return card;
    }
  }

  public final void setCard(int i, Card card)
  {
    // Slots above the current count are left untouched.
    if(entries[0] < i)
    {
      return;
    } else
    {
      entries[i] = card.value;
      return;
    }
  }

  public final int getValue(int i)
  {
    return entries[i];
  }

  public final void write(DataOutputStream out)
  {
    try
    {
      for(int i = 0; i < 8; i++)
        out.writeInt(entries[i]);

    }
    catch(Exception e) { return; }
  }

  public final void read(DataInputStream in) throws IOException
  {
    for(int i = 0; i < 8; i++)
      entries[i] = in.readInt();

  }
}
