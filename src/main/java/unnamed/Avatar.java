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

    public final void write(DataOutputStream dataoutput)
   {
       try
       {
           // Layout: 1 type byte, then 14 ints in this order, 57 bytes in all. read() must mirror
           // it.
           dataoutput.writeByte(status);
           dataoutput.writeInt(gender);
           dataoutput.writeInt(skin);
           dataoutput.writeInt(face);
           dataoutput.writeInt(glasses);
           dataoutput.writeInt(hat);
           dataoutput.writeInt(beard);
           dataoutput.writeInt(hair);
           dataoutput.writeInt(hairColor);
           dataoutput.writeInt(mouth);
           dataoutput.writeInt(shirt);
           dataoutput.writeInt(eyes);
           dataoutput.writeInt(eyeColor);
           dataoutput.writeInt(flagM);
           dataoutput.writeInt(seat);
       }
       catch(Exception e) { return; }
   }

    public final void read(DataInputStream datainput) throws IOException
   {
       status = datainput.readByte();
       gender = datainput.readInt();
       skin = datainput.readInt();
       face = datainput.readInt();
       glasses = datainput.readInt();
       hat = datainput.readInt();
       beard = datainput.readInt();
       hair = datainput.readInt();
       hairColor = datainput.readInt();
       mouth = datainput.readInt();
       shirt = datainput.readInt();
       eyes = datainput.readInt();
       eyeColor = datainput.readInt();
       flagM = datainput.readInt();
       seat = datainput.readInt();
   }

    public Avatar()
   {
       cache = new SpriteImage();
   }

   public final void copyFrom(Avatar connectionstate)
    {
        // Copies sessionId and flagB through flagM. It leaves out flagN, marks the state valid and
        // drops the cache.
        gender = connectionstate.gender;
        face = connectionstate.face;
        glasses = connectionstate.glasses;
        hat = connectionstate.hat;
        beard = connectionstate.beard;
        hair = connectionstate.hair;
        hairColor = connectionstate.hairColor;
        mouth = connectionstate.mouth;
        shirt = connectionstate.shirt;
        eyes = connectionstate.eyes;
        eyeColor = connectionstate.eyeColor;
        flagM = connectionstate.flagM;
        skin = connectionstate.skin;
        status = 11;
        clearCache();
    }

    public final byte isSameAs(Avatar connectionstate)
    {
        // Returns 1 when sessionId and flagB through flagM match. type, flagN and the cache are
        // not compared.
        if(gender != connectionstate.gender || face != connectionstate.face || glasses != connectionstate.glasses || hat != connectionstate.hat || beard != connectionstate.beard || hair != connectionstate.hair || hairColor != connectionstate.hairColor || mouth != connectionstate.mouth || shirt != connectionstate.shirt || eyes != connectionstate.eyes || eyeColor != connectionstate.eyeColor || flagM != connectionstate.flagM || skin != connectionstate.skin || flagM != connectionstate.flagM)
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
