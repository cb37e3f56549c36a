/*
 * Reply to a heartbeat that carries back a single required long client timestamp in presence slot
 * 4. Serialization writes the base part, the marker 1 and the timestamp. Deserialization reads the
 * same three parts and routes a negative marker to throwMissingField.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class HeartbeatAck extends Protocol
{
    public HeartbeatAck()
    {
        presenceFlags = new boolean[5];
        for (int presenceFlagsIndex = 0; presenceFlagsIndex < 5; ++presenceFlagsIndex)
            presenceFlags[presenceFlagsIndex] = false;
        setUri(69);
    }

    public boolean hasClientTimeStamp()
    {
        return presenceFlags[4];
    }

    public long getClientTimeStamp()
    {
        // Gives 0L until setClientTimeStamp has been called, and hasClientTimeStamp is the only
        // way to tell that from a real 0.
        return presenceFlags[4] ? clientTimeStamp : 0L;
    }

    public HeartbeatAck setClientTimeStamp(long clientTimeStamp)
    {
        this.clientTimeStamp = clientTimeStamp;
        presenceFlags[4] = true;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception
    {
        super.readBytes(buffer);
        if (readInt(buffer) < 0)
            throwMissingField("HeartbeatAck.readBytes()", "client_time_stamp");
        else
            setClientTimeStamp(readLong(buffer));
    }

    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception
    {
        super.writeBytes(buffer);
        if (!hasClientTimeStamp())
            throwMissingField("HeartbeatAck.writeBytes()", "client_time_stamp");
        else
        {
            buffer.putInt(1);
            // The timestamp goes out as a long, so readBytes must use readLong to stay aligned.
            writeLong(buffer, getClientTimeStamp());
        }
    }

    private long clientTimeStamp;
}
