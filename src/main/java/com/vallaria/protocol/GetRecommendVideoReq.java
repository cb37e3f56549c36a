/*
 * Recommendation request with an optional page number and two growable lists, VideoInfoDetail
 * messages in infos and UserInfoDetail messages in items, serialised after the Protocol header.
 * The page number uses presenceFlags[4]. Each list counts as present when its count is above zero
 * and is written as its count followed by each message, or as -1 when empty. readBytes and
 * writeBytes both use the wire order page number, infos, items.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class GetRecommendVideoReq extends Protocol {

	// 分页号
	private int pageNo;
	
	// 所有视频的视频列表
	private VideoInfoDetail[] infos;
	/**
	 * infoCount and infoCapacity start at 0 and 4 from these initialisers, matching the four-slot
	 * infos array made in the constructor.
	 */
	private int infoCount = 0;
	private int infoCapacity = 4;
	// 视频当中关注的用户列表 
	private UserInfoDetail[] items;
	private int itemCount = 0;
	private int itemCapacity = 4;

	public GetRecommendVideoReq() {
		presenceFlags = new boolean[7];
		for (int i = 0; i < 7; i++) {
			presenceFlags[i] = false;
		}
		pageNo = 0;
		infos = new VideoInfoDetail[4];
		itemCount = 0;
		itemCapacity = 4;
		items = new UserInfoDetail[4];
		itemCount = 0;
		itemCapacity = 4;
		this.setUri(0x43);
	}


	public boolean hasPageNo() { 
		return presenceFlags[4];
	}

	public int getPageNo() { 
		// A cleared page number keeps its old value in pageNo, but the getter hides it and returns
		// 0.
		return presenceFlags[4] ? pageNo : 0;
	}

	public GetRecommendVideoReq setPageNo(int value) { 
		pageNo = value;
		presenceFlags[4] = true;
		return this;
	}

	public GetRecommendVideoReq clearPageNo() {
		presenceFlags[4] = false;
		return this;
	}

	public boolean hasInfos() { 
		return infoCount > 0;
	}

	public int getInfoCount() {
		return infoCount;
	}

	public VideoInfoDetail getInfo(int index) { 
		if (index < 0 || index >= infoCount) {
			return null;
		}
		return infos[index];
	}

	public GetRecommendVideoReq setInfo(int index, VideoInfoDetail value) { 
		if (index >= infoCapacity) {
			// setInfo(4, v) on a four-slot array grows it to (4+1)*2 = 10 entries and sets
			// infoCount to 5; writing inside the current count only replaces that entry.
			int cap = (index + 1) * 2;
			VideoInfoDetail[] tmp = new VideoInfoDetail[cap];
			for (int i = 0; i < infoCount; i++) {
				tmp[i] = infos[i]; 
			}
			infos = tmp;
			infoCapacity = cap;
		}
		infos[index] = value;
		if (infoCount <= index) {
			infoCount = index + 1;
		}
		return this;
	}

	public GetRecommendVideoReq clearInfos() { 
		for (int i = 0; i < infoCount; i++) {
			infos[i] = null;
		}
		infoCount = 0;
		return this;
	}

	public boolean hasItems() { 
		return itemCount > 0;
	}

	public int getItemCount() {
		return itemCount;
	}

	public UserInfoDetail getItem(int index) { 
		if (index < 0 || index >= itemCount) {
			return null;
		}
		return items[index];
	}

	public GetRecommendVideoReq setItem(int index, UserInfoDetail value) { 
		if (index >= itemCapacity) {
			int cap = (index + 1) * 2;
			UserInfoDetail[] tmp = new UserInfoDetail[cap];
			for (int i = 0; i < itemCount; i++) {
				tmp[i] = items[i]; 
			}
			items = tmp;
			itemCapacity = cap;
		}
		items[index] = value;
		if (itemCount <= index) {
			itemCount = index + 1;
		}
		return this;
	}

	public GetRecommendVideoReq clearItems() { 
		for (int i = 0; i < itemCount; i++) {
			items[i] = null;
		}
		itemCount = 0;
		return this;
	}

	@Override
    public void readBytes(ByteBuffer bb) throws _Exception {
		super.readBytes(bb);
		long field;

		// With a negative marker no page value follows in the buffer, so the next int read is the
		// infos count.
		if (readInt(bb) < 0)
			clearPageNo();
		else
			setPageNo(readInt(bb));
		field = readInt(bb);
		if (field < 0){
			clearInfos();
		}
		else {
			// Decoding always restarts the list from index 0, discarding whatever was held before.
			clearInfos();
			for (int i = 0; i < (int)field; i++) {
				setInfo(i, (VideoInfoDetail)readMessage(bb, new VideoInfoDetail()));
			}
		}
		field = readInt(bb);
		if (field < 0){
			clearItems();
		}
		else {
			clearItems();
			for (int i = 0; i < (int)field; i++) {
				setItem(i, (UserInfoDetail)readMessage(bb, new UserInfoDetail()));
			}
		}
    }

	
	@Override
    public void writeBytes(ByteBuffer bb) throws _Exception {
		super.writeBytes(bb);

		if (!hasPageNo())
			bb.putInt(-1);
		else {
			bb.putInt(1);
			writeInt(bb, getPageNo());
		}
		if (!hasInfos()) {
			bb.putInt(-1);
		} else {
			int size = getInfoCount();
			bb.putInt(size);
			for (int i = 0; i < size; i++) {
				writeMessage(bb, getInfo(i));
			}
		}
		if (!hasItems()) {
			bb.putInt(-1);
		} else {
			int size = getItemCount();
			bb.putInt(size);
			for (int i = 0; i < size; i++) {
				writeMessage(bb, getItem(i));
			}
		}
    }
}
