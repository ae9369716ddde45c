/*
 * Runs the poker game as a MIDlet and loads bundled resources. The first startApp picks a platform
 * name based on which vendor classes exist, then creates the PokerCanvas and shows it. Later pause
 * and resume calls flip state between 0 and 1, drop or restart the canvas's game thread, and pass
 * event codes 2 and 3 to the engine. The static loaders read a whole resource or a list of
 * length-prefixed byte strings, and give null or partial data on failure.
 */
package AlveNor.Nazara;

import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.Engine;
import unnamed.PokerCanvas;
import unnamed.Palette;

public final class RMIDlet
  extends MIDlet
  implements Palette
{
  public Display display;
  private PokerCanvas game;
  
  public Engine engine;
  
  /**
   * Stays null until the first startApp, then holds Nokia, Motorola or Samsung.
   */
  public String platform = null;
  
  /**
   * 0 while running and 1 after pauseApp; a resume in startApp happens only from 1.
   */
  public byte state = 0;
  public boolean started = false;
  
  public final void startApp()
    throws MIDletStateChangeException
  {
    try
    {
      if ((game == null) && (state == 0))
      {
        // Detect the handset vendor from its proprietary API classes
        platform = "Nokia";
        try
        {
          // Motorola is checked first, so a handset with both classes reports Motorola; with
          // neither class it stays Nokia.
          Class.forName("com.motorola.extensions.ScalableImage");
          
          platform = "Motorola";
        }
        catch (Exception noMotorola)
        {
          try
          {
            Class.forName("com.samsung.util.Vibration");
            
            platform = "Samsung";
          }
          catch (Exception noSamsung) {}
        }
        try
        {
          game = new PokerCanvas(this);
          display = Display.getDisplay(this);
          display.setCurrent(game);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      else if ((started) && (state == 1))
      {
        state = 0;
        game.gameThread = new Thread(game);
        
        game.gameThread.start();
        
        engine.handleEvent((byte)3, (byte)0);
      }
    }
    catch (Exception e) {}
  }
  
  public final void pauseApp()
  {
    if ((started) && (state == 0))
    {
      state = 1;
      game.gameThread = null;
      
      engine.handleEvent((byte)2, (byte)0);
    }
  }
  
  public final void destroyApp(boolean unconditional)
    throws MIDletStateChangeException
  {
    notifyDestroyed();
  }
  
  public final void closeApp()
    throws MIDletStateChangeException
  {
    game.gameThread = null;
    
    destroyApp(true);
  }
  
  /**
   * Counts by reading to the end, so the stream is consumed; a read error returns the count so
   * far, and a 3-byte stream gives 3.
   */
  public static final int getSizeInBytes(DataInputStream in)
  {
    int size = 0;
    try
    {
      while (in.read() != -1) {
        size++;
      }
    }
    catch (Exception e) {}
    return size;
  }
  
  public static final byte[] LoadData(byte[] name)
  {
    return LoadData(new String(name));
  }
  
  public static final byte[] LoadData(String name)
  {
    // A name without a leading slash resolves relative to the String class package. The buffer is
    // sized by available() and filled by readFully. A failure before allocation returns null.
    DataInputStream in = new DataInputStream(name.getClass().getResourceAsStream(name));
    byte[] data = null;
    try
    {
      data = new byte[in.available()];
      
      in.readFully(data);
      
      in.close();
    }
    catch (Exception e) {}
    return data;
  }
  
  /**
   * Expects a big-endian short count, then for each entry a short length and that many bytes, so
   * 00 02 00 01 41 00 00 gives one 1-byte entry and one empty entry. A failure mid-read returns
   * the array with later entries null, or null if the count itself cannot be read.
   */
  public static final byte[][] LoadStringArray(String name)
  {
    DataInputStream in = new DataInputStream(name.getClass().getResourceAsStream(name));
    byte[][] strings = null;
    try
    {
      strings = new byte[in.readShort()][];
      for (int i = 0; i < strings.length; i++)
      {
        strings[i] = new byte[in.readShort()];
        
        in.readFully(strings[i]);
      }
      in.close();
    }
    catch (Exception e) {}
    return strings;
  }
}
