/*
 * Forms the header shared by the messages that extend it: a uri, a message id, a user id and an
 * optional extra string, held in presenceFlags slots 0 to 3. Subclasses replace presenceFlags with
 * a larger array, set their own uri and keep their fields at slot 4 and up. Each subclass's
 * readBytes and writeBytes call these versions first, so the header always comes before the body
 * in the buffer.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class Protocol extends Message2 {
	private int uri = 0;
	private int msgId = 0;
	private int uid = 0;
	private String extra = null;
	
	public Protocol() {
		// Four slots, for uri, msgId, uid and extra. A subclass that reallocates the array must
		// keep these four at the front.
		presenceFlags = new boolean[4];
		for (int i = 0; i < presenceFlags.length; i++)
			presenceFlags[i] = false;
	}
	public boolean hasUri() {
		return presenceFlags[0];
	}
	public int getUri() {
		return (presenceFlags[0] ? uri : 0);
	}
	public Protocol setUri(int i) {
		uri = i;
		presenceFlags[0] = true;
		return this;
	}
	public boolean hasMsgId() {
		return presenceFlags[1];
	}
	public int getMsgId() {
		return (presenceFlags[1] ? msgId : 0);
	}
	public Protocol setMsgId(int i) {
		msgId = i;
		presenceFlags[1] = true;
		return this;
	}
	public boolean hasUid() {
		return presenceFlags[2];
	}
	public int getUid() {
		return (presenceFlags[2] ? uid : 0);
	}
	public Protocol setUid(int i) {
		uid = i;
		presenceFlags[2] = true;
		return this;
	}
	public boolean hasExtra() {
		return presenceFlags[3];
	}
	public String getExtra() {
		return (presenceFlags[3] ? extra : null);
	}
	public Protocol setExtra(String s) {
		extra = s;
		presenceFlags[3] = true;
		return this;
	}
	public Protocol clearExtra() {
		presenceFlags[3] = false;
		return this;
	}
	
	// Every field is preceded by a marker int: 1 when the value follows, -1 when it is absent.
	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		super.readBytes(buffer);
		// Uri, msg id and uid are required: a negative marker is reported, and this call does not
		// set the field.
		if (readInt(buffer) < 0)
			reportMissingField("Protocol.readBytes()", "uri");
		else
			setUri(readInt(buffer));
		if (readInt(buffer) < 0)
			reportMissingField("Protocol.readBytes()", "msg_id");
		else
			setMsgId(readInt(buffer));
		if (readInt(buffer) < 0)
			reportMissingField("Protocol.readBytes()", "uid");
		else
			setUid(readInt(buffer));
		if (readInt(buffer) < 0)
			clearExtra();
		else
			setExtra(readString(buffer));
	}
	
	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		super.writeBytes(buffer);
		if (!hasUri())
			reportMissingField("Protocol.writeBytes()", "uri");
		else {
			buffer.putInt(1);
			writeInt(buffer, getUri());
		}
		if (!hasMsgId())
			reportMissingField("Protocol.writeBytes()", "msg_id");
		else {
			buffer.putInt(1);
			writeInt(buffer, getMsgId());
		}
		if (!hasUid())
			reportMissingField("Protocol.writeBytes()", "uid");
		else {
			buffer.putInt(1);
			writeInt(buffer, getUid());
		}
		// Extra is the only optional header field, and it is written as a bare -1 when unset.
		if (!hasExtra())
			buffer.putInt(-1);
		else {
			buffer.putInt(1);
			writeString(buffer, getExtra());
		}
	}
}
