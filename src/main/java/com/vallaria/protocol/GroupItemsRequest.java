/*
 * Carries an optional int group id and a growable list of PortraitUrl items after the Protocol
 * base message. The group id uses presence flag 4. The items are held in an array whose used
 * length is itemCount, and the list counts as present only when it is non-empty. readBytes and
 * writeBytes handle the base part, then the group id behind a marker, then an item count followed
 * by that many nested messages.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class GroupItemsRequest extends Protocol
{
	// general values
	private int groupId;
	private PortraitUrl[] items;
	private int itemCount, itemCapacity;

	// default constructor
	public GroupItemsRequest()
	{
		super();
		groupId = 0;
		items = new PortraitUrl[4];
		itemCount = 0;
		itemCapacity = 4;
		// Only index 4 is used here, for the group id; the items track their presence through
		// itemCount instead of a flag.
		this.presenceFlags = new boolean[6];
		for (int i = 0; i < 6; i++) {
        	this.presenceFlags[i] = false;
        }

		this.setUri(34);
	}

	public boolean hasGroupId()
	{
		return this.presenceFlags[4];
	}

	public int getGroupId()
	{
		return this.presenceFlags[4] ? groupId : 0;
	}

	public GroupItemsRequest setGroupId(int value)
	{
		this.groupId = value;
		this.presenceFlags[4] = true;
		return this;
	}

	public GroupItemsRequest clearGroupId()
	{
		this.presenceFlags[4] = false;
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

	public PortraitUrl getItem(int idx)
	{
		return (idx >= 0 && idx < itemCount) ? items[idx] : null;
	}

	public GroupItemsRequest setItem(int idx, PortraitUrl value)
	{
		if (idx >= itemCapacity) { // expand array
			// The new size is twice the requested length, not twice the old capacity. For example,
			// with capacity 4, setItem(4, x) grows the array to 10. A negative idx is never grown
			// and fails on the array store.
			int newCapacity = 2 * (idx + 1);
			PortraitUrl[] newArray = new PortraitUrl[newCapacity];
			for (int i = 0; i < itemCount; i++) {
				newArray[i] = items[i];
			}
			items = newArray;
			itemCapacity = newCapacity;
		}
		items[idx] = value;
		// Writing past the end extends the count to idx + 1, so any skipped slots stay null but
		// still count. Overwriting an earlier slot leaves the count as it was.
		if (itemCount <= idx) {
			itemCount = idx + 1;
		}
		return this;
	}

	public GroupItemsRequest clearItems()
	{
		// Used slots are nulled so their old elements are no longer referenced, while the array
		// keeps its grown capacity.
		for (int i = 0; i < itemCount; i++)
			items[i] = null;
		itemCount = 0;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception
	{
		super.readBytes(buffer);

		if (this.readInt(buffer) < 0) {
			clearGroupId();
		}
		else {
			setGroupId(this.readInt(buffer));
		}

		// Here the marker doubles as the element count. A negative count and a count of 0 both
		// leave the list empty.
		int items_count = this.readInt(buffer);
		if (items_count < 0) {
			clearItems();
		}
		else {
			// Clearing first stops elements from an earlier read surviving past the new count,
			// because setItem only overwrites index 0 to count - 1.
			clearItems();
			for (int i = 0; i < items_count; i++) {
				setItem(i, (PortraitUrl)this.readMessage(buffer, new PortraitUrl()));
			}
		}

	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception
	{
		super.writeBytes(buffer);

		if (!hasGroupId()) {
			buffer.putInt(-1);
		}
		else {
			buffer.putInt(1);
			this.writeInt(buffer, getGroupId());
		}

		// An empty list is sent as -1, not 0, so the reader sees it as absent.
		if (!hasItems()) {
			buffer.putInt(-1);
		}
		else {
			int items_count = getItemCount();
			buffer.putInt(items_count);
			for (int i = 0; i < items_count; i++) {
				this.writeMessage(buffer, getItem(i));
			}
		}

	}

} // end of class
