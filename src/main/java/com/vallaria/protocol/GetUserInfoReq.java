/*
 * Request message with a required int targetUid, an optional int limit and a required
 * CheckSumInfo, flagged at presenceFlags slots 4, 5 and 6. Required fields use the
 * marker-then-value layout and are reported through throwMissingField when absent. The optional
 * limit is written as marker -1 when unset, and a negative marker on read clears it instead of
 * reporting it. Read and write walk the fields in the same order.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class GetUserInfoReq extends Protocol {

	/** Message core **/
	private int targetUid = 0; // required
	private int limit = 0; // optional
	private CheckSumInfo checksum = null; // required

	/** Constructor **/
	public GetUserInfoReq() {
		presenceFlags = new boolean[7];
		for ( int i = 0 ; i < 7 ; i++ )
		{
			presenceFlags[i] = false;
		}
		this.setUri(38);
	}

	/** Message properties **/
	public boolean hasTargetUid()
	{
		return presenceFlags[4];
	}
	
	public int getTargetUid() {
	    return (presenceFlags[4] ? this.targetUid : 0);
	}
	public GetUserInfoReq setTargetUid(int value) {
	    this.targetUid = value;
	    this.presenceFlags[4] = true;
	    return this;
	}
	
	public boolean hasLimit()
	{
		return presenceFlags[5];
	}
	public int getLimit() {
	    return (presenceFlags[5] ? this.limit : 0);
	}
	public GetUserInfoReq setLimit(int value) {
	    this.limit = value;
	    this.presenceFlags[5] = true;
	    return this;
	}
	/**
	 * Only the flag is reset. The old limit stays in the field, but getLimit returns 0 and
	 * writeBytes emits -1 until setLimit is called again.
	 */
	public GetUserInfoReq clearLimit() {
	    presenceFlags[5] = false;
		return this;
	}
	public boolean hasChecksum()
	{
		return presenceFlags[6];
	}
	
	public CheckSumInfo getChecksum() {
	    return (presenceFlags[6] ? this.checksum : null);
	}
	public GetUserInfoReq setChecksum(CheckSumInfo value) {
	    this.checksum = value;
	    this.presenceFlags[6] = true;
	    return this;
	}

	/** Serialization **/

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		super.readBytes(buffer);
		/*targetUid property*/
		if ( this.readInt(buffer) < 0) 
			this.throwMissingField("GetUserInfoReq.readBytes()", "target_uid");
		else
			this.setTargetUid(this.readInt(buffer));
		/*limit property*/
	    if (this.readInt(buffer) < 0) this.clearLimit(); else this.setLimit(this.readInt(buffer));
		/*checksum property*/
		if ( this.readInt(buffer) < 0) 
			this.throwMissingField("GetUserInfoReq.readBytes()", "checksum");
		else
			this.setChecksum( (CheckSumInfo)this.readMessage(buffer, new CheckSumInfo()) );
	
	    return;
	} 

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		super.writeBytes(buffer);
		/*targetUid property*/
		if ( !this.hasTargetUid() ) 
			this.throwMissingField("GetUserInfoReq.writeBytes()", "target_uid");
		else {
			buffer.putInt(1);
			this.writeInt(buffer, this.getTargetUid());
		}
		/*limit property*/
		if ( !this.hasLimit() ) 
			buffer.putInt(-1);
		else {
			// For example, setLimit(20) produces marker 1 followed by 20. Without it, only -1 is
			// written, and readBytes then calls clearLimit.
			buffer.putInt(1);
			this.writeInt(buffer, this.getLimit());
		}
		/*checksum property*/
		if ( !this.hasChecksum() ) 
			this.throwMissingField("GetUserInfoReq.writeBytes()", "checksum");
		else {
			buffer.putInt(1);
			this.writeMessage(buffer, this.getChecksum());
		}
	
	    return;
	} 
}
