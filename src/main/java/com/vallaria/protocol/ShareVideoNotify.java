/*
 * Carries three required fields after the Protocol base message: a long vid, an int share channel
 * and a nested CheckSumInfo message. There are no clear methods, and the stream methods call
 * throwMissingField wherever a field is absent. Fields are read and written in the order vid,
 * share_channel, checksum, each behind a presence marker, after the base part.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class ShareVideoNotify extends Protocol
{
	// general values
	private long vid;
	private int shareChannel;
	private CheckSumInfo checksum;

	// default constructor
	public ShareVideoNotify()
	{
		super();
		vid = 0;
		shareChannel = 0;
		checksum = null;

		// The three fields use presence slots 4, 5 and 6, so the array needs 7 entries.
		this.presenceFlags = new boolean[7];
		for (int i = 0; i < 7; i++) {
        	this.presenceFlags[i] = false;
        }

		this.setUri(64);
	}

	public boolean hasVid()
	{
		return this.presenceFlags[4];
	}

	public long getVid()
	{
		return this.presenceFlags[4] ? vid : 0;
	}

	public ShareVideoNotify setVid(long value)
	{
		this.vid = value;
		this.presenceFlags[4] = true;
		return this;
	}
	public boolean hasShareChannel()
	{
		return this.presenceFlags[5];
	}

	public int getShareChannel()
	{
		return this.presenceFlags[5] ? shareChannel : 0;
	}

	public ShareVideoNotify setShareChannel(int value)
	{
		this.shareChannel = value;
		this.presenceFlags[5] = true;
		return this;
	}
	public boolean hasChecksum()
	{
		return this.presenceFlags[6];
	}

	public CheckSumInfo getChecksum()
	{
		return this.presenceFlags[6] ? checksum : null;
	}
	public ShareVideoNotify setChecksum(CheckSumInfo value)
	{
		this.checksum = value;
		this.presenceFlags[6] = true;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception
	{
		super.readBytes(buffer);

		// A negative marker hands the missing vid to throwMissingField; any other marker is
		// followed by an 8-byte long read.
		if (this.readInt(buffer) < 0) {
			throwMissingField("ShareVideoNotify.readBytes()", "vid");
		}
		else {
			setVid(this.readLong(buffer));
		}

		if (this.readInt(buffer) < 0) {
			throwMissingField("ShareVideoNotify.readBytes()", "share_channel");
		}
		else {
			setShareChannel(this.readInt(buffer));
		}

		if (this.readInt(buffer) < 0) {
			throwMissingField("ShareVideoNotify.readBytes()", "checksum");
		}
		else {
			// A fresh CheckSumInfo is passed in for readMessage to fill, and the cast takes its
			// result back to that type.
			setChecksum((CheckSumInfo)this.readMessage(buffer, new CheckSumInfo()));
		}

	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception
	{
		super.writeBytes(buffer);

		// On the write side the has-check also goes to throwMissingField, so a vid that was never
		// set writes no marker of its own.
		if (!hasVid()) {
			throwMissingField("ShareVideoNotify.writeBytes()", "vid");
		}
		else {
			// The marker 1 tells readBytes that the value follows.
			buffer.putInt(1);
			this.writeLong(buffer, getVid());
		}

		if (!hasShareChannel()) {
			throwMissingField("ShareVideoNotify.writeBytes()", "share_channel");
		}
		else {
			buffer.putInt(1);
			this.writeInt(buffer, getShareChannel());
		}

		if (!hasChecksum()) {
			throwMissingField("ShareVideoNotify.writeBytes()", "checksum");
		}
		else {
			buffer.putInt(1);
			this.writeMessage(buffer, getChecksum());
		}

	}

} // end of class
