/*
 * A Protocol message with uri 87 that sends an agent string and a nested checksum message after
 * the header, in slots 4 and 5 of presenceFlags. Neither field has a clear method, and both are
 * required. In each direction an absent field is reported through reportMissingField rather than
 * written as a -1 marker.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class SwitchReq extends Protocol {
	private String agent = null;
	private ZenlabexCheckSumInfo checksum = null;
	
	public SwitchReq() {
		presenceFlags = new boolean[6];
		for (int i = 0; i < presenceFlags.length; i++)
			presenceFlags[i] = false;
		// Called after the array is replaced so the uri flag survives. Without this call,
		// writeBytes would report uri as missing.
		setUri(87);
	}
	public boolean hasAgent() {
		return presenceFlags[4];
	}
	public String getAgent() {
		return (presenceFlags[4] ? agent : null);
	}
	public SwitchReq setAgent(String s) {
		agent = s;
		presenceFlags[4] = true;
		return this;
	}
	public boolean hasChecksum() {
		return presenceFlags[5];
	}
	public ZenlabexCheckSumInfo getChecksum() {
		return (presenceFlags[5] ? checksum : null);
	}
	public SwitchReq setChecksum(ZenlabexCheckSumInfo pb) {
		checksum = pb;
		presenceFlags[5] = true;
		return this;
	}
	
	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		super.readBytes(buffer);
		if (readInt(buffer) < 0)
			reportMissingField("ZenlabexSwitchReq.readBytes()", "agent");
		else
			setAgent(readString(buffer));
		if (readInt(buffer) < 0)
			reportMissingField("ZenlabexSwitchReq.readBytes()", "checksum");
		else
			setChecksum((ZenlabexCheckSumInfo)readMessage(buffer, new ZenlabexCheckSumInfo()));
	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		super.writeBytes(buffer);
		if (!hasAgent())
			reportMissingField("ZenlabexSwitchReq.writeBytes()", "agent");
		else {
			buffer.putInt(1);
			writeString(buffer, getAgent());
		}
		// The checksum goes last, so the reader decodes it after the agent string.
		if (!hasChecksum())
			reportMissingField("ZenlabexSwitchReq.writeBytes()", "checksum");
		else {
			buffer.putInt(1);
			writeMessage(buffer, getChecksum());
		}
	}
}
