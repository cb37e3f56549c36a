/*
 * Holds one optional int count on top of the Protocol base message. The setter and clearer flip
 * presence flag 4, and the getter reads through that flag. readBytes and writeBytes handle the
 * base part first, then the count behind a presence marker, so both sides must keep that order.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class CountRequest extends Protocol
{
	// general values
	private int count;

	// default constructor
	public CountRequest()
	{
		super();
		count = 0;

		// Indices 0 to 3 are never touched by this class; the count's presence lives at index 4,
		// so the array needs 5 slots.
		this.presenceFlags = new boolean[5];
		for (int i = 0; i < 5; i++) {
        	this.presenceFlags[i] = false;
        }

		this.setUri(60);
	}

	public boolean hasCount()
	{
		return this.presenceFlags[4];
	}

	public int getCount()
	{
		// Clearing leaves the old value in the field, so the flag check is what makes a cleared
		// count read back as 0.
		return this.presenceFlags[4] ? count : 0;
	}

	public CountRequest setCount(int value)
	{
		this.count = value;
		this.presenceFlags[4] = true;
		return this;
	}

	public CountRequest clearCount()
	{
		this.presenceFlags[4] = false;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception
	{
		super.readBytes(buffer);

		// A negative marker means no count follows; any other marker is followed by the int value.
		if (this.readInt(buffer) < 0) {
			clearCount();
		}
		else {
			setCount(this.readInt(buffer));
		}

	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception
	{
		super.writeBytes(buffer);

		// An absent count is written as the marker -1 alone, which the negative check in readBytes
		// turns back into a cleared count.
		if (!hasCount()) {
			buffer.putInt(-1);
		}
		else {
			buffer.putInt(1);
			this.writeInt(buffer, getCount());
		}

	}

} // end of class
