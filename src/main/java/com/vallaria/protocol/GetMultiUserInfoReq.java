/*
 * Builds a request holding a growable list of UserInfoVersion entries plus a required
 * CheckSumInfo, and moves it to and from a ByteBuffer via the Protocol base class. The list lives
 * in items, with count as its logical length and capacity as the array length, and setItem and
 * clearItems keep them in step. writeBytes and readBytes use count as the list's presence and
 * write -1 for an empty list, while the checksum uses presenceFlags slot 5.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class GetMultiUserInfoReq extends Protocol {

	private UserInfoVersion[] items;
	private int count;
	private int capacity;
	private CheckSumInfo checksum;

	public GetMultiUserInfoReq() {
		items = new UserInfoVersion[4];		count = 0;		capacity = 4;		checksum = null;		presenceFlags = new boolean[4+2];
		for (int i = 0; i < (4+2); ++i){
			presenceFlags[i] = false;
		}
		setUri(0xc);
	}

	public boolean hasItems() {
		return count > 0;
	}

	public int getItemCount() {
		return  count;
	}

	public UserInfoVersion getItem(int i) {
		if (i >= 0 && i < count) {
			return items[i];
		} else {
			return null;
		}
	}

	/**
	 * Grows the array to 2*(i+1) slots when i is past capacity, e.g. i=4 with capacity 4 gives 10,
	 * copying the first count entries. Writing past count leaves the gap slots null and raises
	 * count to i+1, and a negative i fails on the array store.
	 */
	public GetMultiUserInfoReq setItem(int i, UserInfoVersion item) {
		if (i >= capacity) {
			int newCapacity = 2 * (i+1);
			UserInfoVersion[] newItems = new UserInfoVersion[newCapacity];
			for (int idx = 0; idx < count; ++idx) {
				newItems[idx] = items[idx];
			}
			items = newItems;
			capacity = newCapacity;
		}
		items[i] = item;
		if (count <= i) {
			count = i + 1;
		}
		return this;
	}

	public GetMultiUserInfoReq clearItems() {
		for (int idx = 0; idx < count; ++idx) {
			items[idx] = null;
		}
		count = 0;
		return this;
	}

	public boolean hasChecksum() {
		return presenceFlags[4+1];
	}

	public CheckSumInfo getChecksum() {
		return presenceFlags[4+1] ? checksum : null ;
	}

	public GetMultiUserInfoReq setChecksum(CheckSumInfo val) {
		checksum = val;
		presenceFlags[4+1] = true;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer in) throws _Exception {
		super.readBytes(in);
		int sizeOfItems;
		sizeOfItems = readInt(in);
		if (sizeOfItems < 0) {
			clearItems();
		} else {
			clearItems();
			for (int i = 0; i < sizeOfItems; ++i) {
				setItem(i, (UserInfoVersion)readMessage(in, new UserInfoVersion()));
			}
		}
		if (readInt(in) < 0) {
		throwMissingField("GetMultiUserInfoReq.readBytes()", "checksum");
		} else {
		setChecksum((CheckSumInfo)readMessage(in, new CheckSumInfo()));
		}
	}

	@Override
	public void writeBytes(ByteBuffer out) throws _Exception {
		super.writeBytes(out);
		if (!hasItems()) {
			out.putInt(-1);
		} else {
			int sizeOfItems = getItemCount();
			out.putInt(sizeOfItems);
			for (int i = 0; i < sizeOfItems; ++i) {
				writeMessage(out, getItem(i));
			}
		}
		if (!hasChecksum()) {
		throwMissingField("GetMultiUserInfoReq.writeBytes()", "checksum");
		} else {
		out.putInt(1);
		writeMessage(out, getChecksum());
		}
	}

}
