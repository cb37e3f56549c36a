/*
 * Request message with an optional int sortOrder, three growable lists and an optional TopicInfo
 * header. The items and users lists hold VideoInfoDetail, and the tags list holds UserInfoDetail.
 * Presence for the scalar and the header lives in presenceFlags slots 4 and 8, while a list counts
 * as present when its count is above zero. Each list is a backing array, a count of used slots and
 * a capacity, kept in step by its set, clear and get methods. writeBytes emits sortOrder, items,
 * tags, users and header in that order, and readBytes rebuilds the object in the same order,
 * replacing each list wholesale.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class ItemBatchReq extends Protocol {

	/** Message core **/
	private int sortOrder = 0; // optional

	/**
	 * Only the first itemCount entries are live, and items.length always equals itemCapacity.
	 */
	private VideoInfoDetail[] items = new VideoInfoDetail[4]; // repeated message
	private int itemCount = 0;
	private int itemCapacity = 4 ;

	private UserInfoDetail[] tags = new UserInfoDetail[4]; // repeated message
	private int tagCount = 0;
	private int tagCapacity = 4 ;

	private VideoInfoDetail[] users = new VideoInfoDetail[4]; // repeated message
	private int userCount = 0;
	private int userCapacity = 4 ;

	private TopicInfo header = null; // optional

	/** Constructor **/
	public ItemBatchReq() {
		presenceFlags = new boolean[9];
		for ( int i = 0 ; i < 9 ; i++ )
		{
			presenceFlags[i] = false;
		}
		this.setUri(56);
	}

	/** Message properties **/

	public boolean hasSortOrder()
	{
		return presenceFlags[4];
	}
	public int getSortOrder() {
	    return (presenceFlags[4] ? this.sortOrder : 0);
	}
	public ItemBatchReq setSortOrder(int value) {
	    this.sortOrder = value;
	    this.presenceFlags[4] = true;
	    return this;
	}
	public ItemBatchReq clearSortOrder() {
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
	/**
	 * Out-of-range indices, including negative ones, return null instead of throwing.
	 */
	public VideoInfoDetail getItem(int index) {
	    return (index < 0 || index >= this.itemCount ? null : this.items[index]);
	}
	/**
	 * Writing past the capacity grows the array to (index+1)*2, and the count rises to index+1.
	 * For example, with capacity 4 and count 2, setItem(5, v) allocates 12 slots, copies 2 entries
	 * and sets the count to 6, leaving slots 2 to 4 null.
	 */
	public ItemBatchReq setItem(int index, VideoInfoDetail value) {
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
	 * Only the live slots are nulled, so released elements are no longer referenced, and the grown
	 * array and its capacity are kept for reuse.
	 */
	public ItemBatchReq clearItems() {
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
	 * Uses the same growth and count rule as setItem, applied to the tags array.
	 */
	public ItemBatchReq setTag(int index, UserInfoDetail value) {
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
	public ItemBatchReq clearTags() {
		for ( int i = 0 ; i < this.tagCount ; i++ )
		{
			this.tags[i] = null;
		}
		this.tagCount = 0;
	    return this;
	}
	public boolean hasUsers()
	{
		return userCount > 0;
	}
	public int getUserCount()
	{
		return userCount;
	}
	public VideoInfoDetail getUser(int index) {
	    return (index < 0 || index >= this.userCount ? null : this.users[index]);
	}
	/**
	 * Uses the same growth rule as setItem; like items, users holds VideoInfoDetail elements.
	 */
	public ItemBatchReq setUser(int index, VideoInfoDetail value) {
		if ( index >= userCapacity )
		{
			int newCapacity = (index + 1) * 2 ;
			VideoInfoDetail[] newValue = new VideoInfoDetail[newCapacity];
			for ( int i = 0; i < this.userCount ; i++ )
			{
				newValue[i] = this.users[i];
			}
			this.users = newValue;
			this.userCapacity = newCapacity;
		}
		this.users[index] = value;
	    if ( this.userCount <= index ) this.userCount = index + 1;
	    return this;
	}
	public ItemBatchReq clearUsers() {
		for ( int i = 0 ; i < this.userCount ; i++ )
		{
			this.users[i] = null;
		}
		this.userCount = 0;
	    return this;
	}

	public boolean hasHeader()
	{
		return presenceFlags[8];
	}
	public TopicInfo getHeader() {
	    return (presenceFlags[8] ? this.header : null);
	}
	public ItemBatchReq setHeader(TopicInfo value) {
	    this.header = value;
	    this.presenceFlags[8] = true;
	    return this;
	}
	/**
	 * Only the flag is reset. The old header reference stays in the field, but getHeader returns
	 * null and writeBytes writes -1.
	 */
	public ItemBatchReq clearHeader() {
	    presenceFlags[8] = false;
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
	    // A negative count means absent; a count of zero leaves an empty list.
	    if (numOfItems < 0) this.clearItems(); 
	    else { 
		    // Earlier elements are cleared first, so the list holds exactly the new count.
		    this.clearItems();
		    for (int i = 0; i < numOfItems; i++)
		    	this.setItem(i, (VideoInfoDetail)this.readMessage(buffer, new VideoInfoDetail()));
	    }
		
		/*tags property*/
	    int numOfTags = this.readInt(buffer);
	    // Follows the same rule as items: any negative count empties tags, and otherwise they are
	    // rebuilt from index 0.
	    if (numOfTags < 0) this.clearTags(); 
	    else { 
		    this.clearTags();
		    for (int i = 0; i < numOfTags; i++)
		    	this.setTag(i, (UserInfoDetail)this.readMessage(buffer, new UserInfoDetail()));
	    }
		
		/*users property*/
	    int numOfUsers = this.readInt(buffer);
	    if (numOfUsers < 0) this.clearUsers(); 
	    else { 
		    this.clearUsers();
		    for (int i = 0; i < numOfUsers; i++)
		    	this.setUser(i, (VideoInfoDetail)this.readMessage(buffer, new VideoInfoDetail()));
	    }
		
		/*header property*/
		if ( this.readInt(buffer) < 0) 
	    	this.clearHeader();
		else 
	    	this.setHeader( (TopicInfo)this.readMessage(buffer, new TopicInfo()) );
		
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
		
		// An empty list is written as -1, not 0. After a round trip, an empty list and an absent
		// one look the same to the reader, since both end with count 0.
		int numOfItems = this.getItemCount();
	    if ( !this.hasItems() ) 
			buffer.putInt(-1);
		else {		
			// The count doubles as the presence marker. Elements follow with no per-element
			// marker, so the reader loops exactly this many times.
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
		
		int numOfUsers = this.getUserCount();
	    if ( !this.hasUsers() ) 
			buffer.putInt(-1);
		else {		
			buffer.putInt(numOfUsers);
		    for (int i = 0; i < numOfUsers; i++) 
		    	this.writeMessage(buffer, this.getUser(i));
	    }
		/*header property*/
		if ( !this.hasHeader() ) 
			buffer.putInt(-1);
		else {
			buffer.putInt(1);
			this.writeMessage(buffer, this.getHeader());
		}
	
	    return;
	} 
}
