package unnamed;

public final class Rect
{
	public Rect()
	{
	}
	
	/**
	 * The int arguments are narrowed to short, so values outside the short range wrap around.
	 */
	public Rect( int left, int top, int right, int width)
	{
		this.x = (short)left;
		this.y = (short)top;
		this.width = (short)right;
		this.height = (short)width;
	}
	
	public final void set( int left, int top, int right, int width)
	{
		this.x = (short)left;
		this.y = (short)top;
		this.width = (short)right;
		this.height = (short)width;
	}
	
	public short x;
	public short y;
	public short width;
	public short height;

}
