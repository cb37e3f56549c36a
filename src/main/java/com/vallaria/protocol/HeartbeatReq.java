/*
 * Heartbeat request with a required long client timestamp and two optional fields, a nested
 * LocationInfo and an int of flags, in presence slots 4, 5 and 6. Optional fields differ from the
 * required one only in how absence is encoded: writeBytes puts a marker of -1 and no value, and
 * readBytes turns any negative marker into a clear call instead of an error. A clear only lowers
 * the flag, so the old value stays in its field but the getter hides it.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class HeartbeatReq extends Protocol
{
    public HeartbeatReq()
    {
        presenceFlags = new boolean[7];
        for (int presenceFlagsIndex = 0; presenceFlagsIndex < 7; ++presenceFlagsIndex)
            presenceFlags[presenceFlagsIndex] = false;
        setUri(50);
    }

    public boolean hasClientTimeStamp()
    {
        return presenceFlags[4];
    }

    public long getClientTimeStamp()
    {
        return presenceFlags[4] ? clientTimeStamp : 0L;
    }

    public HeartbeatReq setClientTimeStamp(long clientTimeStamp)
    {
        this.clientTimeStamp = clientTimeStamp;
        presenceFlags[4] = true;
        return this;
    }

    public boolean hasLocation()
    {
        return presenceFlags[5];
    }

    public LocationInfo getLocation()
    {
        return presenceFlags[5] ? location : null;
    }

    public HeartbeatReq setLocation(LocationInfo location)
    {
        this.location = location;
        presenceFlags[5] = true;
        return this;
    }

    /**
     * Only lowers the flag. getLocation then returns null and writeBytes emits -1, even though the
     * field still references the old object.
     */
    public HeartbeatReq clearLocation()
    {
        presenceFlags[5] = false;
        return this;
    }

    public boolean hasFlags()
    {
        return presenceFlags[6];
    }

    public int getFlags()
    {
        return presenceFlags[6] ? flags : 0;
    }

    public HeartbeatReq setFlags(int flags)
    {
        this.flags = flags;
        presenceFlags[6] = true;
        return this;
    }

    public HeartbeatReq clearFlags()
    {
        presenceFlags[6] = false;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception
    {
        super.readBytes(buffer);
        if (readInt(buffer) < 0)
            throwMissingField("HeartbeatReq.readBytes()", "client_time_stamp");
        else
        	setClientTimeStamp(readLong(buffer));
        
        // An absent location is legal here, so the negative marker clears the slot rather than
        // failing; this also resets a location left from an earlier read into the same object.
        if (readInt(buffer) < 0)
            clearLocation();
        else
            setLocation((LocationInfo)readMessage(buffer, new LocationInfo()));
        
        if (readInt(buffer) < 0)
            clearFlags();
        else
            setFlags(readInt(buffer));
    }

    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception
    {
        super.writeBytes(buffer);
        if (!hasClientTimeStamp())
            throwMissingField("HeartbeatReq.writeBytes()", "client_time_stamp");
        else
        {
            buffer.putInt(1);
            writeLong(buffer, getClientTimeStamp());
        }
        
        // Only the marker -1 is written, with no placeholder value, so the reader must not consume
        // anything after it. With the timestamp set and neither optional field, the body after the
        // base part is 1, the timestamp, -1, -1.
        if (!hasLocation())
            buffer.putInt(-1);
        else
        {
            buffer.putInt(1);
            writeMessage(buffer, getLocation());
        }
        if (!hasFlags())
            buffer.putInt(-1);
        else
        {
            buffer.putInt(1);
            writeInt(buffer, getFlags());
        }
    }

    private long clientTimeStamp;
    private LocationInfo location;
    private int flags;
}
