/*
 * Ten preallocated 30-byte line buffers, plus a count and a time-left counter.
 */
package unnamed;

public final class Notices implements Palette
{
	public Notices()
	{
		this.lines = new byte[10][];
		for ( int i = 0; i < this.lines.length; i++ )
		{
			this.lines[i] = new byte[30];
		}
	}
	
	public int count;
	public int timeLeft;
	
	public byte[][] lines;

}
