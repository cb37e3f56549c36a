/*
 * Carries two optional ints, first and second, after the Protocol base message, with presence
 * flags 4 and 5. Each field has its own set, clear and has methods that chain by returning this.
 * The two stream methods handle the base part first, then first, then second, each behind its own
 * presence marker.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class IntPairRequest extends Protocol
{
	// general values
	private int first;
	private int second;

	// default constructor
	public IntPairRequest()
	{
		super();
		first = 0;
		second = 0;

		// Slots 4 and 5 hold the presence of first and second; slots 0 to 3 are not used by this
		// class.
		this.presenceFlags = new boolean[6];
		for (int i = 0; i < 6; i++) {
        	this.presenceFlags[i] = false;
        }

		this.setUri(97);
	}

	public boolean hasFirst()
	{
		return this.presenceFlags[4];
	}

	public int getFirst()
	{
		// Once a field is cleared the getter answers 0, even though clearFirst leaves the stored
		// value in place.
		return this.presenceFlags[4] ? first : 0;
	}

	public IntPairRequest setFirst(int value)
	{
		this.first = value;
		this.presenceFlags[4] = true;
		return this;
	}

	public IntPairRequest clearFirst()
	{
		this.presenceFlags[4] = false;
		return this;
	}

	public boolean hasSecond()
	{
		return this.presenceFlags[5];
	}

	public int getSecond()
	{
		return this.presenceFlags[5] ? second : 0;
	}

	public IntPairRequest setSecond(int value)
	{
		this.second = value;
		this.presenceFlags[5] = true;
		return this;
	}

	public IntPairRequest clearSecond()
	{
		this.presenceFlags[5] = false;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception
	{
		super.readBytes(buffer);

		// Each field is read as a marker and then, only if the marker is not negative, an int. A
		// missing first therefore does not shift where second is read from.
		if (this.readInt(buffer) < 0) {
			clearFirst();
		}
		else {
			setFirst(this.readInt(buffer));
		}

		if (this.readInt(buffer) < 0) {
			clearSecond();
		}
		else {
			setSecond(this.readInt(buffer));
		}

	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception
	{
		super.writeBytes(buffer);

		// Every field always writes its marker, -1 when absent or 1 before the value, keeping the
		// layout in step with readBytes.
		if (!hasFirst()) {
			buffer.putInt(-1);
		}
		else {
			buffer.putInt(1);
			this.writeInt(buffer, getFirst());
		}

		if (!hasSecond()) {
			buffer.putInt(-1);
		}
		else {
			buffer.putInt(1);
			this.writeInt(buffer, getSecond());
		}

	}

} // end of class
