/*
 * Request message with an optional int sortOrder and a growable list of long values. sortOrder
 * presence uses presenceFlags slot 4, and the list is present when valueCount is above zero.
 * writeBytes emits sortOrder as a marker plus value, then the count and each long. readBytes reads
 * the same layout, emptying the list and refilling it from index 0.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class LongListReq extends Protocol {

	/** Message core **/
	private int sortOrder = 0; // optional

	private long[] values = new long[4]; // repeated long
	private int valueCount = 0;
	private int valueCapacity = 4 ;

	/** Constructor **/
	public LongListReq() {
		presenceFlags = new boolean[6];
		for ( int i = 0 ; i < 6 ; i++ )
		{
			presenceFlags[i] = false;
		}
		this.setUri(84);
	}

	/** Message properties **/

	public boolean hasSortOrder()
	{
		return presenceFlags[4];
	}
	public int getSortOrder() {
	    return (presenceFlags[4] ? this.sortOrder : 0);
	}
	public LongListReq setSortOrder(int value) {
	    this.sortOrder = value;
	    this.presenceFlags[4] = true;
	    return this;
	}
	public LongListReq clearSortOrder() {
	    presenceFlags[4] = false;
		return this;
	}
	public boolean hasValues()
	{
		return valueCount > 0;
	}
	public int getValueCount()
	{
		return valueCount;
	}
	/**
	 * Out-of-range indices return 0L, which cannot be told apart from a stored zero, so check
	 * getValueCount first.
	 */
	public long getValue(int index) {
	    return (index < 0 || index >= this.valueCount ? 0L : this.values[index]);
	}
	/**
	 * Growth example: with capacity 4, setValue(4, 9L) makes a 10-slot array. Any indices skipped
	 * over read as 0L, since a new long array starts zeroed.
	 */
	public LongListReq setValue(int index, long value) {
		if ( index >= valueCapacity )
		{
			int newCapacity = (index + 1) * 2 ;
			long[] newValue = new long[newCapacity];
			for ( int i = 0; i < this.valueCount ; i++ )
			{
				newValue[i] = this.values[i];
			}
			this.values = newValue;
			this.valueCapacity = newCapacity;
		}
		this.values[index] = value;
	    if ( this.valueCount <= index ) this.valueCount = index + 1;
	    return this;
	}
	public LongListReq clearValues() {
		for ( int i = 0 ; i < this.valueCount ; i++ )
		{
			// Live slots are reset to 0L, so a later read that fills fewer values sees no old
			// numbers through setValue's gaps.
			this.values[i] = 0L;
		}
		this.valueCount = 0;
	    return this;
	}

	/** Serialization **/

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		super.readBytes(buffer);
		/*sortOrder property*/
	    if (this.readInt(buffer) < 0) this.clearSortOrder(); else this.setSortOrder(this.readInt(buffer));
		/*values property*/
	    int numOfvalues = this.readInt(buffer);
	    // A negative count clears the list; a non-negative count clears it and fills from index 0.
	    if (numOfvalues < 0) this.clearValues(); 
	    else { 
		    this.clearValues();
		    for (int i = 0; i < numOfvalues; i++)
		    	this.setValue(i, this.readLong(buffer));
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
		int numOfvalues = this.getValueCount();
	    // A list with zero values is written as -1, so an empty list comes back empty on read.
	    if ( !this.hasValues() ) 
			buffer.putInt(-1);
		else {		
			buffer.putInt(numOfvalues);
		    for (int i = 0; i < numOfvalues; i++) 
		    	this.writeLong(buffer, this.getValue(i));
	    }
	    return;
	} 
}
