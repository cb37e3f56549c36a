/*
 * Tag list request holding an optional page number and a growable array of strings. It is
 * serialised after the Protocol header as the page number (marker 1 then value, or -1) followed by
 * the tag count and each string, or -1 when there are no tags.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

/**
 * <pre>
 * 请求标签列表
 * </pre>
 */
public class GetTagListReq extends Protocol
{
	/**
	 * The field initialisers at the bottom of the class run before this body, so these assignments
	 * repeat them with the same values.
	 */
	public GetTagListReq() {
		presenceFlags = new boolean[6];
		for (int i = 0; i < 6; i++) {
			presenceFlags[i] = false;
		}
		pageNo = 0;
		tags = new String[4];
		tagCount = 0;
		tagCapacity = 4;
		this.setUri(0x59);
	}

	public boolean hasPageNo() { 
		return presenceFlags[4];
	}

	public int getPageNo() { 
		return presenceFlags[4] ? pageNo : 0;
	}

	public GetTagListReq setPageNo(int value) { 
		pageNo = value;
		presenceFlags[4] = true;
		return this;
	}

	public GetTagListReq clearPageNo() {
		presenceFlags[4] = false;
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

	public GetTagListReq setTag(int index, String value) { 
		// Growth goes well past the requested index: setTag(6, s) from capacity 4 gives (6+1)*2 =
		// 14 slots and tagCount 7, with any slots between the old count and 6 left null.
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

	public GetTagListReq clearTags() { 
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

		if (readInt(bb) < 0)
			clearPageNo();
		else
			setPageNo(readInt(bb));
		// A negative count and a zero count both leave the list empty.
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

	// 分页号
	private int pageNo;
	
	// 标签列表
	private String[] tags;
	private int tagCount = 0;
	private int tagCapacity = 4;
}
