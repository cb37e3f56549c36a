/*
 * Request message with four required fields: an int targetUid, an int start, an int end and a
 * CheckSumInfo, flagged at presenceFlags slots 4 to 7. Setters store the value and set the flag,
 * and getters return 0 or null until then. writeBytes emits the inherited part, then each field as
 * marker 1 and value, in the order targetUid, start, end, checksum. readBytes consumes that layout
 * in that order, creating a fresh CheckSumInfo for the nested message, and sends any negative
 * marker to throwMissingField.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class GetUserPraiseVideoReq extends Protocol {

	/** Message core **/
	private int targetUid = 0; // required
	private int start = 0; // required
	private int end = 0; // required
	private CheckSumInfo checksum = null; // required

	/** Constructor **/
	public GetUserPraiseVideoReq() {
		// The slot count is the highest field index plus one. The fields use slots 4 to 7, so
		// eight entries are needed; a smaller array would make the checksum accessors fail with an
		// index error.
		presenceFlags = new boolean[8];
		for ( int i = 0 ; i < 8 ; i++ )
		{
			presenceFlags[i] = false;
		}
		this.setUri(24);
	}

	/** Message properties **/
	public boolean hasTargetUid()
	{
		return presenceFlags[4];
	}
	
	public int getTargetUid() {
	    return (presenceFlags[4] ? this.targetUid : 0);
	}
	public GetUserPraiseVideoReq setTargetUid(int value) {
	    this.targetUid = value;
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
	 * No relation between start and end is enforced, and both are written exactly as set.
	 */
	public GetUserPraiseVideoReq setStart(int value) {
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
	public GetUserPraiseVideoReq setEnd(int value) {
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
	public GetUserPraiseVideoReq setChecksum(CheckSumInfo value) {
	    this.checksum = value;
	    this.presenceFlags[7] = true;
	    return this;
	}

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		super.readBytes(buffer);
		/*targetUid property*/
		if ( this.readInt(buffer) < 0) 
			this.throwMissingField("GetUserPraiseVideoReq.readBytes()", "target_uid");
		else
			this.setTargetUid(this.readInt(buffer));
		/*start property*/
		if ( this.readInt(buffer) < 0) 
			this.throwMissingField("GetUserPraiseVideoReq.readBytes()", "start");
		else
			this.setStart(this.readInt(buffer));
		/*end property*/
		if ( this.readInt(buffer) < 0) 
			this.throwMissingField("GetUserPraiseVideoReq.readBytes()", "end");
		else
			this.setEnd(this.readInt(buffer));
		/*checksum property*/
		if ( this.readInt(buffer) < 0) 
			this.throwMissingField("GetUserPraiseVideoReq.readBytes()", "checksum");
		else
			this.setChecksum( (CheckSumInfo)this.readMessage(buffer, new CheckSumInfo()) );
	
	    return;
	} 

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		// Each field writes a presence marker before its value even though all four are required.
		// This keeps the layout matching the one readBytes checks for a negative marker.
		super.writeBytes(buffer);
		/*targetUid property*/
		if ( !this.hasTargetUid() ) 
			this.throwMissingField("GetUserPraiseVideoReq.writeBytes()", "target_uid");
		else {
			buffer.putInt(1);
			this.writeInt(buffer, this.getTargetUid());
		}
		/*start property*/
		if ( !this.hasStart() ) 
			this.throwMissingField("GetUserPraiseVideoReq.writeBytes()", "start");
		else {
			buffer.putInt(1);
			this.writeInt(buffer, this.getStart());
		}
		/*end property*/
		if ( !this.hasEnd() ) 
			this.throwMissingField("GetUserPraiseVideoReq.writeBytes()", "end");
		else {
			buffer.putInt(1);
			this.writeInt(buffer, this.getEnd());
		}
		/*checksum property*/
		if ( !this.hasChecksum() ) 
			this.throwMissingField("GetUserPraiseVideoReq.writeBytes()", "checksum");
		else {
			buffer.putInt(1);
			this.writeMessage(buffer, this.getChecksum());
		}
	
	    return;
	} 
}
