package unnamed;

public final class Prefs
{
	public Prefs()
	{
		// Creates the single KeyTables instance together with the object.
		this.store = new KeyTables();
	}
	
	public KeyTables store;

}
