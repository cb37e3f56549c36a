/*
 * Request message with an optional int sortOrder and two growable lists: items of VideoInfoDetail
 * and tags of UserInfoDetail. sortOrder presence uses presenceFlags slot 4. Each list tracks its
 * own backing array, live count and capacity, and counts as present only when the count is above
 * zero. writeBytes emits sortOrder, then items, then tags, each list as its count followed by its
 * elements. readBytes reads them back in that order, clearing and refilling each list.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class ItemTagBatchReq extends Protocol {

	/** Message core **/
	private int sortOrder = 0; // optional

	private VideoInfoDetail[] items = new VideoInfoDetail[4]; // repeated message
	private int itemCount = 0;
	private int itemCapacity = 4 ;

	private UserInfoDetail[] tags = new UserInfoDetail[4]; // repeated message
	private int tagCount = 0;
	private int tagCapacity = 4 ;


	/** Constructor **/
	public ItemTagBatchReq() {
		// Seven slots are allocated, although only slot 4 is read or written by this class,
		// because the lists keep their presence in their counts.
		presenceFlags = new boolean[7];
		for ( int i = 0 ; i < 7 ; i++ )
		{
			presenceFlags[i] = false;
		}
		this.setUri(54);
	}

	public boolean hasSortOrder()
	{
		return presenceFlags[4];
	}
	public int getSortOrder() {
	    return (presenceFlags[4] ? this.sortOrder : 0);
	}
	public ItemTagBatchReq setSortOrder(int value) {
	    this.sortOrder = value;
	    this.presenceFlags[4] = true;
	    return this;
	}
	public ItemTagBatchReq clearSortOrder() {
	    presenceFlags[4] = false;
		return this;
	}
	public boolean hasItems()
	{
		return itemCount > 0;
	}
	public int getItemCount()
	{
		return itemCount;
	}
	public VideoInfoDetail getItem(int index) {
	    return (index < 0 || index >= this.itemCount ? null : this.items[index]);
	}
	/**
	 * Growth example: with capacity 4, setItem(4, v) allocates (4+1)*2 = 10 slots and copies only
	 * the first itemCount entries. The live prefix is kept and the count becomes 5.
	 */
	public ItemTagBatchReq setItem(int index, VideoInfoDetail value) {
		if ( index >= itemCapacity )
		{
			int newCapacity = (index + 1) * 2 ;
			VideoInfoDetail[] newValue = new VideoInfoDetail[newCapacity];
			for ( int i = 0; i < this.itemCount ; i++ )
			{
				newValue[i] = this.items[i];
			}
			this.items = newValue;
			this.itemCapacity = newCapacity;
		}
		this.items[index] = value;
	    if ( this.itemCount <= index ) this.itemCount = index + 1;
	    return this;
	}
	/**
	 * Only the live slots are nulled, and the capacity stays at its grown size for reuse.
	 */
	public ItemTagBatchReq clearItems() {
		for ( int i = 0 ; i < this.itemCount ; i++ )
		{
			this.items[i] = null;
		}
		this.itemCount = 0;
	    return this;
	}
	public boolean hasTags()
	{
		return tagCount > 0;
	}
	public int getTagCount()
	{
		return tagCount;
	}
	public UserInfoDetail getTag(int index) {
	    return (index < 0 || index >= this.tagCount ? null : this.tags[index]);
	}
	/**
	 * Uses the same growth and count rule as setItem, over the tags array.
	 */
	public ItemTagBatchReq setTag(int index, UserInfoDetail value) {
		if ( index >= tagCapacity )
		{
			int newCapacity = (index + 1) * 2 ;
			UserInfoDetail[] newValue = new UserInfoDetail[newCapacity];
			for ( int i = 0; i < this.tagCount ; i++ )
			{
				newValue[i] = this.tags[i];
			}
			this.tags = newValue;
			this.tagCapacity = newCapacity;
		}
		this.tags[index] = value;
	    if ( this.tagCount <= index ) this.tagCount = index + 1;
	    return this;
	}
	public ItemTagBatchReq clearTags() {
		for ( int i = 0 ; i < this.tagCount ; i++ )
		{
			this.tags[i] = null;
		}
		this.tagCount = 0;
	    return this;
	}

	/** Serialization **/

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		super.readBytes(buffer);
		/*sortOrder property*/
	    if (this.readInt(buffer) < 0) this.clearSortOrder(); else this.setSortOrder(this.readInt(buffer));
		/*items property*/
	    int numOfItems = this.readInt(buffer);
	    // A count of zero leaves an empty list, and a negative count clears it too.
	    if (numOfItems < 0) this.clearItems(); 
	    else { 
		    // Cleared first, so a reused object keeps no stale elements past the new count.
		    this.clearItems();
		    for (int i = 0; i < numOfItems; i++)
		    	this.setItem(i, (VideoInfoDetail)this.readMessage(buffer, new VideoInfoDetail()));
	    }
		
		/*tags property*/
	    int numOfTags = this.readInt(buffer);
	    if (numOfTags < 0) this.clearTags(); 
	    else { 
		    this.clearTags();
		    for (int i = 0; i < numOfTags; i++)
		    	this.setTag(i, (UserInfoDetail)this.readMessage(buffer, new UserInfoDetail()));
	    }
		
	    return;
	} 

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		super.writeBytes(buffer);
		/*sortOrder property*/
		if ( !this.hasSortOrder() ) 
			buffer.putInt(-1);
		else {
			buffer.putInt(1);
			this.writeInt(buffer, this.getSortOrder());
		}
		
		int numOfItems = this.getItemCount();
	    // A list with no elements is written as -1 rather than 0. readBytes handles both by
	    // leaving the list empty.
	    if ( !this.hasItems() ) 
			buffer.putInt(-1);
		else {		
			buffer.putInt(numOfItems);
		    for (int i = 0; i < numOfItems; i++) 
		    	this.writeMessage(buffer, this.getItem(i));
	    }
		
		int numOfTags = this.getTagCount();
	    if ( !this.hasTags() ) 
			buffer.putInt(-1);
		else {		
			buffer.putInt(numOfTags);
		    for (int i = 0; i < numOfTags; i++) 
		    	this.writeMessage(buffer, this.getTag(i));
	    }
		
	    return;
	} 
}
