/*
 * A Protocol message with uri 15 that carries eight fields after the header: login type, account,
 * password, platform, nickname, signature bytes, agent and a nested CheckSumInfo. presenceFlags
 * slots 4 to 11 hold these fields in declaration order. Login type, agent and checksum are
 * required and go to reportMissingField when absent. The five fields between them are optional:
 * each is written as -1 when unset and cleared when read with a negative marker. readBytes and
 * writeBytes must keep the same field order, because the stream has no field tags, only markers.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class PreLoginReq extends Protocol {
	private int loginType = 0;
	private String account = null;
	private String password = null;
	private int platform = 0;
	private String nickname = null;
	private byte[] signature = null;
	private String agent = null;
	private CheckSumInfo checksum = null;
	
	public PreLoginReq() {
		// Twelve slots: 0 to 3 for the Protocol header, 4 to 11 for loginType through checksum.
		// setUri follows so that its flag lands in this new array.
		presenceFlags = new boolean[12];
		for (int i = 0; i < presenceFlags.length; i++)
			presenceFlags[i] = false;
		setUri(15);
	}
	public boolean hasLoginType() {
		return presenceFlags[4];
	}
	public int getLoginType() {
		return (presenceFlags[4] ? loginType : 0);
	}
	public PreLoginReq setLoginType(int i) {
		loginType = i;
		presenceFlags[4] = true;
		return this;
	}
	public boolean hasAccount() {
		return presenceFlags[5];
	}
	public String getAccount() {
		return (presenceFlags[5] ? account : null);
	}
	public PreLoginReq setAccount(String s) {
		account = s;
		presenceFlags[5] = true;
		return this;
	}
	/**
	 * Only the flag drops. The account string stays in the field but is hidden, so getAccount
	 * returns null.
	 */
	public PreLoginReq clearAccount() {
		presenceFlags[5] = false;
		return this;
	}
	public boolean hasPassword() {
		return presenceFlags[6];
	}
	public String getPassword() {
		return (presenceFlags[6] ? password : null);
	}
	public PreLoginReq setPassword(String s) {
		password = s;
		presenceFlags[6] = true;
		return this;
	}
	public PreLoginReq clearPassword() {
		presenceFlags[6] = false;
		return this;
	}
	public boolean hasPlatform() {
		return presenceFlags[7];
	}
	public int getPlatform() {
		return (presenceFlags[7] ? platform : 0);
	}
	public PreLoginReq setPlatform(int i) {
		platform = i;
		presenceFlags[7] = true;
		return this;
	}
	public PreLoginReq clearPlatform() {
		presenceFlags[7] = false;
		return this;
	}
	public boolean hasNickname() {
		return presenceFlags[8];
	}
	public String getNickname() {
		return (presenceFlags[8] ? nickname : null);
	}
	public PreLoginReq setNickname(String s) {
		nickname = s;
		presenceFlags[8] = true;
		return this;
	}
	public PreLoginReq clearNickname() {
		presenceFlags[8] = false;
		return this;
	}

	public boolean hasSignature() {
		return presenceFlags[9];
	}
	public byte[] getSignature() {
		return (presenceFlags[9] ? signature : null);
	}
	/**
	 * The array reference is stored as given, so later changes to the caller's array show up in
	 * what writeBytes sends.
	 */
	public PreLoginReq setSignature(byte[] b) {
		signature = b;
		presenceFlags[9] = true;
		return this;
	}
	public PreLoginReq clearSignature() {
		presenceFlags[9] = false;
		return this;
	}
	public boolean hasAgent() {
		return presenceFlags[10];
	}
	public String getAgent() {
		return (presenceFlags[10] ? agent : null);
	}
	public PreLoginReq setAgent(String s) {
		agent = s;
		presenceFlags[10] = true;
		return this;
	}
	public boolean hasChecksum() {
		return presenceFlags[11];
	}
	public CheckSumInfo getChecksum() {
		return (presenceFlags[11] ? checksum : null);
	}
	public PreLoginReq setChecksum(CheckSumInfo pb) {
		checksum = pb;
		presenceFlags[11] = true;
		return this;
	}
	
	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		super.readBytes(buffer);
		// Each field costs one readInt for its marker and, when that marker is not negative, one
		// typed read for the value. Skipping either read would shift every later field.
		if (readInt(buffer) < 0)
			reportMissingField("PreLoginReq.readBytes()", "login_type");
		else
			setLoginType(readInt(buffer));
		if (readInt(buffer) < 0)
			clearAccount();
		else
			setAccount(readString(buffer));
		if (readInt(buffer) < 0)
			clearPassword();
		else
			setPassword(readString(buffer));
		if (readInt(buffer) < 0)
			clearPlatform();
		else
			setPlatform(readInt(buffer));
		if (readInt(buffer) < 0)
			clearNickname();
		else
			setNickname(readString(buffer));
		// An absent signature only clears its flag, so decoding carries on to the required agent
		// field.
		if (readInt(buffer) < 0)
			clearSignature();
		else
			setSignature(readByteArray(buffer));
		if (readInt(buffer) < 0)
			reportMissingField("PreLoginReq.readBytes()", "agent");
		else
			setAgent(readString(buffer));
		// A new CheckSumInfo is handed to readMessage on each decode, and the cast result is
		// stored through setChecksum.
		if (readInt(buffer) < 0)
			reportMissingField("PreLoginReq.readBytes()", "checksum");
		else
			setChecksum((CheckSumInfo)readMessage(buffer, new CheckSumInfo()));
	}
	
	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		super.writeBytes(buffer);
		if (!hasLoginType())
			reportMissingField("PreLoginReq.writeBytes()", "login_type");
		else {
			buffer.putInt(1);
			writeInt(buffer, getLoginType());
		}
		if (!hasAccount())
			buffer.putInt(-1);
		else {
			buffer.putInt(1);
			writeString(buffer, getAccount());
		}
		if (!hasPassword())
			buffer.putInt(-1);
		else {
			buffer.putInt(1);
			writeString(buffer, getPassword());
		}
		if (!hasPlatform())
			buffer.putInt(-1);
		else {
			buffer.putInt(1);
			writeInt(buffer, getPlatform());
		}
		if (!hasNickname())
			buffer.putInt(-1);
		else {
			buffer.putInt(1);
			writeString(buffer, getNickname());
		}
		// Optional fields such as the signature are written as a lone -1 when unset, so the reader
		// sees the marker and reads no value after it.
		if (!hasSignature())
			buffer.putInt(-1);
		else {
			buffer.putInt(1);
			writeByteArray(buffer, getSignature());
		}
		if (!hasAgent())
			reportMissingField("PreLoginReq.writeBytes()", "agent");
		else {
			buffer.putInt(1);
			writeString(buffer, getAgent());
		}
		if (!hasChecksum())
			reportMissingField("PreLoginReq.writeBytes()", "checksum");
		else {
			buffer.putInt(1);
			writeMessage(buffer, getChecksum());
		}
	}
}
