/*
 * Request message with four required fields: a target uid, start and end ints, and a nested
 * CheckSumInfo. Each field has a slot in the inherited presenceFlags array, slots 4 to 7. Setters
 * raise the slot and getters consult it, so an unset field reads as 0 or null. writeBytes emits
 * the base part first, then for each field an int marker of 1 followed by the value; readBytes
 * consumes the same sequence in the same order. A field left unset on write, or marked negative on
 * read, goes to throwMissingField.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class GetUserPublishVideoReq
    extends Protocol
{
    public GetUserPublishVideoReq()
    {
        // Eight slots are needed so that indices 4 to 7 exist for this class's fields; with a
        // shorter array the setters would throw ArrayIndexOutOfBoundsException.
        presenceFlags = new boolean[8];
        for (int presenceFlagsIndex = 0; presenceFlagsIndex < 8; ++presenceFlagsIndex)
            presenceFlags[presenceFlagsIndex] = false;
        setUri(17);
    }
    
    public boolean hasTargetUid()
    {
        return presenceFlags[4];
    }
    
    public int getTargetUid()
    {
        // Returns 0 rather than the stored value while the flag is down, so 0 is also what an
        // unset uid looks like; use hasTargetUid to tell them apart.
        return presenceFlags[4] ? targetUid : 0;
    }

    public GetUserPublishVideoReq setTargetUid(int targetUid)
    {
        this.targetUid = targetUid;
        presenceFlags[4] = true;
        return this;
    }

    public boolean hasStart()
    {
        return presenceFlags[5];
    }
    
    public int getStart()
    {
        return presenceFlags[5] ? start : 0;
    }

    public GetUserPublishVideoReq setStart(int start)
    {
        this.start = start;
        presenceFlags[5] = true;
        return this;
    }

    public boolean hasEnd()
    {
        return presenceFlags[6];
    }
    
    public int getEnd()
    {
        return presenceFlags[6] ? end : 0;
    }

    public GetUserPublishVideoReq setEnd(int end)
    {
        this.end = end;
        presenceFlags[6] = true;
        return this;
    }

    public boolean hasChecksum()
    {
        return presenceFlags[7];
    }
    
    public CheckSumInfo getChecksum()
    {
        return presenceFlags[7] ? checksum : null;
    }

    public GetUserPublishVideoReq setChecksum(CheckSumInfo checksum)
    {
        this.checksum = checksum;
        presenceFlags[7] = true;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer buffer)
        throws _Exception
    {
        super.readBytes(buffer);
        // Each field is preceded by an int marker, and any negative marker means absent. Because
        // the field is required, that case goes to throwMissingField instead of reading a value.
        // The reads must stay in exactly the writeBytes order, or every later value is taken from
        // the wrong offset.
        if (readInt(buffer) < 0)
            throwMissingField("GetUserPublishVideoReq.readBytes()", "target_uid");
        else
            setTargetUid(readInt(buffer));
        
        if (readInt(buffer) < 0)
            throwMissingField("GetUserPublishVideoReq.readBytes()", "start");
        else
            setStart(readInt(buffer));
        
        if (readInt(buffer) < 0)
            throwMissingField("GetUserPublishVideoReq.readBytes()", "end");
        else
            setEnd(readInt(buffer));
        
        if (readInt(buffer) < 0)
            throwMissingField("GetUserPublishVideoReq.readBytes()", "checksum");
        else
            setChecksum((CheckSumInfo)readMessage(buffer, new CheckSumInfo()));
        
    }

    @Override
    public void writeBytes(ByteBuffer buffer)
        throws _Exception
    {
        // The base part must go first, matching super.readBytes at the start of readBytes.
        super.writeBytes(buffer);
        if (!hasTargetUid())
            throwMissingField("GetUserPublishVideoReq.writeBytes()", "target_uid");
        else
        {
            // Marker 1 says a value follows: a targetUid of 42 is written as the int 1 followed by
            // 42 through writeInt.
            buffer.putInt(1);
            writeInt(buffer, getTargetUid());
        }
        if (!hasStart())
            throwMissingField("GetUserPublishVideoReq.writeBytes()", "start");
        else
        {
            buffer.putInt(1);
            writeInt(buffer, getStart());
        }
        if (!hasEnd())
            throwMissingField("GetUserPublishVideoReq.writeBytes()", "end");
        else
        {
            buffer.putInt(1);
            writeInt(buffer, getEnd());
        }
        if (!hasChecksum())
            throwMissingField("GetUserPublishVideoReq.writeBytes()", "checksum");
        else
        {
            buffer.putInt(1);
            writeMessage(buffer, getChecksum());
        }
    }

    private int targetUid;
    private int start;
    private int end;
    private CheckSumInfo checksum;
}
