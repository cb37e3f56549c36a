/*
 * Login request with three required fields: a String session key in slot 4, an int iv in slot 5
 * and a String device id in slot 6. After the base part, each field is written as a marker of 1
 * followed by the value and read back in the same order. An unset field on write, or a negative
 * marker on read, goes to throwMissingField. Getters give null or 0 for fields that were never
 * set.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class LoginReq extends Protocol
{
    public LoginReq()
    {
        presenceFlags = new boolean[7];
        for (int presenceFlagsIndex = 0; presenceFlagsIndex < 7; ++presenceFlagsIndex)
            presenceFlags[presenceFlagsIndex] = false;
        setUri(39);
    }

    public boolean hasSessionKey()
    {
        return presenceFlags[4];
    }

    public String getSessionKey()
    {
        return presenceFlags[4] ? sessionKey : null;
    }

    public LoginReq setSessionKey(String sessionKey)
    {
        this.sessionKey = sessionKey;
        presenceFlags[4] = true;
        return this;
    }

    public boolean hasIv()
    {
        return presenceFlags[5];
    }

    public int getIv()
    {
        // Returns 0 when unset; use hasIv to tell that from an iv that was set to 0.
        return presenceFlags[5] ? iv : 0;
    }

    public LoginReq setIv(int iv)
    {
        this.iv = iv;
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

    public LoginReq setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
        presenceFlags[6] = true;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception
    {
        super.readBytes(buffer);
        // The three reads mirror writeBytes: session key, iv, device id. Reordering either side
        // would make the reader take string data as the iv.
        if (readInt(buffer) < 0)
            throwMissingField("LoginReq.readBytes()", "session_key");
        else
            setSessionKey(readString(buffer));
        if (readInt(buffer) < 0)
            throwMissingField("LoginReq.readBytes()", "iv");
        else
            setIv(readInt(buffer));
        if (readInt(buffer) < 0)
            throwMissingField("LoginReq.readBytes()", "device_id");
        else
            setDeviceId(readString(buffer));
    }

    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception
    {
        super.writeBytes(buffer);
        // No field here is optional, so there is no -1 branch, and every field must be set before
        // writeBytes is called.
        if (!hasSessionKey())
            throwMissingField("LoginReq.writeBytes()", "session_key");
        else
        {
            buffer.putInt(1);
            writeString(buffer, getSessionKey());
        }
        if (!hasIv())
            throwMissingField("LoginReq.writeBytes()", "iv");
        else
        {
            buffer.putInt(1);
            writeInt(buffer, getIv());
        }
        if (!hasDeviceId())
            throwMissingField("LoginReq.writeBytes()", "device_id");
        else
        {
            buffer.putInt(1);
            writeString(buffer, getDeviceId());
        }
    }

    private String sessionKey;
    private int iv;
    private String deviceId;
}
