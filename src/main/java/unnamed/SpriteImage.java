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
  public final byte createBlank(int paramInt1, int paramInt2)
  {
    try
    {
      image = Image.createImage(paramInt1, paramInt2);
      graphics = image.getGraphics();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return 1;
  }
  
  public final byte loadImage(String paramString)
  {
    try
    {
      image = Image.createImage(paramString);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return 0;
    }
    return 1;
  }
  
  public final byte loadRecolored(String paramString, int paramInt, byte[] paramArrayOfByte)
  {
    byte[] arrayOfByte1 = RMIDlet.LoadData(paramString);
    
    // Each table entry is 6 bytes, so 3 entries span 18 bytes.
    int i = paramInt * 6;
    int j = 0;
    
    // Length of the PNG palette chunk, which follows the IHDR chunk
    ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(arrayOfByte1);
    DataInputStream localDataInputStream1 = new DataInputStream(localByteArrayInputStream);
    try
    {
      localDataInputStream1.skipBytes(33);
      
      j = localDataInputStream1.readInt();
    }
    catch (Exception localException1) {}
    // Colour data starts at byte 41. A length of 48 gives 16 three-byte entries. If the length
    // cannot be read, j stays 0 and no colour is replaced.
    int k = j / 3;
    
    byte[] arrayOfByte2 = arrayOfByte1;
    
    // Replace palette colours found in the table (6 bytes per entry: old and new colour, blue first)
    int m = 0;
    for (int n = 0; n < k * 3; n += 3)
    {
      byte b3 = arrayOfByte2[(41 + n + 0)];
      byte b2 = arrayOfByte2[(41 + n + 1)];
      byte b1 = arrayOfByte2[(41 + n + 2)];
      // Matching uses the colour read before this loop, so if several entries match, the last one
      // wins.
      for (int i1 = 0; i1 < i; i1 += 6) {
        if (b1 == paramArrayOfByte[i1])
        {
          if (b2 == paramArrayOfByte[(i1 + 1)])
          {
            if (b3 == paramArrayOfByte[(i1 + 2)])
            {
              arrayOfByte2[(41 + n + 2)] = paramArrayOfByte[(i1 + 3)];
              
              arrayOfByte2[(41 + n + 1)] = paramArrayOfByte[(i1 + 4)];
              
              arrayOfByte2[(41 + n + 0)] = paramArrayOfByte[(i1 + 5)];
            }
          }
        }
      }
    }
    // Recompute the CRC of the palette chunk
    byte[] arrayOfByte3 = new byte[4 + k * 3];
    arrayOfByte3[0] = 80;
    arrayOfByte3[1] = 76;
    arrayOfByte3[2] = 84;
    arrayOfByte3[3] = 69;
    
    for (m = 0; m < k * 3; m++) {
      arrayOfByte3[(4 + m)] = arrayOfByte2[(41 + m)];
    }
    int i2 = Engine.crc32(arrayOfByte3, arrayOfByte3.length);
    
    // After the copy loop m equals k*3, so the checksum is written right after the colour data.
    // With 16 entries that is bytes 89 to 92.
    arrayOfByte1[(41 + m + 0)] = ((byte)((i2 & 0xFF000000) >>> 24));
    arrayOfByte1[(41 + m + 1)] = ((byte)((i2 & 0xFF0000) >>> 16));
    arrayOfByte1[(41 + m + 2)] = ((byte)((i2 & 0xFF00) >>> 8));
    arrayOfByte1[(41 + m + 3)] = ((byte)(i2 & 0xFF0000FF));
    try
    {
      image = Image.createImage(arrayOfByte1, 0, arrayOfByte1.length);
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();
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
  public final void drawTo(Screen paramScreen, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    if (-1 == paramInt3) {
      paramInt3 = image.getWidth();
    }
    if (-1 == paramInt4) {
      paramInt4 = image.getHeight();
    }
    // Skips drawing when the region lies entirely left of or above the screen.
    if ((paramInt1 < 0) && (paramInt1 + paramInt3 <= 0)) {
      return;
    }
    if ((paramInt2 < 0) && (paramInt2 + paramInt4 <= 0)) {
      return;
    }
    if (paramInt1 + paramInt3 > paramScreen.screenWidth) {
      paramInt3 = paramScreen.screenWidth - paramInt1;
    }
    if (paramInt2 + paramInt4 > paramScreen.screenHeight) {
      paramInt4 = paramScreen.screenHeight - paramInt2;
    }
    paramScreen.graphics.setClip(paramInt1, paramInt2, paramInt3, paramInt4);
    
    // Anchor 20 is TOP|LEFT. The image is shifted back by the offset so the clip shows only the
    // requested region.
    paramScreen.graphics.drawImage(image, paramInt1 - paramInt5, paramInt2 - paramInt6, 20);
    
    // Resets the clip to the full screen so later drawing is not cut.
    paramScreen.graphics.setClip(0, 0, paramScreen.screenWidth, paramScreen.screenHeight);
  }
  
  public final SpriteImage self()
  {
    return this;
  }
}
