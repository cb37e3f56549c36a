/*
 * Request message with an optional int sortOrder, a growable list of VideoInfoDetail items and an
 * optional UserInfoDetail tag. Presence for sortOrder and tag uses presenceFlags slots 4 and 6,
 * and the items list counts as present when its count is above zero. writeBytes emits sortOrder,
 * items and tag in that order, with the list as a count followed by each element. readBytes reads
 * them back in the same order, emptying and refilling the list.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class ItemTagReq2 extends Protocol {

	/** Message core **/
	private int sortOrder = 0; // optional

	private VideoInfoDetail[] items = new VideoInfoDetail[4]; // repeated message
	private int itemCount = 0;
	private int itemCapacity = 4 ;

	private UserInfoDetail tag = null; // optional

	/** Constructor **/
	public ItemTagReq2() {
		// This class's fields leave slot 5 unused because items keeps its presence in itemCount.
		// The array must still reach index 6 for the tag.
		presenceFlags = new boolean[7];
		for ( int i = 0 ; i < 7 ; i++ )
		{
			presenceFlags[i] = false;
		}
		this.setUri(43);
	}

	/** Message properties **/

	public boolean hasSortOrder()
	{
		return presenceFlags[4];
	}
	public int getSortOrder() {
	    return (presenceFlags[4] ? this.sortOrder : 0);
	}
	public ItemTagReq2 setSortOrder(int value) {
	    this.sortOrder = value;
	    this.presenceFlags[4] = true;
	    return this;
	}
	public ItemTagReq2 clearSortOrder() {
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
	 * Indices at or beyond capacity grow the array to (index+1)*2. For example, with capacity 4,
	 * setItem(7, v) gives 16 slots, and the count jumps to 8 with any unset slots in between left
	 * null.
	 */
	public ItemTagReq2 setItem(int index, VideoInfoDetail value) {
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
	public ItemTagReq2 clearItems() {
		for ( int i = 0 ; i < this.itemCount ; i++ )
		{
			this.items[i] = null;
		}
		this.itemCount = 0;
	    return this;
	}

	public boolean hasTag()
	{
		return presenceFlags[6];
	}
	public UserInfoDetail getTag() {
	    return (presenceFlags[6] ? this.tag : null);
	}
	public ItemTagReq2 setTag(UserInfoDetail value) {
	    this.tag = value;
	    this.presenceFlags[6] = true;
	    return this;
	}
	/**
	 * Only the flag is cleared. getTag returns null and writeBytes writes -1, while the old
	 * reference stays stored.
	 */
	public ItemTagReq2 clearTag() {
	    presenceFlags[6] = false;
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
	    // A negative count clears the items; a non-negative count clears them and fills from 0.
	    if (numOfItems < 0) this.clearItems(); 
	    else { 
		    this.clearItems();
		    for (int i = 0; i < numOfItems; i++)
		    	this.setItem(i, (VideoInfoDetail)this.readMessage(buffer, new VideoInfoDetail()));
	    }
		
		/*tag property*/
		if ( this.readInt(buffer) < 0) 
	    	this.clearTag();
		else 
	    	this.setTag( (UserInfoDetail)this.readMessage(buffer, new UserInfoDetail()) );
		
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
	    // An empty list is written as -1, which the reader treats the same as a count of 0.
	    if ( !this.hasItems() ) 
			buffer.putInt(-1);
		else {		
			buffer.putInt(numOfItems);
		    for (int i = 0; i < numOfItems; i++) 
		    	this.writeMessage(buffer, this.getItem(i));
	    }
		/*tag property*/
		if ( !this.hasTag() ) 
			buffer.putInt(-1);
		else {
			buffer.putInt(1);
			this.writeMessage(buffer, this.getTag());
		}
	
	    return;
	} 
}
