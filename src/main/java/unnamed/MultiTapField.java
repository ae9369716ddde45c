/*
 * A keypad text-entry field that turns number-key presses into characters by multi-tap cycling and
 * draws the text with a blinking cursor. setup allocates a zero-terminated buffer of maxLength + 1
 * bytes and must run before draw or handleKey, and release drops that buffer. draw is meant to be
 * called every frame: it renders the text and, for a focused field, calls handleKey. handleKey
 * reads the engine's current key and edits the character at cursor, using pending, lastKey and
 * timeout to decide when that character is committed and the cursor moves on. The key table
 * depends on whether this field is the engine's chat field or numeric field.
 */
package unnamed;

public final class MultiTapField implements Palette
{
	/**
	 * Passes 0 for both poundIsSpace and masked; the next overload passes 0 only for masked.
	 */
	public final void setup( Engine engine, int top, int left, byte fontIndex, byte fontSize, byte focused, byte[] initialText, int maxLength, byte allowDigits)
	{
		setup( engine, top, left, fontIndex, fontSize, focused, initialText, maxLength, allowDigits, (byte)0 , (byte)0 );
	}
	
	public final void setup( Engine engine, int top, int left, byte fontIndex, byte fontSize, byte focused, byte[] initialText, int maxLength, byte allowDigits, byte poundIsSpace)
	{
		setup( engine, top, left, fontIndex, fontSize, focused, initialText, maxLength, allowDigits, poundIsSpace, (byte)0 );
	}
	
	/**
	 * Throws away any previous buffer and starts with the content of initialText, with the cursor
	 * just after it, or on its last character when it fills the buffer. That content must be no
	 * longer than maxLength, or the terminator write goes past the buffer.
	 */
	public final void setup( Engine engine, int top, int left, byte fontIndex, byte fontSize, byte focused, byte[] initialText, int maxLength, byte allowDigits, byte poundIsSpace, byte masked)
	{
		this.engine = engine;
		this.focused = focused;
		this.poundIsSpace = poundIsSpace;
		this.masked = masked;
		this.allowDigits = allowDigits;
		
		this.pending = (byte)0 ;
		// -17 matches no key code, so the first press after setup always starts a new cycle.
		this.lastKey = -17 ;
		this.timeout = 0;
		
		this.text = null;
		this.text = new byte[(maxLength + 1)];
		this.maxLength = maxLength;
		
		Engine.copyBytes(this.text, initialText);
		this.text[Engine.cStringLength(initialText)] = (byte)0 ;
		this.cursor = (byte)Engine.min(Engine.cStringLength(initialText), this.maxLength - 1);
		
		this.bounds.x = (short)left;
		// Derived from left: a left of 10 gives a width of 166.
		this.bounds.width = (short)(176  - left);
		this.fontIndex = fontIndex;
		this.fontSize = fontSize;
		this.bounds.height = (short)(engine.getFontHeight(this.fontSize) + 2);
		// A zero top centres the field vertically on the screen
		if ( 0  ==  top )
		{
			// The shift binds looser than the minus, so this is (screenHeight - height) / 2. For
			// example, a screenHeight of 200 and a height of 14 give 93.
			this.bounds.y = (short)( Screen.screenHeight  - this.bounds.height >> 1 );
		}
		else
		{
			this.bounds.y = (short)top;
		}
	}
	
	public final void release()
	{
		this.text = null;
	}
	
