/*
 * Holds an optional start and end int and serializes them via the Protocol base class, using
 * presenceFlags slots 4 and 5. Each field travels as a presence int: -1 when unset, or 1 followed
 * by the value when set. readBytes clears both fields first, so a negative marker leaves the field
 * unset.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class RangeRequest extends Protocol {

	private int start;
	private int end;

	public RangeRequest() {
		start = 0;
		end = 0;
		presenceFlags = new boolean[4+2];
		for (int i = 0; i < (4+2); ++i){
			presenceFlags[i] = false;
		}
		setUri(0x3e);
	}

	public boolean hasStart() {
		return presenceFlags[4+0];
	}

	/**
	 * clearStart only drops the flag, so a stale start stays stored but this returns 0.
	 */
	public int getStart() {
		return presenceFlags[4+0] ? start : 0 ;
	}

	public RangeRequest setStart(int val) {
		start = val;
		presenceFlags[4+0] = true;
		return this;
	}

	public RangeRequest clearStart() {
		presenceFlags[4+0] = false;
		return this;
	}

	public boolean hasEnd() {
		return presenceFlags[4+1];
	}

	public int getEnd() {
		return presenceFlags[4+1] ? end : 0 ;
	}

	public RangeRequest setEnd(int val) {
		end = val;
		presenceFlags[4+1] = true;
		return this;
	}

	public RangeRequest clearEnd() {
		presenceFlags[4+1] = false;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer in) throws _Exception {
		super.readBytes(in);
		clearStart();
		if (readInt(in) >= 0){
			setStart(readInt(in));
		}
		clearEnd();
		if (readInt(in) >= 0){
			setEnd(readInt(in));
		}
}

	@Override
	public void writeBytes(ByteBuffer out) throws _Exception {
		super.writeBytes(out);
		if (!hasStart()) {
			out.putInt(-1);
		} else {
			out.putInt(1);
			writeInt(out, getStart());
		}
		if (!hasEnd()) {
			out.putInt(-1);
		} else {
			out.putInt(1);
			writeInt(out, getEnd());
		}
	}

}
