/*
 * Carries two optional fields, an int code and a nested VideoInfoDetail payload, after the base
 * fields handled by the superclass. Each has a flag, presenceFlags[4] and [5], that its setter
 * sets and its clear method unsets. Each is written as a marker int, -1 when absent or 1 when
 * present, followed by the value. readBytes must consume the fields in the same order writeBytes
 * emits them: code first, then payload.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class OptionalIntPayloadReq extends Protocol {

	private int code = 0;

	private VideoInfoDetail payload = null;

	public OptionalIntPayloadReq() {
		int count = 6;
		presenceFlags = new boolean[count];
		for (int i = 0; i < count; i++) {
			presenceFlags[i] = false;
		}
		this.setUri(99);
	}

	public boolean hasCode() {
		return presenceFlags[4];
	}

	public int getCode() {
		if (presenceFlags[4]) {
			return code;
		} else {
			return 0;
		}
	}

	public OptionalIntPayloadReq setCode(int value) {
		this.code = value;
		presenceFlags[4] = true;
		return this;
	}

	public OptionalIntPayloadReq clearCode() {
		presenceFlags[4] = false;
		return this;
	}

	public boolean hasPayload() {
		return presenceFlags[5];
	}

	public VideoInfoDetail getPayload() {
		if (presenceFlags[5]) {
			return payload;
		} else {
			return null;
		}
	}

	public OptionalIntPayloadReq setPayload(VideoInfoDetail value) {
		this.payload = value;
		presenceFlags[5] = true;
		return this;
	}

	public OptionalIntPayloadReq clearPayload() {
		presenceFlags[5] = false;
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
		length = readInt(buffer);
		if (length < 0) {
			clearPayload();
		} else {
			// A fresh VideoInfoDetail is handed to readMessage on each read, and the returned
			// object is cast back and stored.
			setPayload((VideoInfoDetail) readMessage(buffer, new VideoInfoDetail()));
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
		if (!hasPayload()) {
			buffer.putInt(-1);
		} else {
			buffer.putInt(1);
			this.writeMessage(buffer, getPayload());
		}
	}
}
