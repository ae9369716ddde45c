package unnamed;

public final class Grid implements Palette
{
	public Grid()
	{
		// Ten rows of 30 bytes each, all zero at construction.
		this.maze = new byte[10][];
		for ( int i = 0; i < this.maze.length; i++ )
		{
			this.maze[i] = new byte[30];
		}
	}
	
	public int row;
	public int column;
	
	public byte[][] maze;

}
