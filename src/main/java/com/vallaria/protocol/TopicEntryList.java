/*
 * Carries an optional int flag and an optional list of VideoInfoDetail, converted to and from a
 * ByteBuffer through the Protocol base class. The flag sits in presenceFlags slot 4, while the
 * list's presence is its count. writeBytes emits the base part, then the flag as -1 or as 1 plus
 * the value, then the list as -1 or its size plus its elements, and readBytes reads them back in
 * that order.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class TopicEntryList extends Protocol {

	private int flag;
	private VideoInfoDetail[] items;
	private int count;
	private int capacity;

	public TopicEntryList() {
		flag = 0;
		items = new VideoInfoDetail[4];		count = 0;		capacity = 4;		presenceFlags = new boolean[4+2];
		for (int i = 0; i < (4+2); ++i){
			presenceFlags[i] = false;
		}
		setUri(0x23);
	}

	public boolean hasFlag() {
		return presenceFlags[4+0];
	}

	public int getFlag() {
		return presenceFlags[4+0] ? flag : 0 ;
	}

	public TopicEntryList setFlag(int val) {
		flag = val;
		presenceFlags[4+0] = true;
		return this;
	}

	public TopicEntryList clearFlag() {
		presenceFlags[4+0] = false;
		return this;
	}

	public boolean hasItems() {
		return count > 0;
	}

	public int getItemCount() {
		return  count;
	}

	public VideoInfoDetail getItem(int i) {
		if (i >= 0 && i < count) {
			return items[i];
		} else {
			return null;
		}
	}

	/**
	 * For i at or past capacity the array becomes 2*(i+1) long, e.g. i=5 at capacity 4 gives 12,
	 * holding copies of the first count entries. Untouched gap slots stay null, and count becomes
	 * i+1.
	 */
	public TopicEntryList setItem(int i, VideoInfoDetail item) {
		if (i >= capacity) {
			int newCapacity = 2 * (i+1);
			VideoInfoDetail[] newItems = new VideoInfoDetail[newCapacity];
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

	public TopicEntryList clearItems() {
		for (int idx = 0; idx < count; ++idx) {
			items[idx] = null;
		}
		count = 0;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer in) throws _Exception {
		super.readBytes(in);
		// Resetting first keeps a negative marker from leaving an earlier flag in place.
		clearFlag();
		if (readInt(in) >= 0){
			setFlag(readInt(in));
		}
		int sizeOfItems;
		sizeOfItems = readInt(in);
		// A negative size empties the list; otherwise the list is emptied and indexes 0 to size-1 are filled.
		if (sizeOfItems < 0) {
			clearItems();
		} else {
			clearItems();
			for (int i = 0; i < sizeOfItems; ++i) {
				setItem(i, (VideoInfoDetail)readMessage(in, new VideoInfoDetail()));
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
