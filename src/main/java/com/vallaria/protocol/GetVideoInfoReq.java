/*
 * Request for one video by its long id, with a required CheckSumInfo attached. The id uses
 * presence slot 4 and the checksum slot 5. writeBytes writes the base part, then a marker of 1 and
 * the value for each field, and readBytes reads them back in that order. Both fields are required,
 * so an unset or negatively marked one is sent to throwMissingField.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class GetVideoInfoReq extends Protocol
{
    public GetVideoInfoReq()
    {
        presenceFlags = new boolean[6];
        for (int presenceFlagsIndex = 0; presenceFlagsIndex < 6; ++presenceFlagsIndex)
            presenceFlags[presenceFlagsIndex] = false;
        setUri(49);
    }

    public boolean hasVid()
    {
        return presenceFlags[4];
    }

    public long getVid()
    {
        // An unset id reads as 0L, the same as a real id of 0, so check hasVid first when that
        // difference matters.
        return presenceFlags[4] ? vid : 0L;
    }

    public GetVideoInfoReq setVid(long vid)
    {
        this.vid = vid;
        presenceFlags[4] = true;
        return this;
    }

    public boolean hasChecksum()
    {
        return presenceFlags[5];
    }

    public CheckSumInfo getChecksum()
    {
        return presenceFlags[5] ? checksum : null;
    }

    public GetVideoInfoReq setChecksum(CheckSumInfo checksum)
    {
        this.checksum = checksum;
        presenceFlags[5] = true;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception
    {
        super.readBytes(buffer);
        if (readInt(buffer) < 0)
            throwMissingField("GetVideoInfoReq.readBytes()", "vid");
        else
            setVid(readLong(buffer));
        if (readInt(buffer) < 0)
            throwMissingField("GetVideoInfoReq.readBytes()", "checksum");
        else
            setChecksum((CheckSumInfo)readMessage(buffer, new CheckSumInfo()));
    }

    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception
    {
        super.writeBytes(buffer);
        if (!hasVid())
            throwMissingField("GetVideoInfoReq.writeBytes()", "vid");
        else
        {
            buffer.putInt(1);
            writeLong(buffer, getVid());
        }
        if (!hasChecksum())
            throwMissingField("GetVideoInfoReq.writeBytes()", "checksum");
        else
        {
            buffer.putInt(1);
            writeMessage(buffer, getChecksum());
        }
    }

    private long vid;
    private CheckSumInfo checksum;
}
