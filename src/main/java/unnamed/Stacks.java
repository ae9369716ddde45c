package unnamed;

public final class Stacks implements Palette
{
	public Stacks()
	{
		// Eight rows each, left null until they are assigned.
		this.lemmings = new byte[8][];
		this.heights = new byte[8][];
	}
	
	public byte[][] lemmings;
	public byte[][] heights;
	public int pillars;

}
