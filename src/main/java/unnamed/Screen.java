/*
 * Base screen state for the Engine: static width, height and Graphics shared by all code, a phase
 * that update dispatches on, and the last key code held in one of two slots. Storing a code in
 * either slot writes -17 to the other, the same value the clear methods write, so at most one slot
 * holds a fresh code.
 */
package unnamed;

import AlveNor.Nazara.RMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDletStateChangeException;

public class Screen
  implements Palette
{
  public static int screenWidth;
  public static int screenHeight;
  public static int canvasHeight;
  
  public byte phase;
  public RMIDlet midlet;
  public static Graphics graphics;
  public int tileSize = 20;
  
  public int currentTime;
  
  public short shortWidth;
  
  public short shortHeight;
  public byte key;
  public byte keyAlt;
  
  /**
   * Converts the colour with Engine.reverseColorBytes and restores the previous colour afterwards,
   * so the caller's drawing colour is unchanged.
   */
  public static void fillScreen(int color)
  {
    int previousColor = graphics.getColor();
    
    int deviceColor = Engine.reverseColorBytes(color);
    graphics.setColor(deviceColor);
    graphics.fillRect(0, 0, screenWidth, screenHeight);
    graphics.setColor(previousColor);
  }
  
  /**
   * The fields set here are static, so each new Screen resets the sizes seen by every instance.
   */
  public Screen(int width, int height)
  {
    canvasHeight = height;
    
    screenWidth = width;
    screenHeight = height;
  }
  
  public final void exit()
  {
    // The players are closed before the MIDlet is destroyed.
    midlet.engine.soundManager.closeAll();
    try
    {
      midlet.destroyApp(true);
    }
    catch (MIDletStateChangeException e)
    {
      e.printStackTrace();
    }
  }
  
  public final void update()
  {
    currentTime = getTime();
    try
    {
      // Only phases 0 and 2 do work. The casts require this object to be an Engine, and errors
      // are printed, not thrown.
      switch (phase)
      {
      case 0: 
        ((Engine)this).updateSplash();
        break;
      case 2: 
        ((Engine)this).updateGame();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Caches the sizes as shorts and always returns 1.
   */
  public byte init()
  {
    currentTime = getTime();
    
    shortWidth = ((short)screenWidth);
    shortHeight = ((short)screenHeight);
    
    return 1;
  }
  
  public static int getTime()
  {
    return Engine.nowMillis();
  }
  
  public final void setKey(byte code)
  {
    key = code;
    
    keyAlt = -17;
  }
  
  public final void setKeyAlt(byte code)
  {
    keyAlt = code;
    
    key = -17;
  }
  
  public final short getKey()
  {
    return (short)key;
  }
  
  public final short getKeyAlt()
  {
    return (short)keyAlt;
  }
  
  public final void clearKey()
  {
    key = -17;
  }
  
  public final void clearKeyAlt()
  {
    keyAlt = -17;
  }
}
