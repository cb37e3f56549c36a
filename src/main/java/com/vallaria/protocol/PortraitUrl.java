/*
 * Holds a picture as a size and a link string, as a Message2 with two presence slots and no
 * Protocol header. Both fields are required in both directions. The size travels first and the url
 * string second, each behind a marker int.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class PortraitUrl extends Message2 {
	private int size = 0;
	private String url = null;
	
	public PortraitUrl() {
		presenceFlags = new boolean[2];
		for (int i = 0; i < presenceFlags.length; i++)
			presenceFlags[i] = false;
	}
	public boolean hasSize() {
		return presenceFlags[0];
	}
	public int getSize() {
		return (presenceFlags[0] ? size : 0);
	}
	public PortraitUrl setSize(int i) {
		size = i;
		presenceFlags[0] = true;
		return this;
	}
	public boolean hasUrl() {
		return presenceFlags[1];
	}
	/**
	 * Returns null for an unset url, and also for a url set to null, so hasUrl is the way to tell
	 * these two cases apart.
	 */
	public String getUrl() {
		return (presenceFlags[1] ? url : null);
	}
	public PortraitUrl setUrl(String s) {
		url = s;
		presenceFlags[1] = true;
		return this;
	}
	
	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		super.readBytes(buffer);
		if (readInt(buffer) < 0)
			reportMissingField("PortraitUrl.readBytes()", "size");
		else
			setSize(readInt(buffer));
		if (readInt(buffer) < 0)
			reportMissingField("PortraitUrl.readBytes()", "url");
		else
			setUrl(readString(buffer));
	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		super.writeBytes(buffer);
		if (!hasSize())
			reportMissingField("PortraitUrl.writeBytes()", "size");
		else {
			buffer.putInt(1);
			writeInt(buffer, getSize());
		}
		if (!hasUrl())
			reportMissingField("PortraitUrl.writeBytes()", "url");
		else {
			buffer.putInt(1);
			writeString(buffer, getUrl());
		}
	}
}
