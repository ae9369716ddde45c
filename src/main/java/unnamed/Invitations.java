package unnamed;

public final class Invitations implements Palette
{
	public Invitations()
	{
		// Eight rows each, left null until they are assigned.
		this.names = new byte[8][];
		this.ids = new byte[8][];
	}
	
	public byte[][] names;
	public byte[][] ids;
	public int count;

}
