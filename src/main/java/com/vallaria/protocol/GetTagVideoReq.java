/*
 * Request for the videos under one tag, carrying the tag string, start and end positions and a
 * CheckSumInfo, all of them required. presenceFlags slots 4 to 7 record which setters have run.
 * writeBytes sends each field as a marker of 1 plus its value in the order tag, start, end,
 * checksum, and readBytes reads that same order. Either side hands any unset or negatively marked
 * field to throwMissingField instead.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

/**
 *<pre>
 * 请求标签下的视频
 *</pre>
 */
public class GetTagVideoReq extends Protocol
{
    /**
     * <pre>
     * 标签
     * </pre>
     */
    private String tag = null;

    /**
     * <pre>
     * 起始位置
     * </pre>
     */
    private int start;

    /**
     * <pre>
     * 终止位置
     * </pre>
     */
    private int end;

    /**
     * <pre>
     * 校验和信息
     * </pre>
     */
    private CheckSumInfo checksum;

	public GetTagVideoReq() {
		presenceFlags = new boolean[8];
		for (int i = 0; i < 8; i++) {
			presenceFlags[i] = false;
		}
		start = 0;
		end = 0;
		checksum = null;
		this.setUri(0x51);
	}

	public boolean hasTag() { 
		return presenceFlags[4];
	}

	public String getTag() { 
		// Returns null until setTag has run; setTag(null) also marks the tag present.
		return presenceFlags[4] ? tag : null;
	}

	public GetTagVideoReq setTag(String value) { 
		tag = value;
		presenceFlags[4] = true;
		return this;
	}

	public boolean hasStart() { 
		return presenceFlags[5];
	}

	public int getStart() { 
		// start and end read as 0 when unset; hasStart and hasEnd separate that from a real 0.
		return presenceFlags[5] ? start : 0;
	}

	public GetTagVideoReq setStart(int value) { 
		start = value;
		presenceFlags[5] = true;
		return this;
	}

	public boolean hasEnd() { 
		return presenceFlags[6];
	}

	public int getEnd() { 
		return presenceFlags[6] ? end : 0;
	}

	public GetTagVideoReq setEnd(int value) { 
		end = value;
		presenceFlags[6] = true;
		return this;
	}

	public boolean hasChecksum() { 
		return presenceFlags[7];
	}

	public CheckSumInfo getChecksum() {
		if (presenceFlags[7]) {
			return checksum;
		}
		return null;
	}

	public GetTagVideoReq setChecksum(CheckSumInfo value) {
		checksum = value;
		presenceFlags[7] = true;
		return this;
	}

    @Override
    public void readBytes(ByteBuffer bb) throws _Exception {
		super.readBytes(bb);

		// The marker's sign alone decides presence; a non-negative marker is followed by the
		// string itself.
		if (readInt(bb) < 0)
			throwMissingField("GetTagVideoReq.readBytes()", "tag");
		else
			setTag(readString(bb));
		if (readInt(bb) < 0)
			throwMissingField("GetTagVideoReq.readBytes()", "start");
		else
			setStart(readInt(bb));
		if (readInt(bb) < 0)
			throwMissingField("GetTagVideoReq.readBytes()", "end");
		else
			setEnd(readInt(bb));
		if (readInt(bb) < 0)
			throwMissingField("GetTagVideoReq.readBytes()", "checksum");
		else
			setChecksum((CheckSumInfo)readMessage(bb, new CheckSumInfo()));
    }

    
    @Override
    public void writeBytes(ByteBuffer bb) throws _Exception {
		super.writeBytes(bb);

		if (!hasTag())
			throwMissingField("GetTagVideoReq.writeBytes()", "tag");
		else {
			// Present fields always get the marker 1; the receiving readBytes needs only a
			// non-negative value.
			bb.putInt(1);
			writeString(bb, getTag());
		}
		if (!hasStart())
			throwMissingField("GetTagVideoReq.writeBytes()", "start");
		else {
			bb.putInt(1);
			writeInt(bb, getStart());
		}
		if (!hasEnd())
			throwMissingField("GetTagVideoReq.writeBytes()", "end");
		else {
			bb.putInt(1);
			writeInt(bb, getEnd());
		}
		if (!hasChecksum())
			throwMissingField("GetTagVideoReq.writeBytes()", "checksum");
		else {
			bb.putInt(1);
			writeMessage(bb, getChecksum());
		}
    }
}
