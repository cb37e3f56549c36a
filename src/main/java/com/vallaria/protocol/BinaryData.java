/*
 * A Protocol message carrying a size and a raw byte array, with its uri set to 22 by the
 * constructor. Slots 0 to 3 of presenceFlags belong to the Protocol header, so its own fields use
 * slots 4 and 5. Both fields are optional: an absent one is written as a -1 marker, and a -1
 * marker read back clears its flag.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class BinaryData extends Protocol {
	private int size = 0;
	private byte[] data = null;
	
	public BinaryData() {
		// Replacing the array discards any flags set while the Protocol constructor ran, so setUri
		// has to run after this line.
		presenceFlags = new boolean[6];
		for (int i = 0; i < presenceFlags.length; i++)
			presenceFlags[i] = false;
		setUri(22);
	}
	public boolean hasSize() {
		return presenceFlags[4];
	}
	public int getSize() {
		return (presenceFlags[4] ? size : 0);
	}
	public BinaryData setSize(int i) {
		size = i;
		presenceFlags[4] = true;
		return this;
	}
	public BinaryData clearSize() {
		presenceFlags[4] = false;
		return this;
	}
	public boolean hasData() {
		return presenceFlags[5];
	}
	public byte[] getData() {
		return (presenceFlags[5] ? data : null);
	}
	public BinaryData setData(byte[] b) {
		data = b;
		presenceFlags[5] = true;
		return this;
	}
	public BinaryData clearData() {
		presenceFlags[5] = false;
		return this;
	}
	
	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		super.readBytes(buffer);
		if (readInt(buffer) < 0)
			clearSize();
		else
			setSize(readInt(buffer));
		if (readInt(buffer) < 0)
			clearData();
		else
			setData(readByteArray(buffer));
	}
	
	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		super.writeBytes(buffer);
		if (!hasSize())
			buffer.putInt(-1);
		else {
			buffer.putInt(1);
			writeInt(buffer, getSize());
		}
		if (!hasData())
			buffer.putInt(-1);
		else {
			buffer.putInt(1);
			writeByteArray(buffer, getData());
		}
	}
}