	/**
	 * Handles multi-tap keypad input: repeated presses of the same key cycle
	 * through its characters until the timeout moves the cursor on.
	 */
	public final void handleKey( Engine engine)
	{
		// Each row lists one key's characters in cycle order, padded with zeros; row n serves key
		// code n and row 10 serves key code 11. The tables are rebuilt on every call because the
		// digit-stripping step below edits them in place.
		byte[][] letterKeys = { { (byte)48 , (byte)0 , (byte)0 , (byte)0 , (byte)0  }, { (byte)49 , (byte)0 , (byte)0 , (byte)0 , (byte)0  }, { (byte)65 , (byte)66 , (byte)67 , (byte)50 , (byte)0  }, { (byte)68 , (byte)69 , (byte)70 , (byte)51 , (byte)0  }, { (byte)71 , (byte)72 , (byte)73 , (byte)52 , (byte)0  }, { (byte)74 , (byte)75 , (byte)76 , (byte)53 , (byte)0  }, { (byte)77 , (byte)78 , (byte)79 , (byte)54 , (byte)0  }, { (byte)80 , (byte)81 , (byte)82 , (byte)83 , (byte)55  }, { (byte)84 , (byte)85 , (byte)86 , (byte)56 , (byte)0  }, { (byte)87 , (byte)88 , (byte)89 , (byte)90 , (byte)57  }, { (byte)32 , (byte)0 , (byte)0 , (byte)0 , (byte)0  } };
		byte[][] chatKeys = { { (byte)32 , (byte)48 , (byte)0 , (byte)0 , (byte)0  }, { (byte)49 , (byte)0 , (byte)0 , (byte)0 , (byte)0  }, { (byte)65 , (byte)66 , (byte)67 , (byte)50 , (byte)0  }, { (byte)68 , (byte)69 , (byte)70 , (byte)51 , (byte)0  }, { (byte)71 , (byte)72 , (byte)73 , (byte)52 , (byte)0  }, { (byte)74 , (byte)75 , (byte)76 , (byte)53 , (byte)0  }, { (byte)77 , (byte)78 , (byte)79 , (byte)54 , (byte)0  }, { (byte)80 , (byte)81 , (byte)82 , (byte)83 , (byte)55  }, { (byte)84 , (byte)85 , (byte)86 , (byte)56 , (byte)0  }, { (byte)87 , (byte)88 , (byte)89 , (byte)90 , (byte)57  }, { (byte)32 , (byte)0 , (byte)0 , (byte)0 , (byte)0  } };
		byte[][] digitKeys = { { (byte)48 , (byte)0 , (byte)0 , (byte)0 , (byte)0  }, { (byte)49 , (byte)0 , (byte)0 , (byte)0 , (byte)0  }, { (byte)50 , (byte)0 , (byte)0 , (byte)0 , (byte)0  }, { (byte)51 , (byte)0 , (byte)0 , (byte)0 , (byte)0  }, { (byte)52 , (byte)0 , (byte)0 , (byte)0 , (byte)0  }, { (byte)53 , (byte)0 , (byte)0 , (byte)0 , (byte)0  }, { (byte)54 , (byte)0 , (byte)0 , (byte)0 , (byte)0  }, { (byte)55 , (byte)0 , (byte)0 , (byte)0 , (byte)0  }, { (byte)56 , (byte)0 , (byte)0 , (byte)0 , (byte)0  }, { (byte)57 , (byte)0 , (byte)0 , (byte)0 , (byte)0  }, { (byte)32 , (byte)0 , (byte)0 , (byte)0 , (byte)0  } };
		byte[][] keyTable = letterKeys;
		if ( this  ==  this.engine.game.chatField )
		{
			keyTable = chatKeys;
		}
		// Checked after chatField, so numericField's table wins if the field is both.
		if ( this  ==  this.engine.numericField )
		{
			keyTable = digitKeys;
		}
		byte[] tempText = new byte[(this.maxLength + 1)];
		// Strip the digit from each key's character cycle
		if ( this.allowDigits  ==  0 )
		{
			for ( byte i = (byte)0 ; i < keyTable.length; i = (byte)(i + 1) )
			{
				// Scans from the last column down and zeros only the first digit it finds, so the
				// cycle now ends before it; a row that held only a digit becomes empty.
				for ( int j = 4; j >= 0; j-- )
				{
					if ( ( keyTable[i][j] >= 48  ) && ( keyTable[i][j] <= 57  ) )
					{
						keyTable[i][j] = (byte)0 ;
						break;
					}
				}
			}
		}
		switch ( engine.getKey() )
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 11:
				// Code 11 is ignored unless poundIsSpace is nonzero.
				if ( ( this.poundIsSpace  ==  0 ) && ( engine.getKey()  ==  11 ) )
				{
					// This break comes before clearKey, so the key is left unconsumed.
					break;
				}
				// Pressing a different key while a character is pending commits that character
				// first, so the new one goes into the next slot.
				if ( ( this.lastKey  !=  engine.getKey() ) && ( 1  ==  this.pending ) )
				{
					advanceCursor();
				}
				byte keyIndex = (byte)0 ;
				if ( engine.getKey()  ==  11 )
				{
					keyIndex = (byte)10 ;
				}
				else
				{
					keyIndex = (byte)engine.getKey();
				}
				// An empty row, such as one emptied by digit stripping, makes the key do nothing
				// and leaves it unconsumed.
				if ( 0  ==  keyTable[keyIndex][0] )
				{
					break;
				}
				if ( ( 0  ==  this.text[this.cursor] ) || ( this.pending  ==  0 ) || ( this.lastKey  !=  engine.getKey() ) )
				{
					this.text[this.cursor] = keyTable[keyIndex][0];
				}
				else
				{
					// Same key pressed again: step to the next character of its cycle
					for ( byte i = (byte)0 ; i < 5 ; i = (byte)(i + 1) )
					{
						if ( this.text[this.cursor]  ==  keyTable[keyIndex][i] )
						{
							// After column 4 or the row's last nonzero entry, the cycle wraps to
							// the first character. If the slot's character is not in the row, it
							// stays unchanged.
							if ( ( 4  ==  i ) || ( keyTable[keyIndex][(i + 1)]  ==  0 ) )
							{
								this.text[this.cursor] = keyTable[keyIndex][0];
							}
							else
							{
								this.text[this.cursor] = keyTable[keyIndex][(i + 1)];
							}
							break;
						}
					}
				}
				// The numeric field commits each press at once. Other fields keep the character
				// pending for 800 timeout units, and repeated presses of the same key cycle it
				// during that time.
				if ( this  ==  this.engine.numericField )
				{
					advanceCursor();
				}
				else
				{
					this.pending = (byte)1 ;
					this.timeout = 800;
				}
				this.lastKey = engine.getKey();
				engine.clearKey();
				break;
			// Deletes one character. With maxLength 5, "ABC", cursor 3 and nothing pending, the
			// cursor retreats to 2 and the text becomes "AB". If a character is pending at cursor
			// 2, that slot is cleared and the cursor stays at 2.
			case 15:
				engine.clearKey();
				if ( isEmpty()  ==  0 )
				{
					byte length = (byte)0 ;
					while ( ( 0  !=  this.text[length] ) && ( length < this.maxLength ) )
					{
						tempText[length] = this.text[length];
						length++;
					}
					tempText[length] = (byte)0 ;
					// A full buffer with the cursor on the last slot, such as "ABCDE" at cursor 4,
					// clears slot 4 without moving and leaves "ABCD".
					if ( ( this.pending  ==  0 ) && ( ( ( this.maxLength - 1 ) != this.cursor ) || ( Engine.cStringLength(tempText)  !=  this.maxLength ) ) )
					{
						retreatCursor();
					}
					else
					{
						this.timeout = (this.pending = (byte)0 );
					}
					this.text[this.cursor] = (byte)0 ;
				}
				break;
			case 18:
				engine.clearKey(); break;
			case 19:
				engine.clearKey(); break;
			default:
				break;
		}
		// Counts down by the frame delay; when the count reaches zero, the pending character is
		// committed and the cursor moves on.
		if ( this.timeout > 0 )
		{
			this.timeout -= Engine.frameDelay();
			if ( this.timeout <= 0 )
			{
				advanceCursor();
			}
		}
	}
	
	public final void draw( Engine engine)
	{
		Rect cursorRect = new Rect();
		int length = 0 ;
		// Copies at most maxLength characters, so textBuf always has room for its terminator.
		byte[] textBuf = new byte[(this.maxLength + 1)];
		if ( this.masked  ==  1 )
		{
			// Show asterisks, except for the character still being entered
			while ( ( 0  !=  this.text[length] ) && ( length < this.maxLength ) )
			{
				textBuf[length++] = (byte)42 ;
			}
			textBuf[length] = (byte)0 ;
			// In masked mode, the character at length - 1 is revealed while it is pending.
			if ( ( this.pending  ==  1 ) && ( length > 0 ) )
			{
				textBuf[(length - 1)] = this.text[(length - 1)];
			}
		}
		else
		{
			while ( ( 0  !=  this.text[length] ) && ( length < this.maxLength ) )
			{
				textBuf[length] = this.text[length++];
			}
			textBuf[length] = (byte)0 ;
		}
		engine.drawText(textBuf, this.fontIndex, this.fontSize, (short)(this.bounds.y + 1), this.bounds, (byte)33 );
		int textWidth = engine.measureText(textBuf, this.fontSize);
		// Blinking cursor
		if ( Screen.getTime() / 300 % 2  !=  0 )
		{
			byte cursorWidth = (byte)0 ;
			short cursorX = (short)(this.bounds.x + textWidth);
			// While a character is pending, or the buffer is full with the cursor on its last
			// slot, the underline goes under the last character. Otherwise a 10-wide bar follows
			// the text.
			if ( ( this.pending  ==  1 ) || ( ( ( this.maxLength - 1 ) == this.cursor ) && ( Engine.cStringLength(textBuf)  ==  this.maxLength ) ) )
			{
				cursorWidth = engine.charWidth(textBuf[(Engine.cStringLength(textBuf) - 1)], this.fontSize);
				cursorX = (short)(cursorX - cursorWidth);
				cursorRect.width = (short)cursorWidth;
			}
			else
			{
				cursorRect.width = (short)10 ;
			}
			cursorRect.x = (short)cursorX;
			// A 2-high bar along the bottom edge of the field.
			cursorRect.y = (short)(this.bounds.y + this.bounds.height - 1);
			cursorRect.height = (short)2 ;
			if ( this.focused  ==  1 )
			{
				Engine.drawFrame(Screen.graphics, cursorRect, 0, 16777215, (byte)2 );
			}
		}
		// Keys are handled after drawing, so an edit shows on the next frame.
		if ( this.focused  ==  1 )
		{
			handleKey(engine);
		}
		// A field that has lost the focus keeps the character that was pending.
		else if ( this.pending  ==  1 )
		{
			advanceCursor();
		}
	}
	
	/**
	 * Returns a new array holding the characters before the terminator, or an empty array.
	 */
	public final byte[] getText()
	{
		int len;
		if ( ( len = Engine.cStringLength(this.text) )  ==  0 )
		{
			return new byte[0];
		}
		byte[] bytes = new byte[len];
		for ( int i = 0; i < len; i++ )
		{
			bytes[i] = this.text[i];
		}
		return bytes;
	}
	
	public final byte isEmpty()
	{
		if ( 0  ==  this.text[0] )
		{
			return (byte)1 ;
		}
		return (byte)0 ;
	}
	
	private void advanceCursor()
	{
		this.timeout = (this.pending = (byte)0 );
		// The cursor stops at maxLength - 1, so later input overwrites the last slot instead of
		// growing the text; with maxLength 8 it stops at 7.
		this.cursor = (byte)Engine.min(this.cursor + 1, this.maxLength - 1);
	}
	
	private void retreatCursor()
	{
		this.timeout = (this.pending = (byte)0 );
		this.cursor = (byte)Engine.max(this.cursor - 1, 0);
	}
	
	public MultiTapField()
	{
		this.bounds = new Rect();
	}
	
	/**
	 * Code of the previous handled key, compared with the current key to decide whether to cycle
	 * or start anew.
	 */
	public int lastKey;
	public Engine engine;
	/**
	 * Countdown that is nonzero only while a character is pending; zero means no auto-commit.
	 */
	public int timeout;
	public byte poundIsSpace;
	public byte[] text;
	/**
	 * 1 while the character at cursor can still be cycled, 0 once it is committed.
	 */
	public byte pending;
	public byte cursor;
	public byte focused;
	public byte masked;
	public int maxLength;
	public byte fontIndex;
	public byte fontSize;
	public byte allowDigits;
	public Rect bounds;

}
