/*
 * Holds a request with required start and end ints and a CheckSumInfo, encoded to and decoded from
 * a ByteBuffer through the Protocol base class. Each setter marks a presence slot that the getters
 * and writeBytes consult. readBytes reads the base part and then, for each field, a presence int
 * followed by the value, in the same order writeBytes emits them, so the two methods must change
 * together.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class GetHotVideoReq extends Protocol {

	private int start;
	private int end;
	private CheckSumInfo checksum;

	public GetHotVideoReq() {
		start = 0;
		end = 0;
		checksum = null;
		// Slots 4, 5 and 6 track start, end and checksum, and the loop starts every field as
		// unset.
		presenceFlags = new boolean[4+3];
		for (int i = 0; i < (4+3); ++i){
			presenceFlags[i] = false;
		}
		setUri(0x5b);
	}

	public boolean hasStart() {
		return presenceFlags[4+0];
	}

	public int getStart() {
		return presenceFlags[4+0] ? start : 0 ;
	}

	public GetHotVideoReq setStart(int val) {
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

	public GetHotVideoReq setEnd(int val) {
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

	public GetHotVideoReq setChecksum(CheckSumInfo val) {
		checksum = val;
		presenceFlags[4+2] = true;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer in) throws _Exception {
		super.readBytes(in);
		if (readInt(in) < 0) {
		throwMissingField("GetHotVideoReq.readBytes()", "start");
		} else {
		setStart(readInt(in));
		}
		if (readInt(in) < 0) {
		throwMissingField("GetHotVideoReq.readBytes()", "end");
		} else {
		setEnd(readInt(in));
		}
		if (readInt(in) < 0) {
		throwMissingField("GetHotVideoReq.readBytes()", "checksum");
		} else {
		setChecksum((CheckSumInfo)readMessage(in, new CheckSumInfo()));
		}
	}

	@Override
	public void writeBytes(ByteBuffer out) throws _Exception {
		super.writeBytes(out);
		// An unset field is reported through throwMissingField rather than written; a set one goes
		// out as marker 1 and then its value.
		if (!hasStart()) {
		throwMissingField("GetHotVideoReq.writeBytes()", "start");
		} else {
		out.putInt(1);
		writeInt(out, getStart());
		}
		if (!hasEnd()) {
		throwMissingField("GetHotVideoReq.writeBytes()", "end");
		} else {
		out.putInt(1);
		writeInt(out, getEnd());
		}
		if (!hasChecksum()) {
		throwMissingField("GetHotVideoReq.writeBytes()", "checksum");
		} else {
		out.putInt(1);
		writeMessage(out, getChecksum());
		}
	}

}
