/*
 * Request naming a user by int uid, with an optional String reason, in presence slots 4 and 5. The
 * uid is required: an unset uid on write, or a negative marker on read, goes to throwMissingField.
 * The reason may be absent; it is then encoded as a lone -1 and cleared on read, and getReason
 * returns null.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class KickUserReq extends Protocol
{
    public KickUserReq()
    {
        presenceFlags = new boolean[6];
        for (int presenceFlagsIndex = 0; presenceFlagsIndex < 6; ++presenceFlagsIndex)
            presenceFlags[presenceFlagsIndex] = false;
        setUri(66);
    }

    public boolean hasTargetUid()
    {
        return presenceFlags[4];
    }

    public int getTargetUid()
    {
        return presenceFlags[4] ? targetUid : 0;
    }

    /**
     * There is no clearTargetUid, so once set the uid stays marked present for the life of the
     * object.
     */
    public KickUserReq setTargetUid(int targetUid)
    {
        this.targetUid = targetUid;
        presenceFlags[4] = true;
        return this;
    }

    public boolean hasReason()
    {
        return presenceFlags[5];
    }

    public String getReason()
    {
        return presenceFlags[5] ? reason : null;
    }

    public KickUserReq setReason(String reason)
    {
        this.reason = reason;
        presenceFlags[5] = true;
        return this;
    }

    public KickUserReq clearReason()
    {
        presenceFlags[5] = false;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer buffer)
        throws _Exception
    {
        super.readBytes(buffer);
        if (readInt(buffer) < 0)
            throwMissingField("KickUserReq.readBytes()", "target_uid");
        else
            setTargetUid(readInt(buffer));
        
        // The reason is read with readString, the counterpart of writeString below, and only after
        // the uid.
        if (readInt(buffer) < 0)
            clearReason();
        else
        	setReason(readString(buffer));
        
    }

    @Override
    public void writeBytes(ByteBuffer buffer)
        throws _Exception
    {
        super.writeBytes(buffer);
        if (!hasTargetUid())
            throwMissingField("KickUserReq.writeBytes()", "target_uid");
        else
        {
            buffer.putInt(1);
            writeInt(buffer, getTargetUid());
        }
        
        // With uid 12 and no reason, the output after the base part is 1, 12, -1.
        if (!hasReason())
            buffer.putInt(-1);
        else
        {
            buffer.putInt(1);
            writeString(buffer, getReason());
        }
    }

    private int targetUid;
    private String reason;
}
