package unnamed;

public final class Deck implements Palette
{
	public Deck()
	{
		this.cards = new Card[52];
		for ( int i = 0; i < this.cards.length; i++ )
		{
			this.cards[i] = new Card();
		}
	}
	
	public Card[] cards;
	/**
	 * Cards below this index are dealt, and the rest are undealt.
	 */
	public byte dealtCount;
	
	/**
	 * Puts the cards back in value order 0 to 51, with nothing dealt.
	 */
	public final void reset()
	{
		this.dealtCount = 0 ;
		for ( int i = 0; i < 52; i++ )
		{
			this.cards[i].setCard(i);
		}
	}
	
	public final void shuffle()
	{
		byte j = 0 ;
		for ( int i = 0; i < 52; i++ )
		{
			j = Engine.randomBelow(52);
			Card tmp = this.cards[j];
			this.cards[j] = this.cards[i];
			this.cards[i] = tmp;
		}
		this.dealtCount = 0 ;
	}
	
	public final Card draw()
	{
		return drawNearTop();
	}
	
	/**
	 * Searches only the undealt part and matches by value. It returns -1 if the card is already
	 * dealt or not found.
	 */
	private int indexOf( Card c)
	{
		int i = this.dealtCount;
		byte value = c.value;
		while ( (i < 52 ) && ( value  !=  this.cards[i].value ) )
		{
			i++;
		}
		if ( i < 52 )
		{
			return i;
		}
		return -1;
	}
	
	/**
	 * Swaps the card to the boundary and counts it as dealt. It does nothing if the card is not
	 * found among the undealt cards.
	 */
	public final void moveToDealt( Card card)
	{
		int i;
		if ( ( i = indexOf(card) )  !=  -1 )
		{
			Card tmp = this.cards[i];
			this.cards[i] = this.cards[this.dealtCount];
			this.cards[this.dealtCount] = tmp;
			this.dealtCount++;
		}
	}
	
	// Picks one of the next seven undealt cards, or of all that are left, and moves it to the dealt part
	private Card drawNearTop()
	{
		// The random offset is added to dealtCount, so the drawn card comes from the undealt part.
		byte offset = Engine.randomBelow(Engine.min(52 - this.dealtCount, 7));
		int index = this.dealtCount + offset;
		Card card = this.cards[index];
		this.cards[index] = this.cards[this.dealtCount];
		this.cards[this.dealtCount] = card;
		this.dealtCount++;
		return card;
	}
	
	public final Card cardAt( int index)
	{
		return this.cards[index];
	}

}
