/*
 * Carries a location query made of latitude and longitude as doubles, start and end positions as
 * ints, and a CheckSumInfo, and reads or writes them after the Protocol header. Every field is
 * required. Presence bits 4 to 8 track which fields have been set, and any field that is unset, or
 * that arrives with a negative marker, is sent to throwMissingField instead of being encoded or
 * stored. Fields go on the wire in the fixed order latitude, longitude, start, end, checksum, so
 * readBytes and writeBytes must list them identically.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

/**
 *<pre>
 * 请求获取附近用户的视频
 *</pre>
 */
public class GetNearByVideoReq extends Protocol
{
   	/**
   	 * <pre>
   	 * 纬度
   	 * </pre>
   	 */
   	private double latitude; 

   	/**
   	 * <pre>
   	 * 经度
   	 * </pre>
   	 */
   	private double longitude; 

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
   	private CheckSumInfo checksum = null;

       
       /**
        * presenceFlags gets nine slots, but this class uses only indices 4 through 8.
        */
       public GetNearByVideoReq() {
   		presenceFlags = new boolean[9];
   		for (int i = 0; i < 9; i++) {
   			presenceFlags[i] = false;
   		}
   		latitude = 0;
   		longitude = 0;
   		start = 0;
   		end = 0;
   		checksum = null;
   		this.setUri(0x47);
   	}
       
   	public boolean hasLatitude() { 
   		return presenceFlags[4];
   	}

   	public double getLatitude() { 
   		// Returns 0 until setLatitude has run, so a 0 result is a real coordinate only when
   		// hasLatitude is true.
   		return presenceFlags[4] ? latitude : 0;
   	}

   	public GetNearByVideoReq setLatitude(double value) { 
   		latitude = value;
   		presenceFlags[4] = true;
   		return this;
   	}

   	public boolean hasLongitude() { 
   		return presenceFlags[5];
   	}

   	public double getLongitude() { 
   		return presenceFlags[5] ? longitude : 0;
   	}

   	public GetNearByVideoReq setLongitude(double value) { 
   		longitude = value;
   		presenceFlags[5] = true;
   		return this;
   	}

   	public boolean hasStart() { 
   		return presenceFlags[6];
   	}

   	public int getStart() { 
   		return presenceFlags[6] ? start : 0;
   	}

   	public GetNearByVideoReq setStart(int value) { 
   		start = value;
   		presenceFlags[6] = true;
   		return this;
   	}

   	public boolean hasEnd() { 
   		return presenceFlags[7];
   	}

   	public int getEnd() { 
   		return presenceFlags[7] ? end : 0;
   	}

   	public GetNearByVideoReq setEnd(int value) { 
   		end = value;
   		presenceFlags[7] = true;
   		return this;
   	}

   	public boolean hasChecksum() { 
   		return presenceFlags[8];
   	}

   	public CheckSumInfo getChecksum() {
   		if (presenceFlags[8]) {
   			return checksum;
   		}
   		return null;
   	}

   	public GetNearByVideoReq setChecksum(CheckSumInfo value) {
   		// Passing null still sets the flag, so hasChecksum reports true and getChecksum returns
   		// that null.
   		checksum = value;
   		presenceFlags[8] = true;
   		return this;
   	}

       @Override
       public void readBytes(ByteBuffer bb) throws _Exception {
   		super.readBytes(bb);

   		// Each field is a marker int followed, when the marker is non-negative, by the value; the
   		// missing-field label passed for latitude is "x" and for longitude "y".
   		if (readInt(bb) < 0)
   			throwMissingField("GetNearByVideoReq.readBytes()", "x");
   		else
   			setLatitude(readDouble(bb));
   		if (readInt(bb) < 0)
   			throwMissingField("GetNearByVideoReq.readBytes()", "y");
   		else
   			setLongitude(readDouble(bb));
   		if (readInt(bb) < 0)
   			throwMissingField("GetNearByVideoReq.readBytes()", "start");
   		else
   			setStart(readInt(bb));
   		if (readInt(bb) < 0)
   			throwMissingField("GetNearByVideoReq.readBytes()", "end");
   		else
   			setEnd(readInt(bb));
   		if (readInt(bb) < 0)
   			throwMissingField("GetNearByVideoReq.readBytes()", "checksum");
   		else
   			setChecksum((CheckSumInfo)readMessage(bb, new CheckSumInfo()));
       }

       
       @Override
       public void writeBytes(ByteBuffer bb) throws _Exception {
   		super.writeBytes(bb);

   		if (!hasLatitude())
   			throwMissingField("GetNearByVideoReq.writeBytes()", "x");
   		else {
   			// The marker written for a present scalar is always 1; readBytes checks only its sign.
   			bb.putInt(1);
   			writeDouble(bb, getLatitude());
   		}
   		if (!hasLongitude())
   			throwMissingField("GetNearByVideoReq.writeBytes()", "y");
   		else {
   			bb.putInt(1);
   			writeDouble(bb, getLongitude());
   		}
   		if (!hasStart())
   			throwMissingField("GetNearByVideoReq.writeBytes()", "start");
   		else {
   			bb.putInt(1);
   			writeInt(bb, getStart());
   		}
   		if (!hasEnd())
   			throwMissingField("GetNearByVideoReq.writeBytes()", "end");
   		else {
   			bb.putInt(1);
   			writeInt(bb, getEnd());
   		}
   		if (!hasChecksum())
   			throwMissingField("GetNearByVideoReq.writeBytes()", "checksum");
   		else {
   			bb.putInt(1);
   			writeMessage(bb, getChecksum());
   		}
       }
}
