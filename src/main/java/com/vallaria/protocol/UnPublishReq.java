/*
 * Carries a single required long vid after the Protocol base message, tracked by presence flag 4.
 * There is no clear method, and both stream methods call throwMissingField when the vid is absent.
 * The vid is written and read after the base part, behind a presence marker.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class UnPublishReq extends Protocol
{
	// general values
	private long vid;

	// default constructor
	public UnPublishReq()
	{
		super();
		vid = 0;

		this.presenceFlags = new boolean[5];
		for (int i = 0; i < 5; i++) {
        	this.presenceFlags[i] = false;
        }

		this.setUri(11);
	}

	public boolean hasVid()
	{
		return this.presenceFlags[4];
	}

	public long getVid()
	{
		// Returns 0 until setVid has been called, since only setVid raises the flag.
		return this.presenceFlags[4] ? vid : 0;
	}

	public UnPublishReq setVid(long value)
	{
		this.vid = value;
		this.presenceFlags[4] = true;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception
	{
		super.readBytes(buffer);

		// Any negative marker goes to throwMissingField; otherwise 8 bytes are read as the vid.
		if (this.readInt(buffer) < 0) {
			throwMissingField("UnPublishReq.readBytes()", "vid");
		}
		else {
			setVid(this.readLong(buffer));
		}

	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception
	{
		super.writeBytes(buffer);

		// An unset vid goes to throwMissingField before any marker is written.
		if (!hasVid()) {
			throwMissingField("UnPublishReq.writeBytes()", "vid");
		}
		else {
			buffer.putInt(1);
			this.writeLong(buffer, getVid());
		}

	}

} // end of class
