/*
 * Models a request with two required fields, a target uid and a CheckSumInfo, serialized through
 * the Protocol base class. Setters mark slots 4 and 5 of presenceFlags. writeBytes reports unset
 * fields via throwMissingField and otherwise writes marker 1 and the value, while readBytes
 * mirrors that order after the base part.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class GetListAllReq extends Protocol {

	private int targetUid;
	private CheckSumInfo checksum;

	public GetListAllReq() {
		targetUid = 0;
		checksum = null;
		presenceFlags = new boolean[4+2];
		for (int i = 0; i < (4+2); ++i){
			presenceFlags[i] = false;
		}
		setUri(0x35);
	}

	public boolean hasTargetUid() {
		return presenceFlags[4+0];
	}

	public int getTargetUid() {
		return presenceFlags[4+0] ? targetUid : 0 ;
	}

	public GetListAllReq setTargetUid(int val) {
		targetUid = val;
		presenceFlags[4+0] = true;
		return this;
	}

	public boolean hasChecksum() {
		return presenceFlags[4+1];
	}

	public CheckSumInfo getChecksum() {
		return presenceFlags[4+1] ? checksum : null ;
	}

	public GetListAllReq setChecksum(CheckSumInfo val) {
		checksum = val;
		presenceFlags[4+1] = true;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer in) throws _Exception {
		super.readBytes(in);
		// A negative presence int reports target_uid as missing; the value is read only after a
		// non-negative marker.
		if (readInt(in) < 0) {
		throwMissingField("GetListAllReq.readBytes()", "target_uid");
		} else {
		setTargetUid(readInt(in));
		}
		if (readInt(in) < 0) {
		throwMissingField("GetListAllReq.readBytes()", "checksum");
		} else {
		setChecksum((CheckSumInfo)readMessage(in, new CheckSumInfo()));
		}
	}

	@Override
	public void writeBytes(ByteBuffer out) throws _Exception {
		super.writeBytes(out);
		if (!hasTargetUid()) {
		throwMissingField("GetListAllReq.writeBytes()", "target_uid");
		} else {
		out.putInt(1);
		writeInt(out, getTargetUid());
		}
		if (!hasChecksum()) {
		throwMissingField("GetListAllReq.writeBytes()", "checksum");
		} else {
		out.putInt(1);
		writeMessage(out, getChecksum());
		}
	}

}
