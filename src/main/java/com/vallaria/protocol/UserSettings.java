/*
 * Holds three optional settings, visible, rank and verified, each with a presence slot, and reads
 * or writes them after the superclass part in that order. Every field is written as -1 when unset
 * or as 1 followed by its value. A negative marker on read clears the field, so no field here is
 * required.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

// 用户配置信息
public class UserSettings extends Message2 {
    private boolean visible = false;
    private int rank = 0;
    private boolean verified = false;

    public UserSettings() {
        int i;

        presenceFlags = new boolean[3];
        for (i = 0; i < 3; i++)
            presenceFlags[i] = false;
    }

    // visible
    public boolean hasVisible() {
        return presenceFlags[0];
    }

    public boolean isVisible() {
        // An unset flag reads as false, the same as a stored false, and hasVisible tells the two
        // apart; isVerified works the same way.
        return presenceFlags[0] ? visible : false;
    }

    public UserSettings setVisible(boolean value) {
        visible = value;
        presenceFlags[0] = true;
        return this;
    }

    /**
     * Only the presence slot is reset. The old boolean stays in the field, but isVisible reports
     * false.
     */
    public UserSettings clearVisible() {
        presenceFlags[0] = false;
        return this;
    }

    // rank
    public boolean hasRank() {
        return presenceFlags[1];
    }

    public int getRank() {
        return presenceFlags[1] ? rank : 0;
    }

    public UserSettings setRank(int value) {
        rank = value;
        presenceFlags[1] = true;
        return this;
    }

    public UserSettings clearRank() {
        presenceFlags[1] = false;
        return this;
    }

    // verified
    public boolean hasVerified() {
        return presenceFlags[2];
    }

    public boolean isVerified() {
        return presenceFlags[2] ? verified : false;
    }

    public UserSettings setVerified(boolean value) {
        verified = value;
        presenceFlags[2] = true;
        return this;
    }

    public UserSettings clearVerified() {
        presenceFlags[2] = false;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer bf) throws _Exception {
        super.readBytes(bf);
        int length;

        // visible
        length = readInt(bf);
        // A negative marker clears the field, so a reused object does not carry visible over from
        // a previous read. Beyond its sign, the marker's value is not used.
        if (length < 0) {
            clearVisible();
        } else {
            boolean tmpBoolean1;

            // Boolean fields are read with readBool, matching writeBool in writeBytes.
            tmpBoolean1 = readBool(bf);
            setVisible(tmpBoolean1);
        }

        // rank
        length = readInt(bf);
        if (length < 0) {
            clearRank();
        } else {
            int tmpInt4;

            tmpInt4 = readInt(bf);
            setRank(tmpInt4);
        }

        // verified
        length = readInt(bf);
        if (length < 0) {
            clearVerified();
        } else {
            boolean tmpBoolean1;

            tmpBoolean1 = readBool(bf);
            setVerified(tmpBoolean1);
        }
    }

    @Override
    public void writeBytes(ByteBuffer bf) throws _Exception {
        super.writeBytes(bf);

        // visible
        if (!hasVisible()) {
            // An unset visible is sent as -1 with no value after it.
            bf.putInt(-1);
        } else {
            boolean tmpBoolean1;

            // After the marker 1 the boolean goes out through writeBool; verified follows the same
            // layout.
            bf.putInt(1);
            tmpBoolean1 = isVisible();
            writeBool(bf, tmpBoolean1);
        }

        // rank
        if (!hasRank()) {
            bf.putInt(-1);
        } else {
            int tmpInt4;

            bf.putInt(1);
            tmpInt4 = getRank();
            writeInt(bf, tmpInt4);
        }

        // verified
        if (!hasVerified()) {
            bf.putInt(-1);
        } else {
            boolean tmpBoolean1;

            bf.putInt(1);
            tmpBoolean1 = isVerified();
            writeBool(bf, tmpBoolean1);
        }
    }
}
