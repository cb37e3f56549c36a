/*
 * Carries a request of three required fields, start, end and a CheckSumInfo, and serializes it to
 * and from a ByteBuffer on top of the Protocol base class. Setters mark each field in
 * presenceFlags, and getters return 0 or null for unmarked ones. Both transfer methods handle the
 * base part first, then each field as a presence int plus its value in start, end, checksum order,
 * and read and write must keep that order identical.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class GetHotTopicReq extends Protocol {

	private int start;
	private int end;
	private CheckSumInfo checksum;

	public GetHotTopicReq() {
		start = 0;
		end = 0;
		checksum = null;
		// This class owns slots 4 to 6, one per field in declaration order.
		presenceFlags = new boolean[4+3];
		for (int i = 0; i < (4+3); ++i){
			presenceFlags[i] = false;
		}
		setUri(0x21);
	}

	public boolean hasStart() {
		return presenceFlags[4+0];
	}

	public int getStart() {
		return presenceFlags[4+0] ? start : 0 ;
	}

	public GetHotTopicReq setStart(int val) {
		start = val;
		presenceFlags[4+0] = true;
		return this;
	}

	public boolean hasEnd() {
		return presenceFlags[4+1];
	}

	public int getEnd() {
		return presenceFlags[4+1] ? end : 0 ;
	}

	public GetHotTopicReq setEnd(int val) {
		end = val;
		presenceFlags[4+1] = true;
		return this;
	}

	public boolean hasChecksum() {
		return presenceFlags[4+2];
	}

	public CheckSumInfo getChecksum() {
		return presenceFlags[4+2] ? checksum : null ;
	}

	public GetHotTopicReq setChecksum(CheckSumInfo val) {
		checksum = val;
		presenceFlags[4+2] = true;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer in) throws _Exception {
		super.readBytes(in);
		// A negative presence int is reported as a missing field; any non-negative one, not only
		// 1, leads to reading the value.
		if (readInt(in) < 0) {
		throwMissingField("GetHotTopicReq.readBytes()", "start");
		} else {
		setStart(readInt(in));
		}
		if (readInt(in) < 0) {
		throwMissingField("GetHotTopicReq.readBytes()", "end");
		} else {
		setEnd(readInt(in));
		}
		if (readInt(in) < 0) {
		throwMissingField("GetHotTopicReq.readBytes()", "checksum");
		} else {
		setChecksum((CheckSumInfo)readMessage(in, new CheckSumInfo()));
		}
	}

	@Override
	public void writeBytes(ByteBuffer out) throws _Exception {
		super.writeBytes(out);
		if (!hasStart()) {
		throwMissingField("GetHotTopicReq.writeBytes()", "start");
		} else {
		out.putInt(1);
		writeInt(out, getStart());
		}
		if (!hasEnd()) {
		throwMissingField("GetHotTopicReq.writeBytes()", "end");
		} else {
		out.putInt(1);
		writeInt(out, getEnd());
		}
		if (!hasChecksum()) {
		throwMissingField("GetHotTopicReq.writeBytes()", "checksum");
		} else {
		out.putInt(1);
		writeMessage(out, getChecksum());
		}
	}

}
