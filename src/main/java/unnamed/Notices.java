package unnamed;

public final class Notices implements Palette
{
	public Notices()
	{
		// Ten rows of 30 bytes each, all zero at construction.
		this.messages = new byte[10][];
		for ( int i = 0; i < this.messages.length; i++ )
		{
			this.messages[i] = new byte[30];
		}
	}
	
	public int count;
	public int limit;
	
	public byte[][] messages;

}
