/*
 * Has the same layout and logic as OptionalIntMessageA; only the value given to setUri and the
 * type returned by the setters differ. It holds one optional int, code, flagged in
 * presenceFlags[4] and written as a marker int (-1 absent, 1 present) followed by the value.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class OptionalIntMessageB extends Protocol {

	private int code = 0;

	public OptionalIntMessageB() {
		int count = 5;
		presenceFlags = new boolean[count];
		for (int i = 0; i < count; i++) {
			presenceFlags[i] = false;
		}
		this.setUri(80);
	}

	public boolean hasCode() {
		return presenceFlags[4];
	}

	/**
	 * Yields 0 when the flag is off, even if clearCode left an earlier value in the field.
	 */
	public int getCode() {
		if (presenceFlags[4]) {
			return code;
		} else {
			return 0;
		}
	}

	public OptionalIntMessageB setCode(int value) {
		this.code = value;
		presenceFlags[4] = true;
		return this;
	}

	public OptionalIntMessageB clearCode() {
		presenceFlags[4] = false;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		int length = 0;
		super.readBytes(buffer);
		length = readInt(buffer);
		if (length < 0) {
			clearCode();
		} else {
			setCode(readInt(buffer));
		}
	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		super.writeBytes(buffer);
		if (!hasCode()) {
			buffer.putInt(-1);
		} else {
			buffer.putInt(1);
			this.writeInt(buffer, getCode());
		}
	}
}
