/*
 * Carries three optional strings, label, detail and tag, flagged in presenceFlags[4], [5] and [6]
 * and serialized in that order after the base fields. Each is written as a marker int, either -1
 * when absent or 1 followed by writeString. readBytes reads them back in the same sequence, so
 * reordering either method alone misaligns the stream.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class OptionalStringsMessage extends Protocol {

	private String label = null;

	private String detail = null;

	private String tag = null;

	public OptionalStringsMessage() {
		int count = 7;
		presenceFlags = new boolean[count];
		for (int i = 0; i < count; i++) {
			presenceFlags[i] = false;
		}
		this.setUri(95);
	}

	public boolean hasLabel() {
		return presenceFlags[4];
	}

	public String getLabel() {
		if (presenceFlags[4]) {
			return label;
		} else {
			return null;
		}
	}

	/**
	 * Marks the field present even when value is null; hasLabel then becomes true and writeBytes
	 * passes that null to writeString.
	 */
	public OptionalStringsMessage setLabel(String value) {
		this.label = value;
		presenceFlags[4] = true;
		return this;
	}

	/**
	 * Only the flag is reset; the old string stays referenced in the field, but getLabel returns
	 * null.
	 */
	public OptionalStringsMessage clearLabel() {
		presenceFlags[4] = false;
		return this;
	}

	public boolean hasDetail() {
		return presenceFlags[5];
	}

	public String getDetail() {
		if (presenceFlags[5]) {
			return detail;
		} else {
			return null;
		}
	}

	public OptionalStringsMessage setDetail(String value) {
		this.detail = value;
		presenceFlags[5] = true;
		return this;
	}

	public OptionalStringsMessage clearDetail() {
		presenceFlags[5] = false;
		return this;
	}

	public boolean hasTag() {
		return presenceFlags[6];
	}

	public String getTag() {
		if (presenceFlags[6]) {
			return tag;
		} else {
			return null;
		}
	}

	public OptionalStringsMessage setTag(String value) {
		this.tag = value;
		presenceFlags[6] = true;
		return this;
	}

	public OptionalStringsMessage clearTag() {
		presenceFlags[6] = false;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		int length = 0;
		super.readBytes(buffer);
		// A negative marker clears the field, so a reused object does not keep a label from an
		// earlier read.
		length = readInt(buffer);
		if (length < 0) {
			clearLabel();
		} else {
			setLabel(readString(buffer));
		}
		length = readInt(buffer);
		if (length < 0) {
			clearDetail();
		} else {
			setDetail(readString(buffer));
		}
		length = readInt(buffer);
		if (length < 0) {
			clearTag();
		} else {
			setTag(readString(buffer));
		}
	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		super.writeBytes(buffer);
		if (!hasLabel()) {
			buffer.putInt(-1);
		} else {
			buffer.putInt(1);
			this.writeString(buffer, getLabel());
		}
		if (!hasDetail()) {
			buffer.putInt(-1);
		} else {
			buffer.putInt(1);
			this.writeString(buffer, getDetail());
		}
		if (!hasTag()) {
			buffer.putInt(-1);
		} else {
			buffer.putInt(1);
			this.writeString(buffer, getTag());
		}
	}
}
