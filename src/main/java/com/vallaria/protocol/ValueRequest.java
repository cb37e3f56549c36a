/*
 * Carries one optional int value after the Protocol base message, tracked by presence flag 4. The
 * value can be set, cleared and read through that flag, and is encoded after the base part behind
 * a presence marker.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class ValueRequest extends Protocol
{
	// general values
	private int value;

	// default constructor
	public ValueRequest()
	{
		super();
		value = 0;

		this.presenceFlags = new boolean[5];
		for (int i = 0; i < 5; i++) {
        	this.presenceFlags[i] = false;
        }

		this.setUri(55);
	}

	public boolean hasValue()
	{
		return this.presenceFlags[4];
	}

	public int getValue()
	{
		return this.presenceFlags[4] ? value : 0;
	}

	public ValueRequest setValue(int value)
	{
		// The parameter shadows the field, so the this. prefix is needed here; without it the
		// field would never change.
		this.value = value;
		this.presenceFlags[4] = true;
		return this;
	}

	public ValueRequest clearValue()
	{
		this.presenceFlags[4] = false;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception
	{
		super.readBytes(buffer);

		// A negative marker clears the value. Any other marker is followed by the int itself.
		if (this.readInt(buffer) < 0) {
			clearValue();
		}
		else {
			setValue(this.readInt(buffer));
		}

	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception
	{
		super.writeBytes(buffer);

		// When absent, only -1 is written, which readBytes turns back into a cleared value.
		if (!hasValue()) {
			buffer.putInt(-1);
		}
		else {
			buffer.putInt(1);
			this.writeInt(buffer, getValue());
		}

	}

} // end of class
