package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A player's look, with a status marker. status 11 means the fields were set; any other status
 * counts as invalid.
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
           // Layout: 1 status byte, then 14 ints in this order, 57 bytes in all. read() must mirror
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
        // Copies gender and skin through flagM. It leaves out seat, marks the avatar valid and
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
        // Returns 1 when gender and skin through flagM match. status, seat and the cache are
        // not compared.
        if(gender != other.gender || face != other.face || glasses != other.glasses || hat != other.hat || beard != other.beard || hair != other.hair || hairColor != other.hairColor || mouth != other.mouth || shirt != other.shirt || eyes != other.eyes || eyeColor != other.eyeColor || flagM != other.flagM || skin != other.skin)
            return 0;
        else
            return 1;
    }

   public final void set(int gender, int face, int glasses, int hat, int beard, int hair, int hairColor, int mouth, int shirt, int eyes, int 
            eyeColor, int flagM)
    {
        // skin is set to -1.
        setAll(gender, face, glasses, hat, beard, hair, hairColor, mouth, shirt, eyes, eyeColor, flagM, -1);
    }

   /**
    * The parameters after gender fill face through flagM in order; skin comes last.
    */
   public final void setAll(int gender, int face, int glasses, int hat, int beard, int hair, int hairColor, int mouth, int shirt, 
            int eyes, int eyeColor, int flagM, int skin)
    {
        this.gender = gender;
        this.face = face;
        this.glasses = glasses;
        this.hat = hat;
        this.beard = beard;
        this.hair = hair;
        this.hairColor = hairColor;
        this.mouth = mouth;
        this.shirt = shirt;
        this.eyes = eyes;
        this.eyeColor = eyeColor;
        this.flagM = flagM;
        this.skin = skin;
        // Any change of values invalidates the cached image.
        status = 11;
        clearCache();
    }

   public final byte isInvalid()
    {
        // A new instance has status 0 and counts as invalid until set or read.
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
