/*
 * Holds a feed request with an optional page number and two growable lists: UserInfoDetail
 * messages in items and strings in tags. It converts them to and from a ByteBuffer after the
 * Protocol header, which super.readBytes and super.writeBytes handle. Presence of the page number
 * lives in presenceFlags[4], while each list counts as present only when its count is above zero.
 * readBytes and writeBytes walk the fields in the same order, page number, items, tags, so both
 * must change together when a field is added.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

/**
 * <pre>
 * 客户端请求feed内容
 * </pre>
 */
public class GetFeedReq extends Protocol
{
    /**
     * <pre>
     * 分页号
     * </pre>
     */
    private int pageNo;

    /**
     * <pre>
     * 推荐用户列表
     * </pre>
     */
    private UserInfoDetail[] items;
	/**
	 * Number of slots in items that hold values; getItem and writeBytes read only below this
	 * bound.
	 */
	private int itemCount;
	/**
	 * Always equals items.length; setItem compares against it to decide when to grow.
	 */
	private int itemCapacity;

    /**
     * <pre>
     * 热门话题
     * </pre>
     */
    private String[] tags;
	private int tagCount;
	private int tagCapacity;

    public GetFeedReq() {
		presenceFlags = new boolean[7];
		for (int i = 0; i < 7; i++) {
			presenceFlags[i] = false;
		}
		pageNo = 0;
		items = new UserInfoDetail[4];
		itemCount = 0;
		itemCapacity = 4;
		tags = new String[4];
		tagCount = 0;
		tagCapacity = 4;
		this.setUri(48);
	}

	public boolean hasPageNo() { 
		return presenceFlags[4];
	}

	public int getPageNo() { 
		// A cleared or never-set page number reads as 0, so hasPageNo is what tells it apart from
		// a real 0.
		return presenceFlags[4] ? pageNo : 0;
	}

	public GetFeedReq setPageNo(int value) { 
		pageNo = value;
		presenceFlags[4] = true;
		return this;
	}

	public GetFeedReq clearPageNo() {
		presenceFlags[4] = false;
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

	public GetFeedReq setItem(int index, UserInfoDetail value) { 
		// Growth sizes to twice the needed length: setItem(5, x) at capacity 4 makes cap (5+1)*2 =
		// 12, copies the first itemCount entries and raises itemCount to 6, with skipped slots
		// left null.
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

	public GetFeedReq clearItems() { 
		for (int i = 0; i < itemCount; i++) {
			items[i] = null;
		}
		itemCount = 0;
		return this;
	}

	public boolean hasTags() { 
		return tagCount > 0;
	}

	public int getTagCount() {
		return tagCount;
	}

	public String getTag(int index) { 
		if (index < 0 || index >= tagCount) {
			return null;
		}
		return tags[index];
	}

	public GetFeedReq setTag(int index, String value) { 
		if (index >= tagCapacity) {
			int cap = (index + 1) * 2;
			String[] tmp = new String[cap];
			for (int i = 0; i < tagCount; i++) {
				tmp[i] = tags[i]; 
			}
			tags = tmp;
			tagCapacity = cap;
		}
		tags[index] = value;
		if (tagCount <= index) {
			tagCount = index + 1;
		}
		return this;
	}

	public GetFeedReq clearTags() { 
		for (int i = 0; i < tagCount; i++) {
			tags[i] = null;
		}
		tagCount = 0;
		return this;
	}

    @Override
    public void readBytes(ByteBuffer bb) throws _Exception {
		super.readBytes(bb);

		long field;
		// Each scalar is preceded by an int marker; a negative marker means absent and no value
		// follows it.
		if (readInt(bb) < 0)
			clearPageNo();
		else
			setPageNo(readInt(bb));
		field = readInt(bb);
		if (field < 0){
			clearItems();
		}
		else {
			// The list is rebuilt from index 0, so earlier entries are dropped before the decoded
			// ones are stored.
			clearItems();
			for (int i = 0; i < (int)field; i++) {
				setItem(i, (UserInfoDetail)readMessage(bb, new UserInfoDetail()));
			}
		}
		field = readInt(bb);
		if (field < 0){
			clearTags();
		}
		else {
			clearTags();
			for (int i = 0; i < (int)field; i++) {
				setTag(i, readString(bb));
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
		if (!hasItems()) {
			// An empty list is written as -1, not 0, so readBytes treats it the same as an absent
			// list.
			bb.putInt(-1);
		} else {
			int size = getItemCount();
			bb.putInt(size);
			for (int i = 0; i < size; i++) {
				writeMessage(bb, getItem(i));
			}
		}
		if (!hasTags()) {
			bb.putInt(-1);
		} else {
			int size = getTagCount();
			bb.putInt(size);
			for (int i = 0; i < size; i++) {
				writeString(bb, getTag(i));
			}
		}
    }

}
