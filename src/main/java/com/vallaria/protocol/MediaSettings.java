/*
 * Encodes and decodes a Protocol-derived message with three optional fields, volume, muted and
 * looping, tracked by slots 4 to 6 of the inherited presenceFlags array. Setters store a value and
 * raise its flag, clear methods only lower the flag, and getters return 0 or false while the flag
 * is down. writeBytes runs the superclass encoding first and then writes each field as an int
 * marker followed by its value. readBytes must consume the same sequence in the same order, since
 * nothing on the wire names the fields.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class MediaSettings extends Protocol {
    private int volume = 0;
    private boolean muted = false;
    private boolean looping = false;

    public MediaSettings() {
        // Seven slots are allocated, but this class reads and writes only slots 4 to 6; slots 0 to
        // 3 are not touched here.
        presenceFlags = new boolean[7];
        for (int i = 0; i < 7; i++) {
            presenceFlags[i] = false;
        }
        setUri(40);
    }

    public boolean hasVolume() {
        return presenceFlags[4];
    }

    public int getVolume() {
        return (presenceFlags[4] ? volume : 0);
    }

    public MediaSettings setVolume(int v) {
        volume = v;
        presenceFlags[4] = true;
        return this;
    }

    /**
     * Only lowers the flag: the old volume stays in the field, but getVolume hides it and
     * writeBytes emits -1 instead of the value.
     */
    public MediaSettings clearVolume() {
        presenceFlags[4] = false;
        return this;
    }

    public boolean hasMuted() {
        return presenceFlags[5];
    }

    public boolean isMuted() {
        return (presenceFlags[5] ? muted : false);
    }

    public MediaSettings setMuted(boolean v) {
        muted = v;
        presenceFlags[5] = true;
        return this;
    }

    public MediaSettings clearMuted() {
        presenceFlags[5] = false;
        return this;
    }

    public boolean hasLooping() {
        return presenceFlags[6];
    }

    public boolean isLooping() {
        return (presenceFlags[6] ? looping : false);
    }

    public MediaSettings setLooping(boolean v) {
        looping = v;
        presenceFlags[6] = true;
        return this;
    }

    public MediaSettings clearLooping() {
        presenceFlags[6] = false;
        return this;
    }


    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception {
        super.readBytes(buffer);
        {
            // Any negative marker means absent. Any non-negative marker, not only the 1 that
            // writeBytes emits, is taken as present and must be followed by a 4-byte int.
            var length = readInt(buffer);
            if (length < 0) {
                clearVolume();
            } else {
                setVolume(readInt(buffer));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                clearMuted();
            } else {
                // The value is a single byte, and any nonzero byte reads as true.
                setMuted(readBool(buffer));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                clearLooping();
            } else {
                setLooping(readBool(buffer));
            }
        }
    }

    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception {
        super.writeBytes(buffer);

        if (!hasVolume()) {
            // An absent field costs only its 4-byte -1 marker; a present volume costs 8 bytes and
            // a present boolean 5.
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            writeInt(buffer, getVolume());
        }

        if (!hasMuted()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            writeBool(buffer, isMuted());
        }

        if (!hasLooping()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            writeBool(buffer, isLooping());
        }
    }

}
