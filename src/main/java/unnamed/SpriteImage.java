package unnamed;

import AlveNor.Nazara.RMIDlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteImage
  implements Palette
{
  public Image image;
  public Graphics graphics;
  
  /**
   * Creates a mutable image of the given size whose graphics can be drawn into.
   */
  public final byte createBlank(int width, int height)
  {
    try
    {
      image = Image.createImage(width, height);
      graphics = image.getGraphics();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 1;
  }
  
  public final byte loadImage(String path)
  {
    try
    {
      image = Image.createImage(path);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return 0;
    }
    return 1;
  }
  
  public final byte loadRecolored(String path, int entryCount, byte[] colorTable)
  {
    byte[] png = RMIDlet.LoadData(path);
    
    // Each table entry is 6 bytes, so 3 entries span 18 bytes.
    int tableLength = entryCount * 6;
    int paletteLength = 0;
    
    // Length of the PNG palette chunk, which follows the IHDR chunk
    ByteArrayInputStream bytesIn = new ByteArrayInputStream(png);
    DataInputStream in = new DataInputStream(bytesIn);
    try
    {
      in.skipBytes(33);
      
      paletteLength = in.readInt();
    }
    catch (Exception e) {}
    // Colour data starts at byte 41. A length of 48 gives 16 three-byte entries. If the length
    // cannot be read, paletteLength stays 0 and no colour is replaced.
    int paletteEntries = paletteLength / 3;
    
    // Replace palette colours found in the table (6 bytes per entry: old and new colour, blue first)
    int copied = 0;
    for (int offset = 0; offset < paletteEntries * 3; offset += 3)
    {
      byte red = png[(41 + offset + 0)];
      byte green = png[(41 + offset + 1)];
      byte blue = png[(41 + offset + 2)];
      // Matching uses the colour read before this loop, so if several entries match, the last one
      // wins.
      for (int entry = 0; entry < tableLength; entry += 6) {
        if (blue == colorTable[entry])
        {
          if (green == colorTable[(entry + 1)])
          {
            if (red == colorTable[(entry + 2)])
            {
              png[(41 + offset + 2)] = colorTable[(entry + 3)];
              
              png[(41 + offset + 1)] = colorTable[(entry + 4)];
              
              png[(41 + offset + 0)] = colorTable[(entry + 5)];
            }
          }
        }
      }
    }
    // Recompute the CRC of the palette chunk
    byte[] chunk = new byte[4 + paletteEntries * 3];
    chunk[0] = 80;
    chunk[1] = 76;
    chunk[2] = 84;
    chunk[3] = 69;
    
    for (copied = 0; copied < paletteEntries * 3; copied++) {
      chunk[(4 + copied)] = png[(41 + copied)];
    }
    int crc = Engine.crc32(chunk, chunk.length);
    
    // After the copy loop copied equals paletteEntries*3, so the checksum is written right after the colour data.
    // With 16 entries that is bytes 89 to 92.
    png[(41 + copied + 0)] = ((byte)((crc & 0xFF000000) >>> 24));
    png[(41 + copied + 1)] = ((byte)((crc & 0xFF0000) >>> 16));
    png[(41 + copied + 2)] = ((byte)((crc & 0xFF00) >>> 8));
    png[(41 + copied + 3)] = ((byte)(crc & 0xFF));
    try
    {
      image = Image.createImage(png, 0, png.length);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return 0;
    }
    return 1;
  }
  
  public final void release()
  {
    image = null;
  }
  
  public final int getWidth()
  {
    return image.getWidth();
  }
  
  public final int getHeight()
  {
    return image.getHeight();
  }
  
  /**
   * Arguments are x, y, width, height and source offset. A width or height of -1 means the full
   * image. Drawing is clipped, so only the region starting at the offset appears at x, y.
   */
  public final void drawTo(Screen screen, int x, int y, int width, int height, int srcX, int srcY)
  {
    if (-1 == width) {
      width = image.getWidth();
    }
    if (-1 == height) {
      height = image.getHeight();
    }
    // Skips drawing when the region lies entirely left of or above the screen.
    if ((x < 0) && (x + width <= 0)) {
      return;
    }
    if ((y < 0) && (y + height <= 0)) {
      return;
    }
    if (x + width > screen.screenWidth) {
      width = screen.screenWidth - x;
    }
    if (y + height > screen.screenHeight) {
      height = screen.screenHeight - y;
    }
    screen.graphics.setClip(x, y, width, height);
    
    // Anchor 20 is TOP|LEFT. The image is shifted back by the offset so the clip shows only the
    // requested region.
    screen.graphics.drawImage(image, x - srcX, y - srcY, 20);
    
    // Resets the clip to the full screen so later drawing is not cut.
    screen.graphics.setClip(0, 0, screen.screenWidth, screen.screenHeight);
  }
  
  public final SpriteImage self()
  {
    return this;
  }
}
