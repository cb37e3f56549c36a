/*
 * Builds a batch request of video ids, kept as long values in a growable array, together with a
 * required CheckSumInfo, and serialises both after the Protocol header. The id list may be empty
 * and is then written as a -1 count. A missing checksum, in either direction, goes to
 * throwMissingField instead of being encoded or stored.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

/**
 *<pre>
 * 批量获取视频信息
 *</pre>
 */
public class GetMultiVideoInfoReq extends Protocol
{
    /**
     * <pre>
     * 视频ID列表
     * </pre>
     */
    private long []		values 		= new long[4];
    /**
     * Count of ids in use; size() returns it and getValue refuses indexes at or above it.
     */
    private int 		count		= 0;
    private int			capacity	= 4;

    /**
     * <pre>
     * 校验和信息
     * </pre>
     */
    private CheckSumInfo checksum;

	public GetMultiVideoInfoReq() {
		presenceFlags = new boolean[6];
		for (int i = 0; i < 6; i++) {
			presenceFlags[i] = false;
		}
		checksum = null;
		this.setUri(0x3A);
	}

	public boolean hasValues() { 
		return count > 0;
	}

	public int size() {
		return count;
	}

	public long getValue(int index) { 
		if (index < 0 || index >= count) {
			// Out-of-range indexes return 0, which cannot be told apart from a stored id of 0.
			return 0;
		}
		return values[index];
	}

	public GetMultiVideoInfoReq setValue(int index, long value) { 
		if (index >= capacity) {
			// Setting index 7 at capacity 4 gives (7+1)*2 = 16 slots; the first count ids are
			// copied and count becomes 8.
			int cap = (index + 1) * 2;
			long[] tmp = new long[cap];
			for (int i = 0; i < count; i++) {
				tmp[i] = values[i];
			}
			values = tmp;
			capacity = cap;
		}
		values[index] = value;
		if (count <= index) {
			count = index + 1;
		}
		return this;
	}

	public GetMultiVideoInfoReq clearValues() { 
		for (int i = 0; i < count; i++) {
			values[i] = 0;
		}
		count = 0;
		return this;
	}

	public boolean hasChecksum() { 
		return presenceFlags[5];
	}

	public CheckSumInfo getChecksum() {
		if (presenceFlags[5]) {
			return checksum;
		}
		return null;
	}

	public GetMultiVideoInfoReq setChecksum(CheckSumInfo value) {
		checksum = value;
		presenceFlags[5] = true;
		return this;
	}

    @Override
    public void readBytes(ByteBuffer bb) throws _Exception {
		super.readBytes(bb);
		long field;
		// read field values
		field = readInt(bb);
		if (field < 0){
			clearValues();
		}
		else {
			clearValues();
			for (int i = 0; i < (int)field; i++) {
				setValue(i, readLong(bb));
			}
		}
		field = readInt(bb);
		// The checksum is required on read: a negative marker is passed to throwMissingField and
		// setChecksum is not reached.
		if (field < 0)
			throwMissingField("GetMultiVideoInfoReq.readBytes()", "checksum");
		else
			setChecksum((CheckSumInfo)readMessage(bb, new CheckSumInfo()));
    }

    
    @Override
    public void writeBytes(ByteBuffer bb) throws _Exception {
		super.writeBytes(bb);
		if (!hasValues()) {
			bb.putInt(-1);
		} else {
			int size = size();
			bb.putInt(size);
			for (int i = 0; i < size; i++) {
				writeLong(bb, getValue(i));
			}
		}
		if (!hasChecksum())
			throwMissingField("GetMultiVideoInfoReq.writeBytes()", "checksum");
		else {
			bb.putInt(1);
			writeMessage(bb, getChecksum());
		}
    }
}
