/*
 * A rectangle of short fields; every int argument is cast to short, so values outside the short
 * range wrap.
 */
package unnamed;

public final class Rect
{
	public Rect()
	{
	}
	
	public Rect( int x, int y, int w, int h)
	{
		this.x = (short)x;
		this.y = (short)y;
		this.width = (short)w;
		this.height = (short)h;
	}
	
	public final void set( int x, int y, int w, int h)
	{
		this.x = (short)x;
		this.y = (short)y;
		this.width = (short)w;
		this.height = (short)h;
	}
	
	public short x;
	public short y;
	public short width;
	public short height;

}
