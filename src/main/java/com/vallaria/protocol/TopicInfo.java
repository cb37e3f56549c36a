/*
 * Describes a topic and its list of VideoInfoDetail items, encoded after the Message2 base part.
 * Nine scalar fields (seven strings and two int times) use presence flags 0 to 8. The items are
 * kept in a growable array whose used length is itemCount. The topic is required, and the stream
 * methods call throwMissingField without it. Every other field can be cleared. readBytes and
 * writeBytes process the nine scalars in flag order, then the item list as a count followed by
 * that many nested messages.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class TopicInfo extends Message2
{
	// detail values
	private String topic;
	private String name;
	private String summary;
	private String coverUrl;
	private String iconUrl;
	private String tag;
	private String link;
	private int startTime;
	private int endTime;
	/**
	 * The items array may be longer than the list, and only the first itemCount slots count as
	 * elements.
	 */
	private VideoInfoDetail[] items;
	private int itemCount, itemCapacity;

	// default constructor
	public TopicInfo()
	{
		super();
		topic = null;
		name = null;
		summary = null;
		coverUrl = null;
		iconUrl = null;
		tag = null;
		link = null;
		startTime = 0;
		endTime = 0;
		items = new VideoInfoDetail[4];
		itemCount = 0;
		itemCapacity = 4;

		// Ten slots are allocated, but only 0 to 8 are used by the accessors; the item list relies
		// on itemCount instead.
		this.presenceFlags = new boolean[10];
		for (int i = 0; i < 10; i++) {
        	this.presenceFlags[i] = false;
        }
	}

	public boolean hasTopic()
	{
		return this.presenceFlags[0];
	}

	public String getTopic()
	{
		// Every getter in this class follows the same rule: the stored field is returned only
		// while its flag is set, otherwise null or 0.
		return this.presenceFlags[0] ? topic : null;
	}

	public TopicInfo setTopic(String value)
	{
		this.topic = value;
		this.presenceFlags[0] = true;
		return this;
	}

	public boolean hasName()
	{
		return this.presenceFlags[1];
	}

	public String getName()
	{
		return this.presenceFlags[1] ? name : null;
	}

	public TopicInfo setName(String value)
	{
		this.name = value;
		this.presenceFlags[1] = true;
		return this;
	}

	/**
	 * Clearing only resets the flag, and a later setName overwrites the stale value.
	 */
	public TopicInfo clearName()
	{
		this.presenceFlags[1] = false;
		return this;
	}

	public boolean hasSummary()
	{
		return this.presenceFlags[2];
	}

	public String getSummary()
	{
		return this.presenceFlags[2] ? summary : null;
	}

	public TopicInfo setSummary(String value)
	{
		this.summary = value;
		this.presenceFlags[2] = true;
		return this;
	}

	public TopicInfo clearSummary()
	{
		this.presenceFlags[2] = false;
		return this;
	}

	public boolean hasCoverUrl()
	{
		return this.presenceFlags[3];
	}

	public String getCoverUrl()
	{
		return this.presenceFlags[3] ? coverUrl : null;
	}

	public TopicInfo setCoverUrl(String value)
	{
		this.coverUrl = value;
		this.presenceFlags[3] = true;
		return this;
	}

	public TopicInfo clearCoverUrl()
	{
		this.presenceFlags[3] = false;
		return this;
	}

	public boolean hasIconUrl()
	{
		return this.presenceFlags[4];
	}

	public String getIconUrl()
	{
		return this.presenceFlags[4] ? iconUrl : null;
	}

	public TopicInfo setIconUrl(String value)
	{
		this.iconUrl = value;
		this.presenceFlags[4] = true;
		return this;
	}

	public TopicInfo clearIconUrl()
	{
		this.presenceFlags[4] = false;
		return this;
	}

	public boolean hasTag()
	{
		return this.presenceFlags[5];
	}

	public String getTag()
	{
		return this.presenceFlags[5] ? tag : null;
	}

	public TopicInfo setTag(String value)
	{
		this.tag = value;
		this.presenceFlags[5] = true;
		return this;
	}

	public TopicInfo clearTag()
	{
		this.presenceFlags[5] = false;
		return this;
	}

	public boolean hasLink()
	{
		return this.presenceFlags[6];
	}

	public String getLink()
	{
		return this.presenceFlags[6] ? link : null;
	}

	public TopicInfo setLink(String value)
	{
		this.link = value;
		this.presenceFlags[6] = true;
		return this;
	}

	public TopicInfo clearLink()
	{
		this.presenceFlags[6] = false;
		return this;
	}

	public boolean hasStartTime()
	{
		return this.presenceFlags[7];
	}

	public int getStartTime()
	{
		return this.presenceFlags[7] ? startTime : 0;
	}

	public TopicInfo setStartTime(int value)
	{
		this.startTime = value;
		this.presenceFlags[7] = true;
		return this;
	}

	public TopicInfo clearStartTime()
	{
		this.presenceFlags[7] = false;
		return this;
	}

	public boolean hasEndTime()
	{
		return this.presenceFlags[8];
	}

	public int getEndTime()
	{
		return this.presenceFlags[8] ? endTime : 0;
	}

	public TopicInfo setEndTime(int value)
	{
		this.endTime = value;
		this.presenceFlags[8] = true;
		return this;
	}

	public TopicInfo clearEndTime()
	{
		this.presenceFlags[8] = false;
		return this;
	}

	public boolean hasItems()
	{
		return this.itemCount > 0;
	}

	public int getItemCount()
	{
		return itemCount;
	}

	public VideoInfoDetail getItem(int idx)
	{
		return (idx >= 0 && idx < itemCount) ? items[idx] : null;
	}

	public TopicInfo setItem(int idx, VideoInfoDetail value)
	{
		if (idx >= itemCapacity) { // expand array
			// Growth jumps to twice the requested length. For example, with capacity 4, setItem(4,
			// v) makes room for 10 slots, and only the first itemCount entries are copied across.
			int newCapacity = 2 * (idx + 1);
			VideoInfoDetail[] newArray = new VideoInfoDetail[newCapacity];
			for (int i = 0; i < itemCount; i++) {
				newArray[i] = items[i];
			}
			items = newArray;
			itemCapacity = newCapacity;
		}
		items[idx] = value;
		// The count only grows, to idx + 1. Setting index 6 on an empty list gives itemCount 7,
		// with slots 0 to 5 left null.
		if (itemCount <= idx) {
			itemCount = idx + 1;
		}
		return this;
	}

	/**
	 * Nulling the used slots drops references to old elements, and the enlarged capacity is kept.
	 */
	public TopicInfo clearItems()
	{
		for (int i = 0; i < itemCount; i++)
			items[i] = null;
		itemCount = 0;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception
	{
		super.readBytes(buffer);

		// Only the topic is required; a negative marker here goes to throwMissingField instead of
		// clearing it.
		if (this.readInt(buffer) < 0) {
			throwMissingField("TopicInfo.readBytes()", "topic");
		}
		else {
			setTopic(this.readString(buffer));
		}

		// For each optional field, a negative marker clears its flag and no payload is read, so
		// the next marker follows at once.
		if (this.readInt(buffer) < 0) {
			clearName();
		}
		else {
			setName(this.readString(buffer));
		}

		if (this.readInt(buffer) < 0) {
			clearSummary();
		}
		else {
			setSummary(this.readString(buffer));
		}

		if (this.readInt(buffer) < 0) {
			clearCoverUrl();
		}
		else {
			setCoverUrl(this.readString(buffer));
		}

		if (this.readInt(buffer) < 0) {
			clearIconUrl();
		}
		else {
			setIconUrl(this.readString(buffer));
		}

		if (this.readInt(buffer) < 0) {
			clearTag();
		}
		else {
			setTag(this.readString(buffer));
		}

		if (this.readInt(buffer) < 0) {
			clearLink();
		}
		else {
			setLink(this.readString(buffer));
		}

		if (this.readInt(buffer) < 0) {
			clearStartTime();
		}
		else {
			setStartTime(this.readInt(buffer));
		}

		if (this.readInt(buffer) < 0) {
			clearEndTime();
		}
		else {
			setEndTime(this.readInt(buffer));
		}

		// The item count stands in for a presence marker: a negative value or 0 both leave the
		// list empty.
		int items_count = this.readInt(buffer);
		if (items_count < 0) {
			clearItems();
		}
		else {
			// Earlier items are cleared first, then items are written from index 0.
			clearItems();
			for (int i = 0; i < items_count; i++) {
				setItem(i, (VideoInfoDetail)this.readMessage(buffer, new VideoInfoDetail()));
			}
		}

	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception
	{
		super.writeBytes(buffer);

		if (!hasTopic()) {
			throwMissingField("TopicInfo.writeBytes()", "topic");
		}
		else {
			buffer.putInt(1);
			this.writeString(buffer, getTopic());
		}

		if (!hasName()) {
			buffer.putInt(-1);
		}
		else {
			buffer.putInt(1);
			this.writeString(buffer, getName());
		}

		if (!hasSummary()) {
			buffer.putInt(-1);
		}
		else {
			buffer.putInt(1);
			this.writeString(buffer, getSummary());
		}

		if (!hasCoverUrl()) {
			buffer.putInt(-1);
		}
		else {
			buffer.putInt(1);
			this.writeString(buffer, getCoverUrl());
		}

		if (!hasIconUrl()) {
			buffer.putInt(-1);
		}
		else {
			buffer.putInt(1);
			this.writeString(buffer, getIconUrl());
		}

		if (!hasTag()) {
			buffer.putInt(-1);
		}
		else {
			buffer.putInt(1);
			this.writeString(buffer, getTag());
		}

		if (!hasLink()) {
			buffer.putInt(-1);
		}
		else {
			buffer.putInt(1);
			this.writeString(buffer, getLink());
		}

		if (!hasStartTime()) {
			buffer.putInt(-1);
		}
		else {
			buffer.putInt(1);
			this.writeInt(buffer, getStartTime());
		}

		if (!hasEndTime()) {
			buffer.putInt(-1);
		}
		else {
			buffer.putInt(1);
			this.writeInt(buffer, getEndTime());
		}

		// An empty list is written as -1, so a zero-length list never appears on the wire from
		// this writer.
		if (!hasItems()) {
			buffer.putInt(-1);
		}
		else {
			// Each element is written as a nested message, in index order, and read back by
			// readBytes in the same order.
			int items_count = getItemCount();
			buffer.putInt(items_count);
			for (int i = 0; i < items_count; i++) {
				this.writeMessage(buffer, getItem(i));
			}
		}

	}

} // end of class
