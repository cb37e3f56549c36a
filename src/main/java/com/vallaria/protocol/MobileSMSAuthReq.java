/*
 * Request carrying a required String mobile number in slot 4 and a required nested CheckSumInfo in
 * slot 5. writeBytes emits the base part, then a marker of 1 and the mobile string, then a marker
 * of 1 and the checksum through writeMessage. readBytes consumes them in that order. Either field
 * missing, whether unset before writing or marked negative when reading, goes to
 * throwMissingField.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class MobileSMSAuthReq
    extends Protocol
{
    public MobileSMSAuthReq()
    {
        presenceFlags = new boolean[6];
        for (int presenceFlagsIndex = 0; presenceFlagsIndex < 6; ++presenceFlagsIndex)
            presenceFlags[presenceFlagsIndex] = false;
        setUri(14);
    }

    public boolean hasMobile()
    {
        return presenceFlags[4];
    }
    
    public String getMobile()
    {
        return presenceFlags[4] ? mobile : null;
    }

    public MobileSMSAuthReq setMobile(String mobile)
    {
        this.mobile = mobile;
        presenceFlags[4] = true;
        return this;
    }

    public boolean hasChecksum()
    {
        return presenceFlags[5];
    }

    public CheckSumInfo getChecksum()
    {
        // Returns null until setChecksum is called.
        return presenceFlags[5] ? checksum : null;
    }

    public MobileSMSAuthReq setChecksum(CheckSumInfo checksum)
    {
        this.checksum = checksum;
        presenceFlags[5] = true;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer buffer)
        throws _Exception
    {
        super.readBytes(buffer);
        if (readInt(buffer) < 0)
            throwMissingField("MobileSMSAuthReq.readBytes()", "mobile");
        else
            setMobile(readString(buffer));

        // A new CheckSumInfo is handed to readMessage on each read, and the result is cast back
        // and stored.
        if (readInt(buffer) < 0)
            throwMissingField("MobileSMSAuthReq.readBytes()", "checksum");
        else
            setChecksum((CheckSumInfo)readMessage(buffer, new CheckSumInfo()));
        
    }

    @Override
    public void writeBytes(ByteBuffer buffer)
        throws _Exception
    {
        super.writeBytes(buffer);
        if (!hasMobile())
            throwMissingField("MobileSMSAuthReq.writeBytes()", "mobile");
        else
        {
            buffer.putInt(1);
            writeString(buffer, getMobile());
        }
        
        // The checksum is written after the mobile string, which is why readBytes reads it second.
        if (!hasChecksum())
            throwMissingField("MobileSMSAuthReq.writeBytes()", "checksum");
        else
        {
            buffer.putInt(1);
            writeMessage(buffer, getChecksum());
        }
    }

    private String mobile;
    private CheckSumInfo checksum;
}
