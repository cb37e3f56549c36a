/*
 * Login reply with an optional int result code in slot 4, a required String auth in slot 5 and an
 * optional int expire time in slot 6. writeBytes emits the base part, then each field as a marker
 * of 1 plus its value, or a lone -1 for an unset optional field. readBytes reads the same order
 * and clears an optional field on a negative marker. Auth is the only field that must be present
 * in both directions; a missing one goes to throwMissingField.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class LoginAck extends Protocol
{
    public LoginAck()
    {
        presenceFlags = new boolean[7];
        for (int presenceFlagsIndex = 0; presenceFlagsIndex < 7; ++presenceFlagsIndex)
            presenceFlags[presenceFlagsIndex] = false;
        setUri(85);
    }

    public boolean hasResultCode()
    {
        return presenceFlags[4];
    }

    public int getResultCode()
    {
        // Returns 0 when no result code was sent, so a reader cannot tell that from an explicit 0
        // without hasResultCode.
        return presenceFlags[4] ? resultCode :  0;
    }

    public LoginAck setResultCode(int resultCode)
    {
        this.resultCode = resultCode;
        presenceFlags[4] = true;
        return this;
    }

    public LoginAck clearResultCode()
    {
        presenceFlags[4] = false;
        return this;
    }

    public boolean hasAuth()
    {
        return presenceFlags[5];
    }

    public String getAuth()
    {
        return presenceFlags[5] ? auth :  null;
    }

    /**
     * There is no clearAuth, so once set, auth stays present for every later write.
     */
    public LoginAck setAuth(String auth)
    {
        this.auth = auth;
        presenceFlags[5] = true;
        return this;
    }

    public boolean hasExpireTime()
    {
        return presenceFlags[6];
    }

    public int getExpireTime()
    {
        return presenceFlags[6] ? expireTime :  0;
    }

    public LoginAck setExpireTime(int expireTime)
    {
        this.expireTime = expireTime;
        presenceFlags[6] = true;
        return this;
    }

    public LoginAck clearExpireTime()
    {
        presenceFlags[6] = false;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception
    {
        super.readBytes(buffer);
        if (readInt(buffer) < 0)
            clearResultCode();
        else
            setResultCode(readInt(buffer));
        // Auth is required even though it sits between two optional ints, so a negative marker
        // here is reported as missing instead of cleared.
        if (readInt(buffer) < 0)
            throwMissingField("LoginAck.readBytes()", "auth");
        else
            setAuth(readString(buffer));
        if (readInt(buffer) < 0)
            clearExpireTime();
        else
            setExpireTime(readInt(buffer));
    }

    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception
    {
        super.writeBytes(buffer);
        if (!hasResultCode())
            buffer.putInt(-1);
        else
        {
            buffer.putInt(1);
            writeInt(buffer, getResultCode());
        }
        if (!hasAuth())
            throwMissingField("LoginAck.writeBytes()", "auth");
        else
        {
            buffer.putInt(1);
            writeString(buffer, getAuth());
        }
        // With result code 0, auth set and no expire time, the output after the base part is 1, 0,
        // 1, the auth string, -1.
        if (!hasExpireTime())
            buffer.putInt(-1);
        else
        {
            buffer.putInt(1);
            writeInt(buffer, getExpireTime());
        }
    }

    private int resultCode;
    private String auth;
    private int expireTime;
}
