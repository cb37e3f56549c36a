/*
 * Request message with four required fields: a topic string, an int start, an int end and a
 * CheckSumInfo, flagged at presenceFlags slots 4 through 7. Each setter stores its value and sets
 * its flag, and each getter returns the stored value only when flagged, else null or 0. writeBytes
 * emits the inherited part, then each field as marker 1 plus value, in the order topic, start,
 * end, checksum. readBytes expects that same order and reports through throwMissingField any field
 * whose marker is negative.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class GetTopicVideoReq extends Protocol {

	/** Message core **/
	private String topic = null; // required
	private int start = 0; // required
	private int end = 0; // required
	private CheckSumInfo checksum = null; // required

	/** Constructor **/
	public GetTopicVideoReq() {
		// Eight slots are needed so that indices 4 to 7 map to the four fields; the loop only
		// restates Java's default of false.
		presenceFlags = new boolean[8];
		for ( int i = 0 ; i < 8 ; i++ )
		{
			presenceFlags[i] = false;
		}
		this.setUri(90);
	}

	/** Message properties **/
	public boolean hasTopic()
	{
		return presenceFlags[4];
	}
	
	public String getTopic() {
	    return (presenceFlags[4] ? this.topic : null);
	}
	public GetTopicVideoReq setTopic(String value) {
	    this.topic = value;
	    this.presenceFlags[4] = true;
	    return this;
	}
	
	public boolean hasStart()
	{
		return presenceFlags[5];
	}
	
	public int getStart() {
	    return (presenceFlags[5] ? this.start : 0);
	}
	/**
	 * Start and end are stored as given, and nothing here keeps start at or below end.
	 */
	public GetTopicVideoReq setStart(int value) {
	    this.start = value;
	    this.presenceFlags[5] = true;
	    return this;
	}
	
	public boolean hasEnd()
	{
		return presenceFlags[6];
	}
	
	public int getEnd() {
	    return (presenceFlags[6] ? this.end : 0);
	}
	public GetTopicVideoReq setEnd(int value) {
	    this.end = value;
	    this.presenceFlags[6] = true;
	    return this;
	}
	
	public boolean hasChecksum()
	{
		return presenceFlags[7];
	}
	
	public CheckSumInfo getChecksum() {
	    return (presenceFlags[7] ? this.checksum : null);
	}
	public GetTopicVideoReq setChecksum(CheckSumInfo value) {
	    this.checksum = value;
	    this.presenceFlags[7] = true;
	    return this;
	}

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		// Reading must mirror writeBytes field by field because the layout carries no field tags.
		// If two blocks were swapped in only one method, each value would land in the wrong field.
		super.readBytes(buffer);
		/*topic property*/
		if ( this.readInt(buffer) < 0) 
			this.throwMissingField("GetTopicVideoReq.readBytes()", "topic");
		else
			this.setTopic(this.readString(buffer));
		/*start property*/
		if ( this.readInt(buffer) < 0) 
			this.throwMissingField("GetTopicVideoReq.readBytes()", "start");
		else
			this.setStart(this.readInt(buffer));
		/*end property*/
		if ( this.readInt(buffer) < 0) 
			this.throwMissingField("GetTopicVideoReq.readBytes()", "end");
		else
			this.setEnd(this.readInt(buffer));
		/*checksum property*/
		if ( this.readInt(buffer) < 0) 
			this.throwMissingField("GetTopicVideoReq.readBytes()", "checksum");
		else
			this.setChecksum( (CheckSumInfo)this.readMessage(buffer, new CheckSumInfo()) );
	
	    return;
	} 

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		super.writeBytes(buffer);
		/*topic property*/
		if ( !this.hasTopic() ) 
			this.throwMissingField("GetTopicVideoReq.writeBytes()", "topic");
		else {
			buffer.putInt(1);
			this.writeString(buffer, this.getTopic());
		}
		/*start property*/
		if ( !this.hasStart() ) 
			this.throwMissingField("GetTopicVideoReq.writeBytes()", "start");
		else {
			buffer.putInt(1);
			this.writeInt(buffer, this.getStart());
		}
		/*end property*/
		if ( !this.hasEnd() ) 
			this.throwMissingField("GetTopicVideoReq.writeBytes()", "end");
		else {
			buffer.putInt(1);
			this.writeInt(buffer, this.getEnd());
		}
		/*checksum property*/
		if ( !this.hasChecksum() ) 
			this.throwMissingField("GetTopicVideoReq.writeBytes()", "checksum");
		else {
			buffer.putInt(1);
			this.writeMessage(buffer, this.getChecksum());
		}
	
	    return;
	} 
}
