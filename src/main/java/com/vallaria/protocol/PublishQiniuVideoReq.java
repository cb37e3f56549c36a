/*
 * Request message with nine scalar or nested fields followed by six growable lists, serialized
 * after the base fields in declaration order. Scalars use presenceFlags[4] through [12] and a
 * marker int (-1 absent, 1 present) before the value. Lists use their element count both as the
 * presence test and as the marker. Six scalars (vid, duration, avg_color, is_private, version,
 * edit_duration) are required, and readBytes and writeBytes call throwMissingField when one is
 * missing; of the scalars, only info, key and hash have clear methods. readBytes must mirror
 * writeBytes field for field, since the wire carries no field names.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class PublishQiniuVideoReq extends Protocol {

	/**
	 * 视频id
	 */
	private long vid = 0;

	/**
	 * 视频时长
	 */
	private int duration = 0;

	/**
	 * Optional nested location at flag index 6; readBytes fills it from a new LocationInfo.
	 */
	private LocationInfo info = null;

	/**
	 * 平均颜色
	 */
	private int avgColor = 0;

	/**
	 * 私有
	 */
	private boolean privateFlag = false;

	/**
	 * key and hash are optional strings at flag indexes 9 and 10; version, at 11, is required.
	 */
	private String key = null;

	private String hash = null;

	/**
	 * 视频版本号
	 */
	private String version = null;

	/**
	 * 剪辑时长
	 */
	private int editDuration = 0;

	/**
	 * Each list below is a backing array plus a used count and a capacity. Only slots below the
	 * count are read or written, and the count alone decides presence.
	 */
	private int[] ints = null;
	private int intCount = 0;
	private int intCapacity = 4;

	private String[] strings = null;
	private int stringCount = 0;
	private int stringCapacity = 4;

	private String[] names = null;
	private int nameCount = 0;
	private int nameCapacity = 4;

	private boolean[] flags = null;
	private int flagCount = 0;
	private int flagCapacity = 4;

	private int[] counts = null;
	private int countCount = 0;
	private int countCapacity = 4;

	private ShotInfoDetail[] items = null;
	private int itemCount = 0;
	private int itemCapacity = 4;

	/**
	 * The flag array has 19 slots; the scalar setters use indexes 4 to 12, and lists keep no flag.
	 * Every list starts with capacity 4 and count 0.
	 */
	public PublishQiniuVideoReq() {
		int count = 19;
		presenceFlags = new boolean[count];
		for (int i = 0; i < count; i++) {
			presenceFlags[i] = false;
		}
		ints = new int[intCapacity];
		strings = new String[stringCapacity];
		names = new String[nameCapacity];
		flags = new boolean[flagCapacity];
		counts = new int[countCapacity];
		items = new ShotInfoDetail[itemCapacity];
		this.setUri(76);
	}

	public boolean hasVid() {
		return presenceFlags[4];
	}

	/**
	 * Returns 0 when vid is absent, so a caller that must tell absence from a real 0 has to check
	 * hasVid first.
	 */
	public long getVid() {
		if (presenceFlags[4]) {
			return vid;
		} else {
			return 0;
		}
	}

	/**
	 * There is no clearVid, so once set the flag stays on for the life of the object. The same
	 * holds for duration, avgColor, privateFlag, version and editDuration.
	 */
	public PublishQiniuVideoReq setVid(long value) {
		this.vid = value;
		presenceFlags[4] = true;
		return this;
	}

	public boolean hasDuration() {
		return presenceFlags[5];
	}

	public int getDuration() {
		if (presenceFlags[5]) {
			return duration;
		} else {
			return 0;
		}
	}

	public PublishQiniuVideoReq setDuration(int value) {
		this.duration = value;
		presenceFlags[5] = true;
		return this;
	}

	public boolean hasInfo() {
		return presenceFlags[6];
	}

	public LocationInfo getInfo() {
		if (presenceFlags[6]) {
			return info;
		} else {
			return null;
		}
	}

	public PublishQiniuVideoReq setInfo(LocationInfo value) {
		this.info = value;
		presenceFlags[6] = true;
		return this;
	}

	/**
	 * Resets only the flag; the LocationInfo stays referenced, but getInfo returns null.
	 */
	public PublishQiniuVideoReq clearInfo() {
		presenceFlags[6] = false;
		return this;
	}

	public boolean hasAvgColor() {
		return presenceFlags[7];
	}

	public int getAvgColor() {
		if (presenceFlags[7]) {
			return avgColor;
		} else {
			return 0;
		}
	}

	public PublishQiniuVideoReq setAvgColor(int value) {
		this.avgColor = value;
		presenceFlags[7] = true;
		return this;
	}

	public boolean hasPrivateFlag() {
		return presenceFlags[8];
	}

	/**
	 * An absent flag reads as false, exactly like a present false.
	 */
	public boolean getPrivateFlag() {
		if (presenceFlags[8]) {
			return privateFlag;
		} else {
			return false;
		}
	}

	public PublishQiniuVideoReq setPrivateFlag(boolean value) {
		this.privateFlag = value;
		presenceFlags[8] = true;
		return this;
	}

	public boolean hasKey() {
		return presenceFlags[9];
	}

	public String getKey() {
		if (presenceFlags[9]) {
			return key;
		} else {
			return null;
		}
	}

	/**
	 * Passing null still sets the flag, and writeBytes then hands that null to writeString.
	 */
	public PublishQiniuVideoReq setKey(String value) {
		this.key = value;
		presenceFlags[9] = true;
		return this;
	}

	public PublishQiniuVideoReq clearKey() {
		presenceFlags[9] = false;
		return this;
	}

	public boolean hasHash() {
		return presenceFlags[10];
	}

	public String getHash() {
		if (presenceFlags[10]) {
			return hash;
		} else {
			return null;
		}
	}

	public PublishQiniuVideoReq setHash(String value) {
		this.hash = value;
		presenceFlags[10] = true;
		return this;
	}

	public PublishQiniuVideoReq clearHash() {
		presenceFlags[10] = false;
		return this;
	}

	public boolean hasVersion() {
		return presenceFlags[11];
	}

	public String getVersion() {
		if (presenceFlags[11]) {
			return version;
		} else {
			return null;
		}
	}

	public PublishQiniuVideoReq setVersion(String value) {
		this.version = value;
		presenceFlags[11] = true;
		return this;
	}

	public boolean hasEditDuration() {
		return presenceFlags[12];
	}

	public int getEditDuration() {
		if (presenceFlags[12]) {
			return editDuration;
		} else {
			return 0;
		}
	}

	public PublishQiniuVideoReq setEditDuration(int value) {
		this.editDuration = value;
		presenceFlags[12] = true;
		return this;
	}

	public boolean hasInts() {
		return intCount > 0;
	}

	public int intCount() {
		return intCount;
	}

	public int getInt(int index) {
		if (index >= 0 && index < intCount) {
			return ints[index];
		} else {
			return 0;
		}
	}

	/**
	 * Capacity grows to (index + 1) * 2 once index reaches it: from 4, setInt(6, v) allocates 14
	 * slots and copies the intCount used ones.
	 */
	public PublishQiniuVideoReq setInt(int index, int value) {
		if (index >= intCapacity) {
			int capacity = (index + 1) * 2;
			int[] items = new int[capacity];
			for (int i = 0; i < intCount; i++) {
				items[i] = ints[i];
			}
			ints = items;
			intCapacity = capacity;
		}
		ints[index] = value;
		// Writing past the end counts the gap: with 2 elements, setInt(5, v) makes intCount 6, and
		// slots 2 to 4 read as 0.
		if (intCount <= index) {
			intCount = index + 1;
		}
		return this;
	}

	/**
	 * Zeroes the used slots so that later gaps read as 0, and keeps the array's capacity.
	 */
	public PublishQiniuVideoReq clearInts() {
		for (int i = 0; i < intCount; i++) {
			ints[i] = 0;
		}
		intCount = 0;
		return this;
	}

	public boolean hasStrings() {
		return stringCount > 0;
	}

	public int stringCount() {
		return stringCount;
	}

	/**
	 * Out-of-range indexes return null rather than throwing, the same result as a slot that holds
	 * null.
	 */
	public String getString(int index) {
		if (index >= 0 && index < stringCount) {
			return strings[index];
		} else {
			return null;
		}
	}

	/**
	 * A negative index fails with ArrayIndexOutOfBoundsException at the assignment, since growth
	 * only runs for index >= capacity.
	 */
	public PublishQiniuVideoReq setString(int index, String value) {
		if (index >= stringCapacity) {
			int capacity = (index + 1) * 2;
			String[] items = new String[capacity];
			for (int i = 0; i < stringCount; i++) {
				items[i] = strings[i];
			}
			strings = items;
			stringCapacity = capacity;
		}
		strings[index] = value;
		if (stringCount <= index) {
			stringCount = index + 1;
		}
		return this;
	}

	public PublishQiniuVideoReq clearStrings() {
		for (int i = 0; i < stringCount; i++) {
			strings[i] = null;
		}
		stringCount = 0;
		return this;
	}

	/**
	 * names works like strings: a second string list with its own count and capacity, serialized
	 * right after strings.
	 */
	public boolean hasNames() {
		return nameCount > 0;
	}

	public int nameCount() {
		return nameCount;
	}

	public String getName(int index) {
		if (index >= 0 && index < nameCount) {
			return names[index];
		} else {
			return null;
		}
	}

	public PublishQiniuVideoReq setName(int index, String value) {
		if (index >= nameCapacity) {
			int capacity = (index + 1) * 2;
			String[] items = new String[capacity];
			for (int i = 0; i < nameCount; i++) {
				items[i] = names[i];
			}
			names = items;
			nameCapacity = capacity;
		}
		names[index] = value;
		if (nameCount <= index) {
			nameCount = index + 1;
		}
		return this;
	}

	public PublishQiniuVideoReq clearNames() {
		for (int i = 0; i < nameCount; i++) {
			names[i] = null;
		}
		nameCount = 0;
		return this;
	}

	public boolean hasFlags() {
		return flagCount > 0;
	}

	public int flagCount() {
		return flagCount;
	}

	public boolean getFlag(int index) {
		if (index >= 0 && index < flagCount) {
			return flags[index];
		} else {
			return false;
		}
	}

	/**
	 * Uses the same growth rule as the other lists; gap slots read as false.
	 */
	public PublishQiniuVideoReq setFlag(int index, boolean value) {
		if (index >= flagCapacity) {
			int capacity = (index + 1) * 2;
			boolean[] items = new boolean[capacity];
			for (int i = 0; i < flagCount; i++) {
				items[i] = flags[i];
			}
			flags = items;
			flagCapacity = capacity;
		}
		flags[index] = value;
		if (flagCount <= index) {
			flagCount = index + 1;
		}
		return this;
	}

	public PublishQiniuVideoReq clearFlags() {
		for (int i = 0; i < flagCount; i++) {
			flags[i] = false;
		}
		flagCount = 0;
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

	/**
	 * Same growth rule: an index of 3 fits the initial 4 slots, while an index of 4 grows the
	 * array to 10.
	 */
	public PublishQiniuVideoReq setCount(int index, int value) {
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

	public PublishQiniuVideoReq clearCounts() {
		for (int i = 0; i < countCount; i++) {
			counts[i] = 0;
		}
		countCount = 0;
		return this;
	}

	public boolean hasItems() {
		return itemCount > 0;
	}

	public int itemCount() {
		return itemCount;
	}

	public ShotInfoDetail getItem(int index) {
		if (index >= 0 && index < itemCount) {
			return items[index];
		} else {
			return null;
		}
	}

	public PublishQiniuVideoReq setItem(int index, ShotInfoDetail value) {
		if (index >= itemCapacity) {
			int capacity = (index + 1) * 2;
			// This local array shadows the field, which is why the copy and the swap go through
			// this.items.
			ShotInfoDetail[] items = new ShotInfoDetail[capacity];
			for (int i = 0; i < itemCount; i++) {
				items[i] = this.items[i];
			}
			this.items = items;
			itemCapacity = capacity;
		}
		// Outside the if block, items is the field again, and it holds the grown array whenever
		// growth ran.
		items[index] = value;
		if (itemCount <= index) {
			itemCount = index + 1;
		}
		return this;
	}

	/**
	 * Nulls the used references so dropped ShotInfoDetail objects are no longer held; the capacity
	 * is kept.
	 */
	public PublishQiniuVideoReq clearItems() {
		for (int i = 0; i < itemCount; i++) {
			items[i] = null;
		}
		itemCount = 0;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		// length holds each field's marker in turn; for scalars only its sign matters.
		int length = 0;
		super.readBytes(buffer);
		length = readInt(buffer);
		if (length < 0) {
			// The wire names passed to throwMissingField are snake_case and can differ from the
			// accessor names, as avg_color and is_private do further down.
			throwMissingField("PublishQiniuVideoReq.readBytes()", "vid");
		} else {
			setVid(readLong(buffer));
		}
		length = readInt(buffer);
		if (length < 0) {
			throwMissingField("PublishQiniuVideoReq.readBytes()", "duration");
		} else {
			setDuration(readInt(buffer));
		}
		length = readInt(buffer);
		if (length < 0) {
			// Optional fields are cleared on a negative marker, so a reused object drops values
			// from an earlier read.
			clearInfo();
		} else {
			setInfo((LocationInfo) readMessage(buffer, new LocationInfo()));
		}
		length = readInt(buffer);
		if (length < 0) {
			throwMissingField("PublishQiniuVideoReq.readBytes()", "avg_color");
		} else {
			setAvgColor(readInt(buffer));
		}
		length = readInt(buffer);
		if (length < 0) {
			throwMissingField("PublishQiniuVideoReq.readBytes()", "is_private");
		} else {
			setPrivateFlag(readBool(buffer));
		}
		length = readInt(buffer);
		if (length < 0) {
			clearKey();
		} else {
			setKey(readString(buffer));
		}
		length = readInt(buffer);
		if (length < 0) {
			clearHash();
		} else {
			setHash(readString(buffer));
		}
		length = readInt(buffer);
		if (length < 0) {
			// version is the only required string; key and hash above may be absent.
			throwMissingField("PublishQiniuVideoReq.readBytes()", "version");
		} else {
			setVersion(readString(buffer));
		}
		length = readInt(buffer);
		if (length < 0) {
			throwMissingField("PublishQiniuVideoReq.readBytes()", "edit_duration");
		} else {
			setEditDuration(readInt(buffer));
		}
		// For lists the marker is the element count. A non-negative count clears the list and then
		// fills indexes 0..count-1, so no elements from an earlier read survive.
		length = readInt(buffer);
		if (length < 0) {
			clearInts();
		} else {
			clearInts();
			for (int i = 0; i < length; i++) {
				setInt(i, readInt(buffer));
			}
		}
		length = readInt(buffer);
		if (length < 0) {
			clearStrings();
		} else {
			clearStrings();
			for (int i = 0; i < length; i++) {
				setString(i, readString(buffer));
			}
		}
		length = readInt(buffer);
		if (length < 0) {
			clearNames();
		} else {
			clearNames();
			for (int i = 0; i < length; i++) {
				setName(i, readString(buffer));
			}
		}
		length = readInt(buffer);
		if (length < 0) {
			clearFlags();
		} else {
			clearFlags();
			for (int i = 0; i < length; i++) {
				setFlag(i, readBool(buffer));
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
		length = readInt(buffer);
		if (length < 0) {
			clearItems();
		} else {
			clearItems();
			for (int i = 0; i < length; i++) {
				// A new ShotInfoDetail is created for each element and filled by readMessage.
				setItem(i, (ShotInfoDetail) readMessage(buffer, new ShotInfoDetail()));
			}
		}
	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		// Base fields go first so the stream lines up with readBytes, which also starts with
		// super.readBytes.
		super.writeBytes(buffer);
		if (!hasVid()) {
			// throwMissingField is reached at the point the unset required field comes up, so the
			// bytes for any earlier fields are already in the buffer by then.
			throwMissingField("PublishQiniuVideoReq.writeBytes()", "vid");
		} else {
			buffer.putInt(1);
			this.writeLong(buffer, getVid());
		}
		if (!hasDuration()) {
			throwMissingField("PublishQiniuVideoReq.writeBytes()", "duration");
		} else {
			buffer.putInt(1);
			this.writeInt(buffer, getDuration());
		}
		if (!hasInfo()) {
			// Optional fields write -1 and no value when absent.
			buffer.putInt(-1);
		} else {
			buffer.putInt(1);
			this.writeMessage(buffer, getInfo());
		}
		if (!hasAvgColor()) {
			throwMissingField("PublishQiniuVideoReq.writeBytes()", "avg_color");
		} else {
			buffer.putInt(1);
			this.writeInt(buffer, getAvgColor());
		}
		if (!hasPrivateFlag()) {
			throwMissingField("PublishQiniuVideoReq.writeBytes()", "is_private");
		} else {
			buffer.putInt(1);
			this.writeBool(buffer, getPrivateFlag());
		}
		if (!hasKey()) {
			buffer.putInt(-1);
		} else {
			buffer.putInt(1);
			this.writeString(buffer, getKey());
		}
		if (!hasHash()) {
			buffer.putInt(-1);
		} else {
			buffer.putInt(1);
			this.writeString(buffer, getHash());
		}
		if (!hasVersion()) {
			throwMissingField("PublishQiniuVideoReq.writeBytes()", "version");
		} else {
			buffer.putInt(1);
			this.writeString(buffer, getVersion());
		}
		if (!hasEditDuration()) {
			throwMissingField("PublishQiniuVideoReq.writeBytes()", "edit_duration");
		} else {
			buffer.putInt(1);
			this.writeInt(buffer, getEditDuration());
		}
		if (!hasInts()) {
			// An empty list writes -1, not 0; readBytes treats both as empty, so the two cases
			// cannot be told apart after a round trip.
			buffer.putInt(-1);
		} else {
			// The count is taken once, and the loop writes exactly that many values, which is the
			// count readBytes loops over.
			int length = intCount();
			buffer.putInt(length);
			for (int i = 0; i < length; i++) {
				this.writeInt(buffer, getInt(i));
			}
		}
		if (!hasStrings()) {
			buffer.putInt(-1);
		} else {
			int length = stringCount();
			buffer.putInt(length);
			for (int i = 0; i < length; i++) {
				this.writeString(buffer, getString(i));
			}
		}
		if (!hasNames()) {
			buffer.putInt(-1);
		} else {
			int length = nameCount();
			buffer.putInt(length);
			for (int i = 0; i < length; i++) {
				this.writeString(buffer, getName(i));
			}
		}
		if (!hasFlags()) {
			buffer.putInt(-1);
		} else {
			int length = flagCount();
			buffer.putInt(length);
			for (int i = 0; i < length; i++) {
				this.writeBool(buffer, getFlag(i));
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
		if (!hasItems()) {
			buffer.putInt(-1);
		} else {
			int length = itemCount();
			buffer.putInt(length);
			for (int i = 0; i < length; i++) {
				// Each element goes through writeMessage in index order, including any gap slots
				// that setItem left null.
				this.writeMessage(buffer, getItem(i));
			}
		}
	}
}
