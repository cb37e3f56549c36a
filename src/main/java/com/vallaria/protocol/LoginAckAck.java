/*
 * Message with four required fields: a String auth, an int device type, a String device id and a
 * String agent, in presence slots 4 to 7. writeBytes writes the base part, then each field as a
 * marker of 1 followed by its value, in that order, and readBytes reads them back in the same
 * order. No field is optional and none has a clear method. An unset field on write, or any
 * negative marker on read, is passed to throwMissingField.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class LoginAckAck extends Protocol
{

    public LoginAckAck()
    {
        // Eight slots so that indices 4 to 7 exist; the setters index directly and would throw
        // ArrayIndexOutOfBoundsException on a shorter array.
        presenceFlags = new boolean[8];
        for (int presenceFlagsIndex = 0; presenceFlagsIndex < 8; ++presenceFlagsIndex)
            presenceFlags[presenceFlagsIndex] = false;
        setUri(27);
    }

    public boolean hasAuth()
    {
        return presenceFlags[4];
    }

    public String getAuth()
    {
        return presenceFlags[4] ? auth : null;
    }

    public LoginAckAck setAuth(String auth)
    {
        this.auth = auth;
        presenceFlags[4] = true;
        return this;
    }

    public boolean hasDeviceType()
    {
        return presenceFlags[5];
    }

    public int getDeviceType()
    {
        // Device type reads as 0 until it is set; hasDeviceType distinguishes that from a 0 that
        // was actually sent.
        return presenceFlags[5] ? deviceType : 0;
    }

    public LoginAckAck setDeviceType(int deviceType)
    {
        this.deviceType = deviceType;
        presenceFlags[5] = true;
        return this;
    }

    public boolean hasDeviceId()
    {
        return presenceFlags[6];
    }

    public String getDeviceId()
    {
        return presenceFlags[6] ? deviceId : null;
    }

    public LoginAckAck setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
        presenceFlags[6] = true;
        return this;
    }

    public boolean hasAgent()
    {
        return presenceFlags[7];
    }

    public String getAgent()
    {
        return presenceFlags[7] ? agent : null;
    }

    /**
     * Setting null still raises the flag, so hasAgent then reports true while getAgent returns
     * null.
     */
    public LoginAckAck setAgent(String agent)
    {
        this.agent = agent;
        presenceFlags[7] = true;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception
    {
        super.readBytes(buffer);
        if (readInt(buffer) < 0)
            throwMissingField("LoginAckAck.readBytes()", "auth");
        else
            setAuth(readString(buffer));
        // Device type is the only int among the strings. It must be read with readInt to match
        // writeInt, or the device id string after it would start at the wrong offset.
        if (readInt(buffer) < 0)
            throwMissingField("LoginAckAck.readBytes()", "device_type");
        else
            setDeviceType(readInt(buffer));
        if (readInt(buffer) < 0)
            throwMissingField("LoginAckAck.readBytes()", "device_id");
        else
            setDeviceId(readString(buffer));
        if (readInt(buffer) < 0)
            throwMissingField("LoginAckAck.readBytes()", "agent");
        else
            setAgent(readString(buffer));
    }

    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception
    {
        super.writeBytes(buffer);
        if (!hasAuth())
            throwMissingField("LoginAckAck.writeBytes()", "auth");
        else
        {
            buffer.putInt(1);
            writeString(buffer, getAuth());
        }
        if (!hasDeviceType())
            throwMissingField("LoginAckAck.writeBytes()", "device_type");
        else
        {
            buffer.putInt(1);
            writeInt(buffer, getDeviceType());
        }
        if (!hasDeviceId())
            throwMissingField("LoginAckAck.writeBytes()", "device_id");
        else
        {
            buffer.putInt(1);
            writeString(buffer, getDeviceId());
        }
        // Agent is written last, so readBytes must consume it last as well.
        if (!hasAgent())
            throwMissingField("LoginAckAck.writeBytes()", "agent");
        else
        {
            buffer.putInt(1);
            writeString(buffer, getAgent());
        }
    }

    private String auth;
    private int deviceType;
    private String deviceId;
    private String agent;
}
