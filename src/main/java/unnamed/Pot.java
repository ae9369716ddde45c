package unnamed;

/**
 * One link in a chain of counters. Each link counts up to its own threshold and passes any excess
 * on to the next link. A threshold of -1 means no limit is set yet.
 */
public final class Pot implements Palette
{
	public final void reset( GameState gcList)
	{
		this.total = 0;
		this.cap = -1;
		this.table = gcList;
		this.next = null;
	}
	
	public final void release()
	{
		if ( this.next  !=  null )
		{
			this.next.release();
			this.next = null;
		}
	}
	
	/**
	 * Adds the range first, then sets a cap from the seat totalBet only when its stack is
	 * empty.
	 */
	public final void add( int initialPosition, ChunkBuffer targetGC)
	{
		addUpTo(initialPosition, targetGC.totalBet);
		if ( targetGC.isAllIn()  ==  1 )
		{
			setCap(targetGC.totalBet);
		}
	}
	
	// from is the amount just added, and to is the seat's totalBet after it.
	private void addUpTo( int from, int to)
	{
		// With no limit, or a range ending at or below it, everything stays in this link.
		if ( ( to <= this.cap ) || ( this.cap  ==  -1 ) )
		{
			this.total += from;
		}
		else
		{
			// Keep what fits below the threshold, pass the rest on
			int start = from;
			if ( ( to - from ) < this.cap )
			{
				start = to - this.cap;
				this.total += from - start;
			}
			ensureNext().addUpTo(start, to);
		}
	}
	
	private Pot ensureNext()
	{
		if ( this.next  ==  null )
		{
			this.next = new Pot();
			this.next.reset(this.table);
		}
		return this.next;
	}
	
	private void increase( int add)
	{
		this.total += add;
	}
	
	/**
	 * Setting the first limit moves every active slot's excess over it down the chain. Lowering
	 * the limit moves the excess between the new and old limits, then pushes the old limit on to
	 * the next link. Raising the limit only forwards it.
	 */
	private void setCap( int limit)
	{
		if ( limit  ==  this.cap )
		{
			return;
		}
		if ( this.cap  ==  -1 )
		{
			this.cap = limit;
			for ( int i = 0; i < GameState.seatCount(); i++ )
			{
				if ( this.table.isSeated(i)  ==  1 )
				{
					int pos;
					if ( ( pos = this.table.getSeat(i).totalBet ) > this.cap )
					{
						int delta = pos - this.cap;
						this.total -= delta;
						ensureNext().increase(delta);
					}
				}
			}
		}
		else if ( limit < this.cap )
		{
			int oldThreshold = this.cap;
			this.cap = limit;
			for ( int j = 0; j < GameState.seatCount(); j++ )
			{
				if ( this.table.isSeated(j)  ==  1 )
				{
					int pos;
					int delta;
					if ( ( pos = this.table.getSeat(j).totalBet ) > oldThreshold )
					{
						pos = oldThreshold;
					}
					if ( pos > this.cap )
					{
						delta = pos - this.cap;
						this.total -= delta;
						ensureNext().increase(delta);
					}
				}
			}
			ensureNext().setCap(oldThreshold);
		}
		else
		{
			ensureNext().setCap(limit);
		}
	}
	
	/**
	 * res must hold at least depth() preallocated entries. The copies are left unlinked.
	 */
	public final void copyTo( Pot[] res)
	{
		int i = 0 ;
		for ( Pot t = this; t  !=  null; t = t.next )
		{
			res[i].total = t.total;
			res[i].cap = t.cap;
			res[i].table = t.table;
			res[i].next = null;
			i++;
		}
	}
	
	public final int depth()
	{
		if ( this.next  ==  null )
		{
			return 1 ;
		}
		return 1  + this.next.depth();
	}
	
	public final int returnUncalledBet()
	{
		return trimLast(null);
	}
	
	private void detachNext()
	{
		this.next = null;
	}
	
	/**
	 * Works only on the last link. It cuts the furthest seat back to the runner-up's totalBet and
	 * refunds that seat. It unlinks the last link once its total reaches zero, and returns the
	 * amount cut, or 0 on a tie.
	 */
	private int trimLast( Pot prev)
	{
		if ( this.next  !=  null )
		{
			return this.next.trimLast(this);
		}
		int maxCnt = 0 ;
		int secondMaxCnt = 0 ;
		int maxIndex = -1;
		for ( int i = 0; i < GameState.seatCount(); i++ )
		{
			if ( this.table.isSeated(i)  ==  1 )
			{
				int pos;
				if ( ( pos = this.table.getSeat(i).totalBet ) > maxCnt )
				{
					secondMaxCnt = maxCnt;
					maxCnt = pos;
					maxIndex = i;
				}
				else if ( pos > secondMaxCnt )
				{
					secondMaxCnt = pos;
				}
			}
		}
		// Cut the leading seat back to the runner-up
		if ( maxCnt > secondMaxCnt )
		{
			ChunkBuffer maxGC = this.table.getSeat(maxIndex);
			int delta = maxCnt - secondMaxCnt;
			this.total -= delta;
			if ( this.cap > 0 )
			{
				this.cap -= delta;
			}
			if ( ( this.total  ==  0 ) && ( prev  !=  null ) )
			{
				prev.detachNext();
			}
			maxGC.returnChips(delta);
			return delta;
		}
		return 0 ;
	}
	
	public int total;
	public int cap;
	public GameState table;
	public Pot next;

}
