/*
 * Holds three optional values, an int, a long and a string, and moves them to and from a
 * ByteBuffer after the base class's own part. Each value owns one slot of presenceFlags (indices
 * 4, 5 and 6), which the has, get, set and clear methods share. writeBytes emits, for each value
 * in turn, a marker of -1 when absent or 1 followed by the value. readBytes consumes the same
 * sequence, so both methods must list the fields in the same order.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

/**
 * Protocol message made of int32, int64 and string values.
 */
public class IntLongStringMessage extends Protocol {

    private int intValue = 0; // optional
    private long longValue = 0L; // optional
    private String stringValue = null; // optional

    public IntLongStringMessage() {
        super();

        // Replaces the array left by the base constructor with seven slots; this class touches
        // only slots 4 to 6, one per value.
        this.presenceFlags = new boolean[7];

        for ( int i = 0; i < 7; i ++ ) {
            this.presenceFlags[ i ] = false;
        }

        this.setUri(0x64);
    }

    // intValue: optional
    public boolean hasIntValue() {
        return this.presenceFlags[ 0x4 ];
    }

    public int getIntValue() {
        // An unset value reads as 0, so a stored 0 and an absent value look alike here; only
        // hasIntValue tells them apart.
        if ( this.presenceFlags[ 0x4 ] ) {
            return this.intValue;
        } else {
            return 0;
        }
    }

    public IntLongStringMessage setIntValue(int intValue) {
        this.intValue = intValue;
        this.presenceFlags[ 0x4 ] = true;
        return this;
    }

    public IntLongStringMessage clearIntValue() {
        // Only the flag is reset; the old number stays in the field, but the getter hides it and
        // writeBytes emits -1 instead.
        this.presenceFlags[ 0x4 ] = false;
        return this;
    }

    // longValue: optional
    public boolean hasLongValue() {
        return this.presenceFlags[ 0x5 ];
    }

    public long getLongValue() {
        if ( this.presenceFlags[ 0x5 ] ) {
            return this.longValue;
        } else {
            return 0L;
        }
    }

    public IntLongStringMessage setLongValue(long longValue) {
        this.longValue = longValue;
        this.presenceFlags[ 0x5 ] = true;
        return this;
    }

    public IntLongStringMessage clearLongValue() {
        this.presenceFlags[ 0x5 ] = false;
        return this;
    }

    // stringValue: optional
    public boolean hasStringValue() {
        return this.presenceFlags[ 0x6 ];
    }

    public String getStringValue() {
        if ( this.presenceFlags[ 0x6 ] ) {
            return this.stringValue;
        } else {
            return null;
        }
    }

    public IntLongStringMessage setStringValue(String stringValue) {
        // A null argument still marks the string present, because the flag is set whatever the
        // argument is.
        this.stringValue = stringValue;
        this.presenceFlags[ 0x6 ] = true;
        return this;
    }

    public IntLongStringMessage clearStringValue() {
        this.presenceFlags[ 0x6 ] = false;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer _buffer) throws _Exception {
        super.readBytes(_buffer);

        // intValue: optional int32
        int intValueLength = this.readInt(_buffer);
        // Any negative marker means absent, not just the -1 that writeBytes emits; 0 or any
        // positive marker means a value follows.
        if ( intValueLength < 0 ) {
            this.clearIntValue();
        } else {
            this.setIntValue(this.readInt(_buffer));
        }

        // longValue: optional int64
        int longValueLength = this.readInt(_buffer);
        if ( longValueLength < 0 ) {
            this.clearLongValue();
        } else {
            this.setLongValue(this.readLong(_buffer));
        }

        // stringValue: optional string
        int stringValueLength = this.readInt(_buffer);
        if ( stringValueLength < 0 ) {
            this.clearStringValue();
        } else {
            this.setStringValue(this.readString(_buffer));
        }

    }

    @Override
    public void writeBytes(ByteBuffer _buffer) throws _Exception {
        super.writeBytes(_buffer);

        // intValue: optional int32
        if ( !this.hasIntValue() ) {
            // An absent value costs only this marker; nothing else is written for it.
            _buffer.putInt(-1);
        } else {
            _buffer.putInt(1);
            this.writeInt(_buffer, this.getIntValue());
        }

        // longValue: optional int64
        if ( !this.hasLongValue() ) {
            _buffer.putInt(-1);
        } else {
            _buffer.putInt(1);
            this.writeLong(_buffer, this.getLongValue());
        }

        // stringValue: optional string
        if ( !this.hasStringValue() ) {
            _buffer.putInt(-1);
        } else {
            _buffer.putInt(1);
            this.writeString(_buffer, this.getStringValue());
        }

    }

}
