/*
 * Eight slots each for inviter and table-name bytes, plus a count.
 */
package unnamed;

public final class Invitations implements Palette
{
	public Invitations()
	{
		this.inviters = new byte[8][];
		this.tableNames = new byte[8][];
	}
	
	public byte[][] inviters;
	public byte[][] tableNames;
	public int count;

}
