/*
 * Holds a user's uid, name and level, each with a presence slot, and serializes them after the
 * superclass part in that fixed order. The uid is required in both directions, while name and
 * level are written as -1 when unset and are cleared on read when their marker is negative.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

// 用户基础信息
public class UserBasicInfo extends Message2 {
    private int uid = 0;
    private String name = null;
    private int level = 0;

    public UserBasicInfo() {
        int i;

        presenceFlags = new boolean[3];
        for (i = 0; i < 3; i++)
            presenceFlags[i] = false;
    }

    // uid
    public boolean hasUid() {
        return presenceFlags[0];
    }

    public int getUid() {
        return presenceFlags[0] ? uid : 0;
    }

    /**
     * uid has no clear method, so once it is set it stays present.
     */
    public UserBasicInfo setUid(int value) {
        uid = value;
        presenceFlags[0] = true;
        return this;
    }

    // name
    public boolean hasName() {
        return presenceFlags[1];
    }

    // the returned object may be null if the property is not set.
    public String getName() {
        return presenceFlags[1] ? name : null;
    }

    public UserBasicInfo setName(String value) {
        name = value;
        presenceFlags[1] = true;
        return this;
    }

    /**
     * Only the flag is reset. The old string stays in the field, but getName returns null while
     * the flag is off.
     */
    public UserBasicInfo clearName() {
        presenceFlags[1] = false;
        return this;
    }

    // level
    public boolean hasLevel() {
        return presenceFlags[2];
    }

    public int getLevel() {
        return presenceFlags[2] ? level : 0;
    }

    public UserBasicInfo setLevel(int value) {
        level = value;
        presenceFlags[2] = true;
        return this;
    }

    public UserBasicInfo clearLevel() {
        presenceFlags[2] = false;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer bf) throws _Exception {
        super.readBytes(bf);
        int length;

        // uid
        length = readInt(bf);
        if (length < 0) {
            // A negative uid marker is reported through throwMissingField; uid is the only field
            // here that may not be absent.
            throwMissingField("UserBasicInfo.readBytes()", "uid");
        } else {
            int tmpInt4;

            tmpInt4 = readInt(bf);
            setUid(tmpInt4);
        }

        // name
        length = readInt(bf);
        if (length < 0) {
            // Clearing on a negative marker matters when an instance is reused, because a name
            // from an earlier read would otherwise stay present.
            clearName();
        } else {
            String tmpStr1;

            tmpStr1 = readString(bf);
            setName(tmpStr1);
        }

        // level
        length = readInt(bf);
        if (length < 0) {
            clearLevel();
        } else {
            int tmpInt4;

            tmpInt4 = readInt(bf);
            setLevel(tmpInt4);
        }
    }

    @Override
    public void writeBytes(ByteBuffer bf) throws _Exception {
        super.writeBytes(bf);

        // uid
        if (!hasUid()) {
            throwMissingField("UserBasicInfo.writeBytes()", "uid");
        } else {
            int tmpInt4;

            // Each present field is preceded by the marker 1, and the reader only tests the
            // marker's sign.
            bf.putInt(1);
            tmpInt4 = getUid();
            writeInt(bf, tmpInt4);
        }

        // name
        if (!hasName()) {
            bf.putInt(-1);
        } else {
            String tmpStr1;

            bf.putInt(1);
            tmpStr1 = getName();
            writeString(bf, tmpStr1);
        }

        // level
        if (!hasLevel()) {
            bf.putInt(-1);
        } else {
            int tmpInt4;

            bf.putInt(1);
            tmpInt4 = getLevel();
            writeInt(bf, tmpInt4);
        }
    }
}
