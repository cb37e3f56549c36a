/*
 * Carries an optional int flag and three optional lists of UserBasicInfo, named first, second and
 * third, and serializes them via the Protocol base class. Each list keeps its own array, count and
 * capacity, changed only through its set and clear methods, and the flag lives in presenceFlags
 * slot 4. writeBytes writes the base part, the flag and the three lists in that order, each list
 * as a size or -1 followed by its elements. readBytes decodes in the same order.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class PageListPacket extends Protocol {

	private int flag;
	private UserBasicInfo[] firstItems;
	private int firstCount;
	private int firstCapacity;
	private UserBasicInfo[] secondItems;
	private int secondCount;
	private int secondCapacity;
	private UserBasicInfo[] thirdItems;
	private int thirdCount;
	private int thirdCapacity;

	public PageListPacket() {
		flag = 0;
		// All three lists start with four slots and no entries. presenceFlags has 4+4 entries, and
		// list presence comes from the counts, not from flags.
		firstItems = new UserBasicInfo[4];		firstCount = 0;		firstCapacity = 4;		secondItems = new UserBasicInfo[4];		secondCount = 0;		secondCapacity = 4;		thirdItems = new UserBasicInfo[4];		thirdCount = 0;		thirdCapacity = 4;		presenceFlags = new boolean[4+4];
		for (int i = 0; i < (4+4); ++i){
			presenceFlags[i] = false;
		}
		setUri(0x0);
	}

	public boolean hasFlag() {
		return presenceFlags[4+0];
	}

	/**
	 * A value set before clearFlag survives in flag but is masked, so 0 comes back until setFlag
	 * is called.
	 */
	public int getFlag() {
		return presenceFlags[4+0] ? flag : 0 ;
	}

	public PageListPacket setFlag(int val) {
		flag = val;
		presenceFlags[4+0] = true;
		return this;
	}

	public PageListPacket clearFlag() {
		presenceFlags[4+0] = false;
		return this;
	}

	public boolean hasFirstItems() {
		return firstCount > 0;
	}

	public int getFirstItemCount() {
		return  firstCount;
	}

	public UserBasicInfo getFirstItem(int i) {
		if (i >= 0 && i < firstCount) {
			return firstItems[i];
		} else {
			return null;
		}
	}

	/**
	 * Growth goes past the requested index: i=4 at capacity 4 yields 10 slots, copying firstCount
	 * entries. An index beyond firstCount leaves null gaps and sets firstCount to i+1.
	 */
	public PageListPacket setFirstItem(int i, UserBasicInfo item) {
		if (i >= firstCapacity) {
			int newCapacity = 2 * (i+1);
			UserBasicInfo[] newFirstItems = new UserBasicInfo[newCapacity];
			for (int idx = 0; idx < firstCount; ++idx) {
				newFirstItems[idx] = firstItems[idx];
			}
			firstItems = newFirstItems;
			firstCapacity = newCapacity;
		}
		firstItems[i] = item;
		if (firstCount <= i) {
			firstCount = i + 1;
		}
		return this;
	}

	public PageListPacket clearFirstItems() {
		// Nulling the used slots drops the references, while the array and its capacity stay for
		// reuse.
		for (int idx = 0; idx < firstCount; ++idx) {
			firstItems[idx] = null;
		}
		firstCount = 0;
		return this;
	}

	public boolean hasSecondItems() {
		return secondCount > 0;
	}

	public int getSecondItemCount() {
		return  secondCount;
	}

	/**
	 * Indexes outside 0 to secondCount-1 return null, the same as a stored null entry.
	 */
	public UserBasicInfo getSecondItem(int i) {
		if (i >= 0 && i < secondCount) {
			return secondItems[i];
		} else {
			return null;
		}
	}

	public PageListPacket setSecondItem(int i, UserBasicInfo item) {
		if (i >= secondCapacity) {
			int newCapacity = 2 * (i+1);
			UserBasicInfo[] newSecondItems = new UserBasicInfo[newCapacity];
			for (int idx = 0; idx < secondCount; ++idx) {
				newSecondItems[idx] = secondItems[idx];
			}
			secondItems = newSecondItems;
			secondCapacity = newCapacity;
		}
		secondItems[i] = item;
		if (secondCount <= i) {
			secondCount = i + 1;
		}
		return this;
	}

	public PageListPacket clearSecondItems() {
		for (int idx = 0; idx < secondCount; ++idx) {
			secondItems[idx] = null;
		}
		secondCount = 0;
		return this;
	}

	public boolean hasThirdItems() {
		return thirdCount > 0;
	}

	public int getThirdItemCount() {
		return  thirdCount;
	}

	public UserBasicInfo getThirdItem(int i) {
		if (i >= 0 && i < thirdCount) {
			return thirdItems[i];
		} else {
			return null;
		}
	}

	/**
	 * Shares the growth rule of setFirstItem; e.g. i=9 at capacity 4 yields 20 slots.
	 */
	public PageListPacket setThirdItem(int i, UserBasicInfo item) {
		if (i >= thirdCapacity) {
			int newCapacity = 2 * (i+1);
			UserBasicInfo[] newThirdItems = new UserBasicInfo[newCapacity];
			for (int idx = 0; idx < thirdCount; ++idx) {
				newThirdItems[idx] = thirdItems[idx];
			}
			thirdItems = newThirdItems;
			thirdCapacity = newCapacity;
		}
		thirdItems[i] = item;
		if (thirdCount <= i) {
			thirdCount = i + 1;
		}
		return this;
	}

	public PageListPacket clearThirdItems() {
		for (int idx = 0; idx < thirdCount; ++idx) {
			thirdItems[idx] = null;
		}
		thirdCount = 0;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer in) throws _Exception {
		super.readBytes(in);
		// Resetting the flag first ensures a negative marker leaves it absent rather than carrying
		// an earlier decoded value.
		clearFlag();
		if (readInt(in) >= 0){
			setFlag(readInt(in));
		}
		int sizeOfFirstItems;
		sizeOfFirstItems = readInt(in);
		// A negative size empties the list. Otherwise the list is refilled with indexes 0 to size-1.
		if (sizeOfFirstItems < 0) {
			clearFirstItems();
		} else {
			clearFirstItems();
			for (int i = 0; i < sizeOfFirstItems; ++i) {
				// Each element decodes into a new UserBasicInfo passed to readMessage, so entries
				// are separate objects.
				setFirstItem(i, (UserBasicInfo)readMessage(in, new UserBasicInfo()));
			}
		}
		int sizeOfSecondItems;
		sizeOfSecondItems = readInt(in);
		if (sizeOfSecondItems < 0) {
			clearSecondItems();
		} else {
			clearSecondItems();
			for (int i = 0; i < sizeOfSecondItems; ++i) {
				setSecondItem(i, (UserBasicInfo)readMessage(in, new UserBasicInfo()));
			}
		}
		int sizeOfThirdItems;
		sizeOfThirdItems = readInt(in);
		if (sizeOfThirdItems < 0) {
			clearThirdItems();
		} else {
			clearThirdItems();
			for (int i = 0; i < sizeOfThirdItems; ++i) {
				setThirdItem(i, (UserBasicInfo)readMessage(in, new UserBasicInfo()));
			}
		}
}

	@Override
	public void writeBytes(ByteBuffer out) throws _Exception {
		super.writeBytes(out);
		// Marker 1 precedes a set flag and -1 stands for an unset one; readBytes accepts any
		// non-negative marker.
		if (!hasFlag()) {
			out.putInt(-1);
		} else {
			out.putInt(1);
			writeInt(out, getFlag());
		}
		// A list with count 0 is written as -1 and comes back empty when read.
		if (!hasFirstItems()) {
			out.putInt(-1);
		} else {
			int sizeOfFirstItems = getFirstItemCount();
			out.putInt(sizeOfFirstItems);
			for (int i = 0; i < sizeOfFirstItems; ++i) {
				writeMessage(out, getFirstItem(i));
			}
		}
		if (!hasSecondItems()) {
			out.putInt(-1);
		} else {
			int sizeOfSecondItems = getSecondItemCount();
			out.putInt(sizeOfSecondItems);
			for (int i = 0; i < sizeOfSecondItems; ++i) {
				writeMessage(out, getSecondItem(i));
			}
		}
		if (!hasThirdItems()) {
			out.putInt(-1);
		} else {
			int sizeOfThirdItems = getThirdItemCount();
			out.putInt(sizeOfThirdItems);
			for (int i = 0; i < sizeOfThirdItems; ++i) {
				writeMessage(out, getThirdItem(i));
			}
		}
	}

}
