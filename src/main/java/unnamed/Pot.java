package unnamed;

/**
 * One link in a chain of counters. Each link counts up to its own threshold and passes any excess
 * on to the next link. A threshold of -1 means no limit is set yet.
 */
public final class Pot implements Palette
{
	public final void reset( Table gcList)
	{
		this.total = 0;
		this.threshold = -1;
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
	 * Adds the range first, then sets a limit from the buffer position only when the buffer is
	 * empty.
	 */
	public final void accumulate( int initialPosition, Seat targetGC)
	{
		addRange(initialPosition, targetGC.position);
		if ( targetGC.isEmpty()  ==  1 )
		{
			setLimit(targetGC.position);
		}
	}
	
	// from is the amount just added, and to is the slot's position after it.
	private void addRange( int from, int to)
	{
		// With no limit, or a range ending at or below it, everything stays in this link.
		if ( ( to <= this.threshold ) || ( this.threshold  ==  -1 ) )
		{
			this.total += from;
		}
		else
		{
			// Keep what fits below the threshold, pass the rest on
			int start = from;
			if ( ( to - from ) < this.threshold )
			{
				start = to - this.threshold;
				this.total += from - start;
			}
			ensureNext().addRange(start, to);
		}
	}
	
	private Pot ensureNext()
	{
		if ( this.next  ==  null )
		{
			this.next = null;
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
	private void setLimit( int limit)
	{
		if ( limit  ==  this.threshold )
		{
			return;
		}
		if ( this.threshold  ==  -1 )
		{
			this.threshold = limit;
			for ( int i = 0; i < Table.slotCount(); i++ )
			{
				if ( this.table.getState(i)  ==  1 )
				{
					int pos;
					if ( ( pos = this.table.getSlot(i).position ) > this.threshold )
					{
						int delta = pos - this.threshold;
						this.total -= delta;
						ensureNext().increase(delta);
					}
				}
			}
		}
		else if ( limit < this.threshold )
		{
			int oldThreshold = this.threshold;
			this.threshold = limit;
			for ( int j = 0; j < Table.slotCount(); j++ )
			{
				if ( this.table.getState(j)  ==  1 )
				{
					int pos;
					int delta;
					if ( ( pos = this.table.getSlot(j).position ) > oldThreshold )
					{
						pos = oldThreshold;
					}
					if ( pos > this.threshold )
					{
						delta = pos - this.threshold;
						this.total -= delta;
						ensureNext().increase(delta);
					}
				}
			}
			ensureNext().setLimit(oldThreshold);
		}
		else
		{
			ensureNext().setLimit(limit);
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
			res[i].threshold = t.threshold;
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
	
	public final int trim()
	{
		return reduce(null);
	}
	
	private void detachNext()
	{
		this.next = null;
	}
	
	/**
	 * Works only on the last link. It cuts the furthest slot back to the runner-up's position and
	 * rewinds that buffer. It unlinks the last link once its total reaches zero, and returns the
	 * amount cut, or 0 on a tie.
	 */
	private int reduce( Pot prev)
	{
		if ( this.next  !=  null )
		{
			return this.next.reduce(this);
		}
		int maxCnt = 0 ;
		int secondMaxCnt = 0 ;
		int maxIndex = -1;
		for ( int i = 0; i < Table.slotCount(); i++ )
		{
			if ( this.table.getState(i)  ==  1 )
			{
				int pos;
				if ( ( pos = this.table.getSlot(i).position ) > maxCnt )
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
		// Cut the leading slot back to the runner-up
		if ( maxCnt > secondMaxCnt )
		{
			Seat maxGC = this.table.getSlot(maxIndex);
			int delta = maxCnt - secondMaxCnt;
			this.total -= delta;
			if ( this.threshold > 0 )
			{
				this.threshold -= delta;
			}
			if ( ( this.total  ==  0 ) && ( prev  !=  null ) )
			{
				prev.detachNext();
			}
			maxGC.rewind(delta);
			return delta;
		}
		return 0 ;
	}
	
	public int total;
	public int threshold;
	public Table table;
	public Pot next;

}
