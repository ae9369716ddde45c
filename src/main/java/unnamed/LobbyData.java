package unnamed;

public final class LobbyData
{
	public LobbyData()
	{
		// Creates the single LobbyLists instance together with the object.
		this.lists = new LobbyLists();
	}
	
	public LobbyLists lists;

}
