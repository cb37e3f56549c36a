/*
 * Message pairing an optional int sequence in slot 4 with an optional nested VideoInfoDetail
 * payload in slot 5. Both use the optional encoding: a marker of 1 and the value when set, a lone
 * -1 when not. readBytes reads the base part, then the sequence, then the payload. On a negative
 * marker it clears the field instead of reading a value.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class IntWithPayloadMessage
    extends Protocol
{
    public IntWithPayloadMessage()
    {
        presenceFlags = new boolean[6];
        for (int presenceFlagsIndex = 0; presenceFlagsIndex < 6; ++presenceFlagsIndex)
            presenceFlags[presenceFlagsIndex] = false;
        setUri(65);
    }
    
    public boolean hasSequence()
    {
        return presenceFlags[4];
    }
    
    public int getSequence()
    {
        return presenceFlags[4] ? sequence : 0;
    }

    public IntWithPayloadMessage setSequence(int sequence)
    {
        this.sequence = sequence;
        presenceFlags[4] = true;
        return this;
    }

    public IntWithPayloadMessage clearSequence()
    {
        presenceFlags[4] = false;
        return this;
    }

    public boolean hasPayload()
    {
        return presenceFlags[5];
    }
    
    public VideoInfoDetail getPayload()
    {
        // Returns null both when the payload was never set and after clearPayload, even though the
        // field may still hold the last object.
        return presenceFlags[5] ? payload : null;
    }

    public IntWithPayloadMessage setPayload(VideoInfoDetail payload)
    {
        this.payload = payload;
        presenceFlags[5] = true;
        return this;
    }

    public IntWithPayloadMessage clearPayload()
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
            clearSequence();
        else
            setSequence(readInt(buffer));
        
        if (readInt(buffer) < 0)
            clearPayload();
        else
            setPayload((VideoInfoDetail)readMessage(buffer, new VideoInfoDetail()));
        
    }

    @Override
    public void writeBytes(ByteBuffer buffer)
        throws _Exception
    {
        super.writeBytes(buffer);
        if (!hasSequence())
            buffer.putInt(-1);
        else
        {
            buffer.putInt(1);
            writeInt(buffer, getSequence());
        }
        if (!hasPayload())
            buffer.putInt(-1);
        else
        {
            buffer.putInt(1);
            // writeMessage emits the nested message right after its marker, and readBytes relies
            // on the same order, sequence before payload.
            writeMessage(buffer, getPayload());
        }
    }

    private int sequence;
    private VideoInfoDetail payload;
}
