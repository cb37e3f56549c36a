/*
 * Holds an advert's id, picture link and target link as a Message2 that serializes itself into a
 * ByteBuffer. Each setter stores its value and raises its slot in presenceFlags, and each getter
 * returns 0 or null unless that slot is raised. readBytes and writeBytes walk the three fields in
 * the same fixed order, each preceded by a marker int. All three fields are required, so a missing
 * one goes to reportMissingField on both read and write.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class AdvertInfo extends Message2 {
	private int advertId = 0;
	private String picUrl = null;
	private String url = null;
	
	public AdvertInfo() {
		// Slots 0 to 2 track advertId, picUrl and url, and every accessor's index must stay within
		// this length.
		presenceFlags = new boolean[3];
		for (int i = 0; i < presenceFlags.length; i++)
			presenceFlags[i] = false;
	}
	public boolean hasAdvertId() {
		return presenceFlags[0];
	}
	public int getAdvertId() {
		return (presenceFlags[0] ? advertId : 0);
	}
	public AdvertInfo setAdvertId(int i) {
		advertId = i;
		presenceFlags[0] = true;
		return this;
	}
	public boolean hasPicUrl() {
		return presenceFlags[1];
	}
	public String getPicUrl() {
		return (presenceFlags[1] ? picUrl : null);
	}
	public AdvertInfo setPicUrl(String s) {
		picUrl = s;
		presenceFlags[1] = true;
		return this;
	}
	public boolean hasUrl() {
		return presenceFlags[2];
	}
	public String getUrl() {
		return (presenceFlags[2] ? url : null);
	}
	public AdvertInfo setUrl(String s) {
		url = s;
		presenceFlags[2] = true;
		return this;
	}
	
	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		super.readBytes(buffer);
		if (readInt(buffer) < 0)
			reportMissingField("AdvertInfo.readBytes()", "advert_id");
		else
			setAdvertId(readInt(buffer));
		if (readInt(buffer) < 0)
			reportMissingField("AdvertInfo.readBytes()", "pic_url");
		else
			setPicUrl(readString(buffer));
		if (readInt(buffer) < 0)
			reportMissingField("AdvertInfo.readBytes()", "url");
		else
			setUrl(readString(buffer));
	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		super.writeBytes(buffer);
		if (!hasAdvertId())
			reportMissingField("AdvertInfo.writeBytes()", "advert_id");
		else {
			buffer.putInt(1);
			writeInt(buffer, getAdvertId());
		}
		if (!hasPicUrl())
			reportMissingField("AdvertInfo.writeBytes()", "pic_url");
		else {
			buffer.putInt(1);
			writeString(buffer, getPicUrl());
		}
		if (!hasUrl())
			reportMissingField("AdvertInfo.writeBytes()", "url");
		else {
			buffer.putInt(1);
			writeString(buffer, getUrl());
		}
	}

}
