/*
 * Request message with two optional fields, an int tagId and a UserInfoDetail tag, flagged at
 * presenceFlags slots 4 and 5. writeBytes emits each field as marker -1 when unset, or as marker 1
 * followed by the value. readBytes reads them in the same order and clears a field on a negative
 * marker, so an absent field raises no missing-field report.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class ItemTagReq extends Protocol {

	/** Message core **/
	private int tagId = 0; // optional
	private UserInfoDetail tag = null; // optional

	/** Constructor **/
	public ItemTagReq() {
		presenceFlags = new boolean[6];
		for ( int i = 0 ; i < 6 ; i++ )
		{
			presenceFlags[i] = false;
		}
		this.setUri(73);
	}

	/** Message properties **/

	public boolean hasTagId()
	{
		return presenceFlags[4];
	}
	public int getTagId() {
	    return (presenceFlags[4] ? this.tagId : 0);
	}
	public ItemTagReq setTagId(int value) {
	    this.tagId = value;
	    this.presenceFlags[4] = true;
	    return this;
	}
	public ItemTagReq clearTagId() {
	    presenceFlags[4] = false;
		return this;
	}

	public boolean hasTag()
	{
		return presenceFlags[5];
	}
	
	public UserInfoDetail getTag() {
	    return (presenceFlags[5] ? this.tag : null);
	}
	public ItemTagReq setTag(UserInfoDetail value) {
	    this.tag = value;
	    this.presenceFlags[5] = true;
	    return this;
	}
	/**
	 * Only the flag is reset. The old reference stays in the field, but getTag returns null and
	 * writeBytes writes -1.
	 */
	public ItemTagReq clearTag() {
	    presenceFlags[5] = false;
		return this;
	}

	/** Serialization **/

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		// The inherited part is read first so that the buffer position reaches the tagId marker.
		super.readBytes(buffer);
		/*tagId property*/
	    if (this.readInt(buffer) < 0) this.clearTagId(); else this.setTagId(this.readInt(buffer));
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
		/*tagId property*/
		if ( !this.hasTagId() ) 
			buffer.putInt(-1);
		else {
			buffer.putInt(1);
			this.writeInt(buffer, this.getTagId());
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
