/*
 * Carries a system notice after the Protocol base message, made of a required target uid and
 * message text plus an optional detail string and enabled flag. Presence flags 4 to 7 track the
 * four fields in that order. The stream methods handle them in the same order, calling
 * throwMissingField when target_uid or msg is missing.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class SystemNotify extends Protocol
{
	// general values
	private int targetUid;
	private String msg;
	private String detail;
	private boolean enabled;

	// default constructor
	public SystemNotify()
	{
		super();
		targetUid = 0;
		msg = null;
		detail = null;
		enabled = false;

		// Indices 4 to 7 map to targetUid, msg, detail and enabled, so the array holds 8 slots.
		this.presenceFlags = new boolean[8];
		for (int i = 0; i < 8; i++) {
        	this.presenceFlags[i] = false;
        }

		this.setUri(8);
	}

	public boolean hasTargetUid()
	{
		return this.presenceFlags[4];
	}

	public int getTargetUid()
	{
		return this.presenceFlags[4] ? targetUid : 0;
	}

	public SystemNotify setTargetUid(int value)
	{
		this.targetUid = value;
		this.presenceFlags[4] = true;
		return this;
	}
	public boolean hasMsg()
	{
		return this.presenceFlags[5];
	}

	public String getMsg()
	{
		// A msg that was set to null still counts as present here, because presence comes from the
		// flag and not from the value.
		return this.presenceFlags[5] ? msg : null;
	}

	public SystemNotify setMsg(String value)
	{
		this.msg = value;
		this.presenceFlags[5] = true;
		return this;
	}
	public boolean hasDetail()
	{
		return this.presenceFlags[6];
	}

	public String getDetail()
	{
		return this.presenceFlags[6] ? detail : null;
	}

	public SystemNotify setDetail(String value)
	{
		this.detail = value;
		this.presenceFlags[6] = true;
		return this;
	}

	public SystemNotify clearDetail()
	{
		this.presenceFlags[6] = false;
		return this;
	}

	public boolean hasEnabled()
	{
		return this.presenceFlags[7];
	}

	public boolean isEnabled()
	{
		// When the flag is clear this answers false, which cannot be told apart from an explicit
		// false without calling hasEnabled.
		return this.presenceFlags[7] ? enabled : false;
	}

	public SystemNotify setEnabled(boolean value)
	{
		this.enabled = value;
		this.presenceFlags[7] = true;
		return this;
	}

	public SystemNotify clearEnabled()
	{
		this.presenceFlags[7] = false;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception
	{
		super.readBytes(buffer);

		// The required fields are checked first: a negative marker on target_uid or msg goes to
		// throwMissingField instead of clearing.
		if (this.readInt(buffer) < 0) {
			throwMissingField("SystemNotify.readBytes()", "target_uid");
		}
		else {
			setTargetUid(this.readInt(buffer));
		}

		if (this.readInt(buffer) < 0) {
			throwMissingField("SystemNotify.readBytes()", "msg");
		}
		else {
			setMsg(this.readString(buffer));
		}

		// Detail and enabled are optional, so a negative marker clears them and no payload is
		// read.
		if (this.readInt(buffer) < 0) {
			clearDetail();
		}
		else {
			setDetail(this.readString(buffer));
		}

		if (this.readInt(buffer) < 0) {
			clearEnabled();
		}
		else {
			// The boolean payload is read with readBool, matching writeBool on the write side.
			setEnabled(this.readBool(buffer));
		}

	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception
	{
		super.writeBytes(buffer);

		// The write checks mirror readBytes field for field, so both sides agree on the
		// marker-then-value layout.
		if (!hasTargetUid()) {
			throwMissingField("SystemNotify.writeBytes()", "target_uid");
		}
		else {
			buffer.putInt(1);
			this.writeInt(buffer, getTargetUid());
		}

		if (!hasMsg()) {
			throwMissingField("SystemNotify.writeBytes()", "msg");
		}
		else {
			buffer.putInt(1);
			this.writeString(buffer, getMsg());
		}

		if (!hasDetail()) {
			buffer.putInt(-1);
		}
		else {
			buffer.putInt(1);
			this.writeString(buffer, getDetail());
		}

		// An unset enabled flag is written as -1 and read back as cleared, not as false.
		if (!hasEnabled()) {
			buffer.putInt(-1);
		}
		else {
			buffer.putInt(1);
			this.writeBool(buffer, isEnabled());
		}

	}

} // end of class
