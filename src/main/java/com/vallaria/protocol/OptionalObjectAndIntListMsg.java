/*
 * Carries an optional int code plus two growable lists, UserInfoDetail entries and int counts,
 * serialized in that order after the base fields. The scalar uses presenceFlags[4] and a -1/1
 * marker. Each list instead uses its element count both to decide presence and as the wire marker,
 * and writes -1 when empty. Each list is a backing array with its own count and capacity; its set
 * method grows it and its clear method empties it.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class OptionalObjectAndIntListMsg extends Protocol {

	private int code = 0;

	private UserInfoDetail[] entries = null;
	/**
	 * Number of slots in use, 0 through entryCount-1; getEntry and writeBytes ignore slots past
	 * it.
	 */
	private int entryCount = 0;
	private int entryCapacity = 4;

	private int[] counts = null;
	private int countCount = 0;
	private int countCapacity = 4;

	public OptionalObjectAndIntListMsg() {
		int count = 7;
		presenceFlags = new boolean[count];
		for (int i = 0; i < count; i++) {
			presenceFlags[i] = false;
		}
		entries = new UserInfoDetail[entryCapacity];
		counts = new int[countCapacity];
		this.setUri(88);
	}

	public boolean hasCode() {
		return presenceFlags[4];
	}

	public int getCode() {
		if (presenceFlags[4]) {
			return code;
		} else {
			return 0;
		}
	}

	public OptionalObjectAndIntListMsg setCode(int value) {
		this.code = value;
		presenceFlags[4] = true;
		return this;
	}

	public OptionalObjectAndIntListMsg clearCode() {
		presenceFlags[4] = false;
		return this;
	}

	public boolean hasEntries() {
		return entryCount > 0;
	}

	public int entryCount() {
		return entryCount;
	}

	/**
	 * Out-of-range indexes, negatives included, return null instead of throwing.
	 */
	public UserInfoDetail getEntry(int index) {
		if (index >= 0 && index < entryCount) {
			return entries[index];
		} else {
			return null;
		}
	}

	public OptionalObjectAndIntListMsg setEntry(int index, UserInfoDetail value) {
		// Growth resizes the array to (index + 1) * 2 and copies only the used slots: with
		// capacity 4, setEntry(4, x) makes 10 slots, and a later setEntry(10, x) makes 22. A
		// negative index skips this block and fails at the assignment with
		// ArrayIndexOutOfBoundsException.
		if (index >= entryCapacity) {
			int capacity = (index + 1) * 2;
			UserInfoDetail[] items = new UserInfoDetail[capacity];
			for (int i = 0; i < entryCount; i++) {
				items[i] = entries[i];
			}
			entries = items;
			entryCapacity = capacity;
		}
		entries[index] = value;
		// Setting past the end stretches the count over the gap: from 0 elements, setEntry(2, x)
		// gives a count of 3 with slots 0 and 1 still null.
		if (entryCount <= index) {
			entryCount = index + 1;
		}
		return this;
	}

	/**
	 * Drops the references but keeps the array and its capacity.
	 */
	public OptionalObjectAndIntListMsg clearEntries() {
		for (int i = 0; i < entryCount; i++) {
			entries[i] = null;
		}
		entryCount = 0;
		return this;
	}

	public boolean hasCounts() {
		return countCount > 0;
	}

	public int countCount() {
		return countCount;
	}

	public int getCount(int index) {
		if (index >= 0 && index < countCount) {
			return counts[index];
		} else {
			return 0;
		}
	}

	public OptionalObjectAndIntListMsg setCount(int index, int value) {
		if (index >= countCapacity) {
			int capacity = (index + 1) * 2;
			int[] items = new int[capacity];
			for (int i = 0; i < countCount; i++) {
				items[i] = counts[i];
			}
			counts = items;
			countCapacity = capacity;
		}
		counts[index] = value;
		if (countCount <= index) {
			countCount = index + 1;
		}
		return this;
	}

	public OptionalObjectAndIntListMsg clearCounts() {
		for (int i = 0; i < countCount; i++) {
			counts[i] = 0;
		}
		countCount = 0;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		int length = 0;
		super.readBytes(buffer);
		length = readInt(buffer);
		if (length < 0) {
			clearCode();
		} else {
			setCode(readInt(buffer));
		}
		length = readInt(buffer);
		if (length < 0) {
			clearEntries();
		} else {
			clearEntries();
			for (int i = 0; i < length; i++) {
				setEntry(i, (UserInfoDetail) readMessage(buffer, new UserInfoDetail()));
			}
		}
		length = readInt(buffer);
		if (length < 0) {
			clearCounts();
		} else {
			clearCounts();
			for (int i = 0; i < length; i++) {
				setCount(i, readInt(buffer));
			}
		}
	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		super.writeBytes(buffer);
		if (!hasCode()) {
			buffer.putInt(-1);
		} else {
			buffer.putInt(1);
			this.writeInt(buffer, getCode());
		}
		// An empty list is written as -1, not 0, and readBytes treats both markers as an empty
		// list.
		if (!hasEntries()) {
			buffer.putInt(-1);
		} else {
			int length = entryCount();
			buffer.putInt(length);
			for (int i = 0; i < length; i++) {
				this.writeMessage(buffer, getEntry(i));
			}
		}
		if (!hasCounts()) {
			buffer.putInt(-1);
		} else {
			int length = countCount();
			buffer.putInt(length);
			for (int i = 0; i < length; i++) {
				this.writeInt(buffer, getCount(i));
			}
		}
	}
}
