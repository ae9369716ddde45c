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
    public byte type;
    public int sessionId;
   public int flagB;
   public int flagC;
   public int flagD;
   public int flagE;
   public int flagF;
   public int flagG;
   public int flagH;
   public int flagI;
   public int flagJ;
   public int flagK;
   public int flagL;
   public int flagM;
   public int flagN;

    public final void write(DataOutputStream dataoutput)
   {
       try
       {
           // Layout: 1 type byte, then 14 ints in this order, 57 bytes in all. read() must mirror
           // it.
           dataoutput.writeByte(type);
           dataoutput.writeInt(sessionId);
           dataoutput.writeInt(flagB);
           dataoutput.writeInt(flagC);
           dataoutput.writeInt(flagD);
           dataoutput.writeInt(flagE);
           dataoutput.writeInt(flagF);
           dataoutput.writeInt(flagG);
           dataoutput.writeInt(flagH);
           dataoutput.writeInt(flagI);
           dataoutput.writeInt(flagJ);
           dataoutput.writeInt(flagK);
           dataoutput.writeInt(flagL);
           dataoutput.writeInt(flagM);
           dataoutput.writeInt(flagN);
       }
       catch(Exception e) { return; }
   }

    public final void read(DataInputStream datainput) throws IOException
   {
       type = datainput.readByte();
       sessionId = datainput.readInt();
       flagB = datainput.readInt();
       flagC = datainput.readInt();
       flagD = datainput.readInt();
       flagE = datainput.readInt();
       flagF = datainput.readInt();
       flagG = datainput.readInt();
       flagH = datainput.readInt();
       flagI = datainput.readInt();
       flagJ = datainput.readInt();
       flagK = datainput.readInt();
       flagL = datainput.readInt();
       flagM = datainput.readInt();
       flagN = datainput.readInt();
   }

    public Avatar()
   {
       cache = new SpriteImage();
   }

   public final void copyFrom(Avatar connectionstate)
    {
        // Copies sessionId and flagB through flagM. It leaves out flagN, marks the state valid and
        // drops the cache.
        sessionId = connectionstate.sessionId;
        flagC = connectionstate.flagC;
        flagD = connectionstate.flagD;
        flagE = connectionstate.flagE;
        flagF = connectionstate.flagF;
        flagG = connectionstate.flagG;
        flagH = connectionstate.flagH;
        flagI = connectionstate.flagI;
        flagJ = connectionstate.flagJ;
        flagK = connectionstate.flagK;
        flagL = connectionstate.flagL;
        flagM = connectionstate.flagM;
        flagB = connectionstate.flagB;
        type = 11;
        clearCache();
    }

    public final byte isSameAs(Avatar connectionstate)
    {
        // Returns 1 when sessionId and flagB through flagM match. type, flagN and the cache are
        // not compared.
        if(sessionId != connectionstate.sessionId || flagC != connectionstate.flagC || flagD != connectionstate.flagD || flagE != connectionstate.flagE || flagF != connectionstate.flagF || flagG != connectionstate.flagG || flagH != connectionstate.flagH || flagI != connectionstate.flagI || flagJ != connectionstate.flagJ || flagK != connectionstate.flagK || flagL != connectionstate.flagL || flagM != connectionstate.flagM || flagB != connectionstate.flagB || flagM != connectionstate.flagM)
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
        this.sessionId = sessionId;
        flagC = i;
        flagD = j;
        flagE = k;
        flagF = l;
        flagG = j1;
        flagH = k1;
        flagI = l1;
        flagJ = i2;
        flagK = j2;
        flagL = k2;
        flagM = l2;
        flagB = flagBValue;
        // Any change of values invalidates the cached image.
        type = 11;
        clearCache();
    }

   public final byte isInvalid()
    {
        // A new instance has type 0 and counts as invalid until set or read.
        if(type != 11)
            return 1;
        else
            return 0;
    }

   public final void clearCache()
    {
        cache.image = null;
    }

}
