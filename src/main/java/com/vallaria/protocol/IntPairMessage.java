/*
 * Message of two optional ints, first in presence slot 4 and second in slot 5. Each is written as
 * a marker of 1 plus the int, or as a lone -1 when unset. readBytes mirrors that, clearing a field
 * on a negative marker. Getters return 0 for a cleared field, so a pair read back as 0 and 0 may
 * mean either zeros or absence; hasFirst and hasSecond tell which.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class IntPairMessage
    extends Protocol
{
    public IntPairMessage()
    {
        presenceFlags = new boolean[6];
        for (int presenceFlagsIndex = 0; presenceFlagsIndex < 6; ++presenceFlagsIndex)
            presenceFlags[presenceFlagsIndex] = false;
        setUri(42);
    }
    
    public boolean hasFirst()
    {
        return presenceFlags[4];
    }

    public int getFirst()
    {
        return presenceFlags[4] ? first : 0;
    }

    public IntPairMessage setFirst(int first)
    {
        this.first = first;
        presenceFlags[4] = true;
        return this;
    }

    public IntPairMessage clearFirst()
    {
        presenceFlags[4] = false;
        return this;
    }

    public boolean hasSecond()
    {
        return presenceFlags[5];
    }
    
    public int getSecond()
    {
        return presenceFlags[5] ? second : 0;
    }

    public IntPairMessage setSecond(int second)
    {
        this.second = second;
        presenceFlags[5] = true;
        return this;
    }

    public IntPairMessage clearSecond()
    {
        presenceFlags[5] = false;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer buffer)
        throws _Exception
    {
        super.readBytes(buffer);
        // Calling clearFirst on absence matters when an instance is reused: without it, a first
        // value from an earlier read would still report as present.
        if (readInt(buffer) < 0)
            clearFirst();
        else
            setFirst(readInt(buffer));
        
        if (readInt(buffer) < 0)
            clearSecond();
        else
            setSecond(readInt(buffer));
        
    }

    @Override
    public void writeBytes(ByteBuffer buffer)
        throws _Exception
    {
        super.writeBytes(buffer);
        
        // With first set to 7 and second unset, the output after the base part is 1, 7, -1.
        if (!hasFirst())
            buffer.putInt(-1);
        else
        {
            buffer.putInt(1);
            writeInt(buffer, getFirst());
        }
        
        if (!hasSecond())
            buffer.putInt(-1);
        else
        {
            buffer.putInt(1);
            writeInt(buffer, getSecond());
        }
        
    }

    private int first;
    private int second;
}
