/*
 * A Protocol message with uri 82 that returns an int code and a string token, both optional and
 * stored in presenceFlags slots 4 and 5 after the four header slots. readBytes and writeBytes
 * first delegate to Protocol for the header, then handle code and token in that order, writing -1
 * for an unset field and clearing a field when its marker is negative.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class LoginResult extends Protocol {
	private int code = 0;
	private String token = null;
	
	public LoginResult() {
		presenceFlags = new boolean[6];
		for (int i = 0; i < presenceFlags.length; i++)
			presenceFlags[i] = false;
		setUri(82);
	}
	public boolean hasCode() {
		return presenceFlags[4];
	}
	public int getCode() {
		return (presenceFlags[4] ? code : 0);
	}
	public LoginResult setCode(int i) {
		code = i;
		presenceFlags[4] = true;
		return this;
	}
	/**
	 * Only lowers the flag: the old code stays in the field, but getCode reports 0 until it is set
	 * again.
	 */
	public LoginResult clearCode() {
		presenceFlags[4] = false;
		return this;
	}
	public boolean hasToken() {
		return presenceFlags[5];
	}
	public String getToken() {
		return (presenceFlags[5] ? token : null);
	}
	public LoginResult setToken(String s) {
		token = s;
		presenceFlags[5] = true;
		return this;
	}
	public LoginResult clearToken() {
		presenceFlags[5] = false;
		return this;
	}
	
	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		super.readBytes(buffer);
		if (readInt(buffer) < 0)
			clearCode();
		else
			setCode(readInt(buffer));
		if (readInt(buffer) < 0)
			clearToken();
		else
			setToken(readString(buffer));
	}
	
	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		super.writeBytes(buffer);
		if (!hasCode())
			buffer.putInt(-1);
		else {
			buffer.putInt(1);
			writeInt(buffer, getCode());
		}
		if (!hasToken())
			buffer.putInt(-1);
		else {
			buffer.putInt(1);
			writeString(buffer, getToken());
		}
	}
}
