/*
 * Request message with one required CheckSumInfo field, flagged at presenceFlags slot 4.
 * writeBytes writes the inherited part, a marker 1 and then the nested message. readBytes reads
 * the marker and, when it is non-negative, fills a fresh CheckSumInfo through readMessage;
 * otherwise it reports the missing field.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class GetTopicTipsReq extends Protocol {

	/** Message core **/
	private CheckSumInfo checksum = null; // required

	/** Constructor **/
	public GetTopicTipsReq() {
		presenceFlags = new boolean[5];
		for ( int i = 0 ; i < 5 ; i++ )
		{
			presenceFlags[i] = false;
		}
		this.setUri(45);
	}

	/** Message properties **/
	public boolean hasChecksum()
	{
		return presenceFlags[4];
	}
	
	public CheckSumInfo getChecksum() {
	    return (presenceFlags[4] ? this.checksum : null);
	}
	/**
	 * A null value still sets the flag, so hasChecksum returns true and writeBytes passes that
	 * null to writeMessage.
	 */
	public GetTopicTipsReq setChecksum(CheckSumInfo value) {
	    this.checksum = value;
	    this.presenceFlags[4] = true;
	    return this;
	}

	/** Serialization **/

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		super.readBytes(buffer);
		/*checksum property*/
		if ( this.readInt(buffer) < 0) 
			this.throwMissingField("GetTopicTipsReq.readBytes()", "checksum");
		else
			this.setChecksum( (CheckSumInfo)this.readMessage(buffer, new CheckSumInfo()) );
	
	    return;
	} 

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		super.writeBytes(buffer);
		/*checksum property*/
		if ( !this.hasChecksum() ) 
			this.throwMissingField("GetTopicTipsReq.writeBytes()", "checksum");
		else {
			buffer.putInt(1);
			this.writeMessage(buffer, this.getChecksum());
		}
	
	    return;
	} 
}
