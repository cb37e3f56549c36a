/*
 * Encodes and decodes a two-field message, uid and updateTime, and both fields are required in
 * each direction. Setters raise the matching presenceFlags slot, and there are no clear methods,
 * so a fresh instance cannot be written until both setters have run. On the wire, each field is an
 * int marker of 1 followed by a 4-byte int. On reading, a negative marker throws _Exception
 * through throwMissingField rather than leaving the field unset.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class UserInfoVersion extends Message2 {
    private int uid = 0;
    private int updateTime = 0;

    public UserInfoVersion() {
        presenceFlags = new boolean[2];
        for (int i = 0; i < 2; i++) {
            presenceFlags[i] = false;
        }
    }

    public boolean hasUid() {
        return presenceFlags[0];
    }

    public int getUid() {
        return (presenceFlags[0] ? uid : 0);
    }

    public UserInfoVersion setUid(int v) {
        uid = v;
        presenceFlags[0] = true;
        return this;
    };

    public boolean hasUpdateTime() {
        return presenceFlags[1];
    }

    public int getUpdateTime() {
        return (presenceFlags[1] ? updateTime : 0);
    }

    public UserInfoVersion setUpdateTime(int v) {
        updateTime = v;
        presenceFlags[1] = true;
        return this;
    };


    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception {
        super.readBytes(buffer);
        {
            var length = readInt(buffer);
            if (length < 0) {
                // Reading stops at the first missing field, so when uid is absent, nothing for
                // updateTime is consumed.
                throwMissingField("UserInfoVersion.readBytes()", "uid");
            } else {
                setUid(readInt(buffer));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                throwMissingField("UserInfoVersion.readBytes()", "update_time");
            } else {
                setUpdateTime(readInt(buffer));
            }
        }
    }

    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception {
        super.writeBytes(buffer);

        if (!hasUid()) {
            throwMissingField("UserInfoVersion.writeBytes()", "uid");
        } else {
            buffer.putInt(1);
            writeInt(buffer, getUid());
        }

        if (!hasUpdateTime()) {
            throwMissingField("UserInfoVersion.writeBytes()", "update_time");
        } else {
            buffer.putInt(1);
            writeInt(buffer, getUpdateTime());
        }
    }

}
