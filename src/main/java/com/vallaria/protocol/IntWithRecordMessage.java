/*
 * Message pairing an optional int sequence in slot 4 with an optional nested ExtraInfo record in
 * slot 5. For each field, writeBytes emits 1 and the value, or a lone -1 when the field is unset.
 * readBytes reads the base part, then the sequence, then the record, clearing a field whose marker
 * is negative.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class IntWithRecordMessage extends Protocol
{
    public IntWithRecordMessage()
    {
        presenceFlags = new boolean[6];
        for (int presenceFlagsIndex = 0; presenceFlagsIndex < 6; ++presenceFlagsIndex)
            presenceFlags[presenceFlagsIndex] = false;
        setUri(31);
    }

    public boolean hasSequence()
    {
        return presenceFlags[4];
    }

    public int getSequence()
    {
        return presenceFlags[4] ? sequence : 0;
    }

    public IntWithRecordMessage setSequence(int sequence)
    {
        this.sequence = sequence;
        presenceFlags[4] = true;
        return this;
    }

    public IntWithRecordMessage clearSequence()
    {
        presenceFlags[4] = false;
        return this;
    }

    public boolean hasRecord()
    {
        return presenceFlags[5];
    }

    public ExtraInfo getRecord()
    {
        return presenceFlags[5] ? record : null;
    }

    public IntWithRecordMessage setRecord(ExtraInfo record)
    {
        this.record = record;
        presenceFlags[5] = true;
        return this;
    }

    /**
     * Lowers only the flag: the ExtraInfo stays referenced by the field, but getRecord returns
     * null and writeBytes sends -1.
     */
    public IntWithRecordMessage clearRecord()
    {
        presenceFlags[5] = false;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception
    {
        super.readBytes(buffer);
        if (readInt(buffer) < 0)
            clearSequence();
        else
            setSequence(readInt(buffer));
        // The record is read only after the sequence, mirroring writeBytes; swapping either side
        // would make the reader parse the int as the start of an ExtraInfo.
        if (readInt(buffer) < 0)
            clearRecord();
        else
            setRecord((ExtraInfo)readMessage(buffer, new ExtraInfo()));
    }

    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception
    {
        super.writeBytes(buffer);
        if (!hasSequence())
            buffer.putInt(-1);
        else
        {
            buffer.putInt(1);
            // With sequence 3 and no record, the output after the base part is 1, 3, -1.
            writeInt(buffer, getSequence());
        }
        if (!hasRecord())
            buffer.putInt(-1);
        else
        {
            buffer.putInt(1);
            writeMessage(buffer, getRecord());
        }
    }

    private int sequence;
    private ExtraInfo record;
}
