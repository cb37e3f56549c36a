/*
 * Request with three required fields, a long vid, an int cause and a nested CheckSumInfo,
 * serialized after the base fields in that order. Their flags sit at presenceFlags[4] to [6], and
 * each field is written as the marker 1 followed by its value. A missing field, whether unset
 * before writeBytes or marked negative in the input to readBytes, is passed to throwMissingField.
 * There are no clear methods, so a flag once set stays set.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class ReportVideoReq extends Protocol {

	/**
	 * 视频id
	 */
	private long vid = 0;

	/**
	 * 举报原因
	 */
	private int cause = 0;

	private CheckSumInfo checksum = null;

	public ReportVideoReq() {
		int count = 7;
		presenceFlags = new boolean[count];
		for (int i = 0; i < count; i++) {
			presenceFlags[i] = false;
		}
		this.setUri(83);
	}

	public boolean hasVid() {
		return presenceFlags[4];
	}

	public long getVid() {
		if (presenceFlags[4]) {
			return vid;
		} else {
			return 0;
		}
	}

	public ReportVideoReq setVid(long value) {
		this.vid = value;
		presenceFlags[4] = true;
		return this;
	}

	public boolean hasCause() {
		return presenceFlags[5];
	}

	/**
	 * Returns 0 when unset, which looks the same as a stored 0; hasCause tells them apart.
	 */
	public int getCause() {
		if (presenceFlags[5]) {
			return cause;
		} else {
			return 0;
		}
	}

	public ReportVideoReq setCause(int value) {
		this.cause = value;
		presenceFlags[5] = true;
		return this;
	}

	public boolean hasChecksum() {
		return presenceFlags[6];
	}

	public CheckSumInfo getChecksum() {
		if (presenceFlags[6]) {
			return checksum;
		} else {
			return null;
		}
	}

	/**
	 * A null value still sets the flag, so hasChecksum is true and writeBytes passes null to
	 * writeMessage.
	 */
	public ReportVideoReq setChecksum(CheckSumInfo value) {
		this.checksum = value;
		presenceFlags[6] = true;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		int length = 0;
		super.readBytes(buffer);
		length = readInt(buffer);
		if (length < 0) {
			throwMissingField("ReportVideoReq.readBytes()", "vid");
		} else {
			setVid(readLong(buffer));
		}
		length = readInt(buffer);
		if (length < 0) {
			throwMissingField("ReportVideoReq.readBytes()", "cause");
		} else {
			setCause(readInt(buffer));
		}
		length = readInt(buffer);
		if (length < 0) {
			throwMissingField("ReportVideoReq.readBytes()", "checksum");
		} else {
			// A new CheckSumInfo is filled by readMessage and cast back before it is stored.
			setChecksum((CheckSumInfo) readMessage(buffer, new CheckSumInfo()));
		}
	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		super.writeBytes(buffer);
		if (!hasVid()) {
			throwMissingField("ReportVideoReq.writeBytes()", "vid");
		} else {
			buffer.putInt(1);
			this.writeLong(buffer, getVid());
		}
		if (!hasCause()) {
			throwMissingField("ReportVideoReq.writeBytes()", "cause");
		} else {
			buffer.putInt(1);
			this.writeInt(buffer, getCause());
		}
		if (!hasChecksum()) {
			throwMissingField("ReportVideoReq.writeBytes()", "checksum");
		} else {
			buffer.putInt(1);
			this.writeMessage(buffer, getChecksum());
		}
	}
}
