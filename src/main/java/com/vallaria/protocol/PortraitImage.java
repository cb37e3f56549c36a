/*
 * Holds a picture as its byte size plus the raw bytes, as a Message2 with two presence slots and
 * no Protocol header. Both fields are required. readBytes and writeBytes handle size and then
 * data, each after a marker int, and send a missing field to reportMissingField.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class PortraitImage extends Message2 {
	private int size = 0;
	private byte[] data = null;
	
	public PortraitImage() {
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
	public PortraitImage setSize(int i) {
		size = i;
		presenceFlags[0] = true;
		return this;
	}
	public boolean hasData() {
		return presenceFlags[1];
	}
	public byte[] getData() {
		return (presenceFlags[1] ? data : null);
	}
	public PortraitImage setData(byte[] b) {
		data = b;
		presenceFlags[1] = true;
		return this;
	}
	
	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		super.readBytes(buffer);
		// The first readInt consumes the marker. Only when that marker is not negative is the
		// second readInt taken as the size, matching the putInt(1) and writeInt pair in
		// writeBytes.
		if (readInt(buffer) < 0)
			reportMissingField("PortraitImage.readBytes()", "size");
		else
			setSize(readInt(buffer));
		if (readInt(buffer) < 0)
			reportMissingField("PortraitImage.readBytes()", "data");
		else
			setData(readByteArray(buffer));
	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		super.writeBytes(buffer);
		if (!hasSize())
			reportMissingField("PortraitImage.writeBytes()", "size");
		else {
			buffer.putInt(1);
			writeInt(buffer, getSize());
		}
		if (!hasData())
			reportMissingField("PortraitImage.writeBytes()", "data");
		else {
			buffer.putInt(1);
			writeByteArray(buffer, getData());
		}
	}
}
