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
		this.left = (short)left;
		this.top = (short)top;
		this.right = (short)right;
		this.width = (short)width;
	}
	
	public final void set( int left, int top, int right, int width)
	{
		this.left = (short)left;
		this.top = (short)top;
		this.right = (short)right;
		this.width = (short)width;
	}
	
	public short left;
	public short top;
	public short right;
	public short width;

}
