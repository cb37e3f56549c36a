/*
 * Wraps one required UserInfoDetail message after the Protocol base message, tracked by presence
 * flag 4. The stream methods write and read it as a nested message behind a presence marker, and
 * call throwMissingField when it is absent.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class UpdateUserInfoReq extends Protocol
{
	// general values
	private UserInfoDetail user;

	// default constructor
	public UpdateUserInfoReq()
	{
		super();
		user = null;

		this.presenceFlags = new boolean[5];
		for (int i = 0; i < 5; i++) {
        	this.presenceFlags[i] = false;
        }

		this.setUri(86);
	}

	public boolean hasUser()
	{
		return this.presenceFlags[4];
	}

	public UserInfoDetail getUser()
	{
		// The flag, not the reference, decides presence, so setUser(null) leaves hasUser true
		// while this returns null.
		return this.presenceFlags[4] ? user : null;
	}

	public UpdateUserInfoReq setUser(UserInfoDetail value)
	{
		this.user = value;
		this.presenceFlags[4] = true;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception
	{
		super.readBytes(buffer);

		// A negative marker goes to throwMissingField. Otherwise a new UserInfoDetail is filled by
		// readMessage and stored.
		if (this.readInt(buffer) < 0) {
			throwMissingField("UpdateUserInfoReq.readBytes()", "user");
		}
		else {
			setUser((UserInfoDetail)this.readMessage(buffer, new UserInfoDetail()));
		}

	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception
	{
		super.writeBytes(buffer);

		if (!hasUser()) {
			throwMissingField("UpdateUserInfoReq.writeBytes()", "user");
		}
		else {
			// The marker 1 goes first so readBytes knows a nested message follows.
			buffer.putInt(1);
			this.writeMessage(buffer, getUser());
		}

	}

} // end of class
