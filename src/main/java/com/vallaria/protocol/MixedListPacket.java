/*
 * Packs an optional int flag and four optional lists, of ints, VideoInfoDetail, TopicInfo and
 * UserInfoDetail, into one message that converts to and from a ByteBuffer via the Protocol base
 * class. Each list is an array with a separate count and capacity, managed by its own set, get and
 * clear methods, and the flag uses presenceFlags slot 4. writeBytes emits the base part, the flag
 * and then the lists in that fixed order, each prefixed by a size or -1. readBytes consumes
 * exactly that order, so the two must be edited together.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class MixedListPacket extends Protocol {

	private int flag;
	private int[] intItems;
	private int intCount;
	private int intCapacity;
	private VideoInfoDetail[] videoItems;
	private int videoCount;
	private int videoCapacity;
	private TopicInfo[] topicItems;
	private int topicCount;
	private int topicCapacity;
	private UserInfoDetail[] userItems;
	private int userCount;
	private int userCapacity;

	public MixedListPacket() {
		flag = 0;
		// Every list starts with four slots and a count of zero. presenceFlags gets 4+5 entries,
		// of which this class reads slot 4 for the flag, while the lists judge presence by their
		// counts.
		intItems = new int[4];		intCount = 0;		intCapacity = 4;		videoItems = new VideoInfoDetail[4];		videoCount = 0;		videoCapacity = 4;		topicItems = new TopicInfo[4];		topicCount = 0;		topicCapacity = 4;		userItems = new UserInfoDetail[4];		userCount = 0;		userCapacity = 4;		presenceFlags = new boolean[4+5];
		for (int i = 0; i < (4+5); ++i){
			presenceFlags[i] = false;
		}
		setUri(0x1d);
	}

	public boolean hasFlag() {
		return presenceFlags[4+0];
	}

	/**
	 * After clearFlag the old value stays in flag but is hidden, so this returns 0 until setFlag
	 * runs again.
	 */
	public int getFlag() {
		return presenceFlags[4+0] ? flag : 0 ;
	}

	public MixedListPacket setFlag(int val) {
		flag = val;
		presenceFlags[4+0] = true;
		return this;
	}

	public MixedListPacket clearFlag() {
		presenceFlags[4+0] = false;
		return this;
	}

	public boolean hasIntItems() {
		return intCount > 0;
	}

	public int getIntItemCount() {
		return  intCount;
	}

	/**
	 * An out-of-range index yields 0, which cannot be told apart from a stored 0, so check
	 * getIntItemCount first.
	 */
	public int getIntItem(int i) {
		if (i >= 0 && i < intCount) {
			return intItems[i];
		} else {
			return 0;
		}
	}

	/**
	 * When i reaches capacity the array grows to 2*(i+1), e.g. i=6 with capacity 4 gives 14, and
	 * only the first intCount values are copied. Skipped indexes read as 0, and intCount becomes
	 * i+1.
	 */
	public MixedListPacket setIntItem(int i, int item) {
		if (i >= intCapacity) {
			int newCapacity = 2 * (i+1);
			int[] newIntItems = new int[newCapacity];
			for (int idx = 0; idx < intCount; ++idx) {
				newIntItems[idx] = intItems[idx];
			}
			intItems = newIntItems;
			intCapacity = newCapacity;
		}
		intItems[i] = item;
		if (intCount <= i) {
			intCount = i + 1;
		}
		return this;
	}

	public MixedListPacket clearIntItems() {
		// Zeroing the used slots keeps the array for reuse without reallocating; capacity is not
		// reduced.
		for (int idx = 0; idx < intCount; ++idx) {
			intItems[idx] = 0;
		}
		intCount = 0;
		return this;
	}

	public boolean hasVideoItems() {
		return videoCount > 0;
	}

	public int getVideoItemCount() {
		return  videoCount;
	}

	public VideoInfoDetail getVideoItem(int i) {
		if (i >= 0 && i < videoCount) {
			return videoItems[i];
		} else {
			return null;
		}
	}

	/**
	 * Follows the same growth rule as setIntItem; skipped indexes stay null, and getVideoItem
	 * returns null for them.
	 */
	public MixedListPacket setVideoItem(int i, VideoInfoDetail item) {
		if (i >= videoCapacity) {
			int newCapacity = 2 * (i+1);
			VideoInfoDetail[] newVideoItems = new VideoInfoDetail[newCapacity];
			for (int idx = 0; idx < videoCount; ++idx) {
				newVideoItems[idx] = videoItems[idx];
			}
			videoItems = newVideoItems;
			videoCapacity = newCapacity;
		}
		videoItems[i] = item;
		if (videoCount <= i) {
			videoCount = i + 1;
		}
		return this;
	}

	public MixedListPacket clearVideoItems() {
		for (int idx = 0; idx < videoCount; ++idx) {
			videoItems[idx] = null;
		}
		videoCount = 0;
		return this;
	}

	public boolean hasTopicItems() {
		return topicCount > 0;
	}

	public int getTopicItemCount() {
		return  topicCount;
	}

	public TopicInfo getTopicItem(int i) {
		if (i >= 0 && i < topicCount) {
			return topicItems[i];
		} else {
			return null;
		}
	}

	public MixedListPacket setTopicItem(int i, TopicInfo item) {
		if (i >= topicCapacity) {
			int newCapacity = 2 * (i+1);
			TopicInfo[] newTopicItems = new TopicInfo[newCapacity];
			for (int idx = 0; idx < topicCount; ++idx) {
				newTopicItems[idx] = topicItems[idx];
			}
			topicItems = newTopicItems;
			topicCapacity = newCapacity;
		}
		topicItems[i] = item;
		if (topicCount <= i) {
			topicCount = i + 1;
		}
		return this;
	}

	public MixedListPacket clearTopicItems() {
		for (int idx = 0; idx < topicCount; ++idx) {
			topicItems[idx] = null;
		}
		topicCount = 0;
		return this;
	}

	public boolean hasUserItems() {
		return userCount > 0;
	}

	public int getUserItemCount() {
		return  userCount;
	}

	public UserInfoDetail getUserItem(int i) {
		if (i >= 0 && i < userCount) {
			return userItems[i];
		} else {
			return null;
		}
	}

	public MixedListPacket setUserItem(int i, UserInfoDetail item) {
		if (i >= userCapacity) {
			int newCapacity = 2 * (i+1);
			UserInfoDetail[] newUserItems = new UserInfoDetail[newCapacity];
			for (int idx = 0; idx < userCount; ++idx) {
				newUserItems[idx] = userItems[idx];
			}
			userItems = newUserItems;
			userCapacity = newCapacity;
		}
		userItems[i] = item;
		if (userCount <= i) {
			userCount = i + 1;
		}
		return this;
	}

	public MixedListPacket clearUserItems() {
		for (int idx = 0; idx < userCount; ++idx) {
			userItems[idx] = null;
		}
		userCount = 0;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer in) throws _Exception {
		super.readBytes(in);
		// Clearing first means a negative marker leaves the flag absent instead of keeping a value
		// from an earlier decode.
		clearFlag();
		if (readInt(in) >= 0){
			setFlag(readInt(in));
		}
		int sizeOfIntItems;
		sizeOfIntItems = readInt(in);
		// A negative size empties the list. A non-negative size empties it and fills indexes 0 to
		// size-1.
		if (sizeOfIntItems < 0) {
			clearIntItems();
		} else {
			clearIntItems();
			for (int i = 0; i < sizeOfIntItems; ++i) {
				setIntItem(i, readInt(in));
			}
		}
		int sizeOfVideoItems;
		// Each list read starts empty, so decoding into a reused packet never keeps old entries
		// beyond the new size.
		sizeOfVideoItems = readInt(in);
		if (sizeOfVideoItems < 0) {
			clearVideoItems();
		} else {
			clearVideoItems();
			for (int i = 0; i < sizeOfVideoItems; ++i) {
				// A fresh VideoInfoDetail is passed to readMessage for each element, so entries
				// never share an instance.
				setVideoItem(i, (VideoInfoDetail)readMessage(in, new VideoInfoDetail()));
			}
		}
		int sizeOfTopicItems;
		sizeOfTopicItems = readInt(in);
		if (sizeOfTopicItems < 0) {
			clearTopicItems();
		} else {
			clearTopicItems();
			for (int i = 0; i < sizeOfTopicItems; ++i) {
				setTopicItem(i, (TopicInfo)readMessage(in, new TopicInfo()));
			}
		}
		int sizeOfUserItems;
		sizeOfUserItems = readInt(in);
		if (sizeOfUserItems < 0) {
			clearUserItems();
		} else {
			clearUserItems();
			for (int i = 0; i < sizeOfUserItems; ++i) {
				setUserItem(i, (UserInfoDetail)readMessage(in, new UserInfoDetail()));
			}
		}
}

	@Override
	public void writeBytes(ByteBuffer out) throws _Exception {
		super.writeBytes(out);
		// A set flag is written as marker 1 followed by the value, and readBytes only checks the
		// marker's sign.
		if (!hasFlag()) {
			out.putInt(-1);
		} else {
			out.putInt(1);
			writeInt(out, getFlag());
		}
		// An empty list writes -1 rather than 0, so this method never puts a size of zero on the
		// wire.
		if (!hasIntItems()) {
			out.putInt(-1);
		} else {
			int sizeOfIntItems = getIntItemCount();
			out.putInt(sizeOfIntItems);
			for (int i = 0; i < sizeOfIntItems; ++i) {
				writeInt(out, getIntItem(i));
			}
		}
		if (!hasVideoItems()) {
			out.putInt(-1);
		} else {
			int sizeOfVideoItems = getVideoItemCount();
			out.putInt(sizeOfVideoItems);
			for (int i = 0; i < sizeOfVideoItems; ++i) {
				writeMessage(out, getVideoItem(i));
			}
		}
		if (!hasTopicItems()) {
			out.putInt(-1);
		} else {
			int sizeOfTopicItems = getTopicItemCount();
			out.putInt(sizeOfTopicItems);
			for (int i = 0; i < sizeOfTopicItems; ++i) {
				writeMessage(out, getTopicItem(i));
			}
		}
		if (!hasUserItems()) {
			out.putInt(-1);
		} else {
			int sizeOfUserItems = getUserItemCount();
			out.putInt(sizeOfUserItems);
			for (int i = 0; i < sizeOfUserItems; ++i) {
				writeMessage(out, getUserItem(i));
			}
		}
	}

}
