/*
 * Holds an optional int flag and an optional list of UserInfoDetail entries and serializes them
 * through the Protocol base class. The list is an array with count as its length and capacity as
 * its allocation, maintained by setItem and clearItems, and flag presence uses presenceFlags slot
 * 4. writeBytes and readBytes share one field order, base part, flag, list, with -1 marking an
 * absent flag or an empty list.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class UserEntryList extends Protocol {

	private int flag;
	private UserInfoDetail[] items;
	private int count;
	private int capacity;

	public UserEntryList() {
		flag = 0;
		items = new UserInfoDetail[4];		count = 0;		capacity = 4;		presenceFlags = new boolean[4+2];
		for (int i = 0; i < (4+2); ++i){
			presenceFlags[i] = false;
		}
		setUri(0x3d);
	}

	public boolean hasFlag() {
		return presenceFlags[4+0];
	}

	public int getFlag() {
		return presenceFlags[4+0] ? flag : 0 ;
	}

	public UserEntryList setFlag(int val) {
		flag = val;
		presenceFlags[4+0] = true;
		return this;
	}

	public UserEntryList clearFlag() {
		presenceFlags[4+0] = false;
		return this;
	}

	public boolean hasItems() {
		return count > 0;
	}

	public int getItemCount() {
		return  count;
	}

	/**
	 * An index outside 0 to count-1 yields null, like a stored null.
	 */
	public UserInfoDetail getItem(int i) {
		if (i >= 0 && i < count) {
			return items[i];
		} else {
			return null;
		}
	}

	/**
	 * Growing to 2*(i+1) on overflow, e.g. i=4 at capacity 4 gives 10, copies count entries.
	 * Setting an index past count leaves null gaps and lifts count to i+1.
	 */
	public UserEntryList setItem(int i, UserInfoDetail item) {
		if (i >= capacity) {
			int newCapacity = 2 * (i+1);
			UserInfoDetail[] newItems = new UserInfoDetail[newCapacity];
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

	public UserEntryList clearItems() {
		for (int idx = 0; idx < count; ++idx) {
			items[idx] = null;
		}
		count = 0;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer in) throws _Exception {
		super.readBytes(in);
		clearFlag();
		if (readInt(in) >= 0){
			setFlag(readInt(in));
		}
		int sizeOfItems;
		sizeOfItems = readInt(in);
		// A negative size empties the list; otherwise the list is emptied and then holds exactly
		// size freshly decoded objects.
		if (sizeOfItems < 0) {
			clearItems();
		} else {
			clearItems();
			for (int i = 0; i < sizeOfItems; ++i) {
				setItem(i, (UserInfoDetail)readMessage(in, new UserInfoDetail()));
			}
		}
}

	@Override
	public void writeBytes(ByteBuffer out) throws _Exception {
		super.writeBytes(out);
		if (!hasFlag()) {
			out.putInt(-1);
		} else {
			out.putInt(1);
			writeInt(out, getFlag());
		}
		// Count 0 is written as -1, which readBytes turns back into an empty list.
		if (!hasItems()) {
			out.putInt(-1);
		} else {
			int sizeOfItems = getItemCount();
			out.putInt(sizeOfItems);
			for (int i = 0; i < sizeOfItems; ++i) {
				writeMessage(out, getItem(i));
			}
		}
	}

}
