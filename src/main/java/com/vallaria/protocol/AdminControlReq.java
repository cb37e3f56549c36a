/*
 * Request message carrying two required values, an int control and a long vid, each with a
 * presence flag in the inherited presenceFlags array at slots 4 and 5. Setters store the value and
 * set the flag, and getters return 0 until the field is set. writeBytes emits the inherited part,
 * then each field as a marker int 1 followed by its value. readBytes consumes the same layout in
 * the same order and reports an absent field through throwMissingField.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class AdminControlReq extends Protocol {

	/** Message core **/
	private int control = 0; // required
	private long vid = 0L; // required

	/** Constructor **/
	public AdminControlReq() {
		// Six slots are allocated, but this class uses only slots 4 and 5, so the lower slots stay
		// false here.
		presenceFlags = new boolean[6];
		for ( int i = 0 ; i < 6 ; i++ )
		{
			presenceFlags[i] = false;
		}
		this.setUri(9);
	}

	/** Message properties **/
	public boolean hasControl()
	{
		return presenceFlags[4];
	}
	
	public int getControl() {
	    return (presenceFlags[4] ? this.control : 0);
	}
	public AdminControlReq setControl(int value) {
	    this.control = value;
	    this.presenceFlags[4] = true;
	    return this;
	}
	
	public boolean hasVid()
	{
		return presenceFlags[5];
	}
	
	public long getVid() {
	    return (presenceFlags[5] ? this.vid : 0L);
	}
	public AdminControlReq setVid(long value) {
	    this.vid = value;
	    this.presenceFlags[5] = true;
	    return this;
	}

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		// The inherited part is read first, and the fields then follow in exactly the order
		// writeBytes emits them. Each field is a marker int, where a negative value means absent,
		// followed by the value.
		super.readBytes(buffer);
		/*control property*/
		if ( this.readInt(buffer) < 0) 
			this.throwMissingField("AdminControlReq.readBytes()", "control");
		else
			this.setControl(this.readInt(buffer));
		/*vid property*/
		if ( this.readInt(buffer) < 0) 
			this.throwMissingField("AdminControlReq.readBytes()", "vid");
		else
			this.setVid(this.readLong(buffer));
	
	    return;
	} 

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		super.writeBytes(buffer);
		/*control property*/
		if ( !this.hasControl() ) 
			this.throwMissingField("AdminControlReq.writeBytes()", "control");
		else {
			// The marker 1 signals presence, and readBytes accepts any non-negative marker as
			// present.
			buffer.putInt(1);
			this.writeInt(buffer, this.getControl());
		}
		/*vid property*/
		if ( !this.hasVid() ) 
			this.throwMissingField("AdminControlReq.writeBytes()", "vid");
		else {
			buffer.putInt(1);
			this.writeLong(buffer, this.getVid());
		}
	
	    return;
	} 
}
