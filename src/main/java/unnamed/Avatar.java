package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Connection fields with a type marker. type 11 means the fields were set; any other type counts
 * as invalid.
 */
public final class Avatar
    implements Palette
{

    public SpriteImage cache;
    public byte status;
    public int gender;
   public int skin;
   public int face;
   public int glasses;
   public int hat;
   public int beard;
   public int hair;
   public int hairColor;
   public int mouth;
   public int shirt;
   public int eyes;
   public int eyeColor;
   public int flagM;
   public int seat;

    public final void write(DataOutputStream out)
   {
       try
       {
           // Layout: 1 type byte, then 14 ints in this order, 57 bytes in all. read() must mirror
           // it.
           out.writeByte(status);
           out.writeInt(gender);
           out.writeInt(skin);
           out.writeInt(face);
           out.writeInt(glasses);
           out.writeInt(hat);
           out.writeInt(beard);
           out.writeInt(hair);
           out.writeInt(hairColor);
           out.writeInt(mouth);
           out.writeInt(shirt);
           out.writeInt(eyes);
           out.writeInt(eyeColor);
           out.writeInt(flagM);
           out.writeInt(seat);
       }
       catch(Exception e) { return; }
   }

    public final void read(DataInputStream in) throws IOException
   {
       status = in.readByte();
       gender = in.readInt();
       skin = in.readInt();
       face = in.readInt();
       glasses = in.readInt();
       hat = in.readInt();
       beard = in.readInt();
       hair = in.readInt();
       hairColor = in.readInt();
       mouth = in.readInt();
       shirt = in.readInt();
       eyes = in.readInt();
       eyeColor = in.readInt();
       flagM = in.readInt();
       seat = in.readInt();
   }

    public Avatar()
   {
       cache = new SpriteImage();
   }

   public final void copyFrom(Avatar other)
    {
        // Copies sessionId and flagB through flagM. It leaves out flagN, marks the state valid and
        // drops the cache.
        gender = other.gender;
        face = other.face;
        glasses = other.glasses;
        hat = other.hat;
        beard = other.beard;
        hair = other.hair;
        hairColor = other.hairColor;
        mouth = other.mouth;
        shirt = other.shirt;
        eyes = other.eyes;
        eyeColor = other.eyeColor;
        flagM = other.flagM;
        skin = other.skin;
        status = 11;
        clearCache();
    }

    public final byte isSameAs(Avatar other)
    {
        // Returns 1 when sessionId and flagB through flagM match. type, flagN and the cache are
        // not compared.
        if(gender != other.gender || face != other.face || glasses != other.glasses || hat != other.hat || beard != other.beard || hair != other.hair || hairColor != other.hairColor || mouth != other.mouth || shirt != other.shirt || eyes != other.eyes || eyeColor != other.eyeColor || flagM != other.flagM || skin != other.skin || flagM != other.flagM)
            return 0;
        else
            return 1;
    }

   public final void set(int i, int j, int k, int l, int i1, int j1, int k1, int l1, int i2, int j2, int 
            k2, int l2)
    {
        // flagB is set to -1.
        setAll(i, j, k, l, i1, j1, k1, l1, i2, j2, k2, l2, -1);
    }

   /**
    * The parameters after sessionId fill flagC through flagM in order; flagB comes last.
    */
   public final void setAll(int sessionId, int i, int j, int k, int l, int j1, int k1, int l1, int i2, 
            int j2, int k2, int l2, int flagBValue)
    {
        this.gender = sessionId;
        face = i;
        glasses = j;
        hat = k;
        beard = l;
        hair = j1;
        hairColor = k1;
        mouth = l1;
        shirt = i2;
        eyes = j2;
        eyeColor = k2;
        flagM = l2;
        skin = flagBValue;
        // Any change of values invalidates the cached image.
        status = 11;
        clearCache();
    }

   public final byte isInvalid()
    {
        // A new instance has type 0 and counts as invalid until set or read.
        if(status != 11)
            return 1;
        else
            return 0;
    }

   public final void clearCache()
    {
        cache.image = null;
    }

}
