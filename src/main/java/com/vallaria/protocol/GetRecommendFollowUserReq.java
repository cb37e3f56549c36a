/*
 * Request with a single required field, a CheckSumInfo, written after the Protocol header behind a
 * marker of 1 and read back only when its marker is non-negative; otherwise throwMissingField is
 * called on both the read and write side.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

/**
 * <pre>
 * 获取推荐关注用户列表
 * </pre>
 */
public class GetRecommendFollowUserReq extends Protocol
{
	
	private CheckSumInfo checksum;

	public GetRecommendFollowUserReq() {
		presenceFlags = new boolean[5];
		for (int i = 0; i < 5; i++) {
			presenceFlags[i] = false;
		}
		checksum = null;
		this.setUri(0x4B);
	}

	public boolean hasChecksum() { 
		// Presence is tracked in presenceFlags[4], the only slot this class reads or sets.
		return presenceFlags[4];
	}

	public CheckSumInfo getChecksum() {
		if (presenceFlags[4]) {
			return checksum;
		}
		return null;
	}

	public GetRecommendFollowUserReq setChecksum(CheckSumInfo value) {
		// A null value still sets the flag, so hasChecksum then reports true.
		checksum = value;
		presenceFlags[4] = true;
		return this;
	}

    @Override
    public void readBytes(ByteBuffer bb) throws _Exception {
		super.readBytes(bb);

		if (readInt(bb) < 0)
			throwMissingField("GetRecommendFollowUserReq.readBytes()", "checksum");
		else
			setChecksum((CheckSumInfo)readMessage(bb, new CheckSumInfo()));
    }

    
    @Override
    public void writeBytes(ByteBuffer bb) throws _Exception {
		super.writeBytes(bb);

		if (!hasChecksum())
			throwMissingField("GetRecommendFollowUserReq.writeBytes()", "checksum");
		else {
			bb.putInt(1);
			writeMessage(bb, getChecksum());
		}
    }
}
