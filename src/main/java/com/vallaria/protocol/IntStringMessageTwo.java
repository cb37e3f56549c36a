/*
 * Carries an optional int and an optional string, with the same flag slots (4 and 5) and the same
 * wire order as IntStringMessageOne; only the value passed to setUri differs. writeBytes puts a -1
 * marker for an absent value, or a 1 marker followed by the value. readBytes undoes this in the
 * same order, int then string.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

/**
 * Protocol message made of an int32 value and a string value
 */
public class IntStringMessageTwo extends Protocol {

    private int intValue = 0; // optional
    private String stringValue = null; // optional

    public IntStringMessageTwo() {
        super();

        // Six slots, of which this class reads and writes only slots 4 and 5.
        this.presenceFlags = new boolean[6];

        for ( int i = 0; i < 6; i ++ ) {
            this.presenceFlags[ i ] = false;
        }

        this.setUri(0x4);
    }

    // intValue: optional
    public boolean hasIntValue() {
        return this.presenceFlags[ 0x4 ];
    }

    public int getIntValue() {
        // An unset int reads as 0, so callers needing to tell 0 from absent must check
        // hasIntValue.
        if ( this.presenceFlags[ 0x4 ] ) {
            return this.intValue;
        } else {
            return 0;
        }
    }

    public IntStringMessageTwo setIntValue(int intValue) {
        this.intValue = intValue;
        this.presenceFlags[ 0x4 ] = true;
        return this;
    }

    public IntStringMessageTwo clearIntValue() {
        this.presenceFlags[ 0x4 ] = false;
        return this;
    }

    // stringValue: optional
    public boolean hasStringValue() {
        return this.presenceFlags[ 0x5 ];
    }

    public java.lang.String getStringValue() {
        if ( this.presenceFlags[ 0x5 ] ) {
            return this.stringValue;
        } else {
            return null;
        }
    }

    public IntStringMessageTwo setStringValue(java.lang.String stringValue) {
        // A null string is accepted and still marks the value present.
        this.stringValue = stringValue;
        this.presenceFlags[ 0x5 ] = true;
        return this;
    }

    public IntStringMessageTwo clearStringValue() {
        this.presenceFlags[ 0x5 ] = false;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer _buffer) throws _Exception {
        super.readBytes(_buffer);

        // intValue: optional int32
        int intValueLength = this.readInt(_buffer);
        // Any negative marker clears the int; otherwise the next int in the buffer becomes the
        // value.
        if ( intValueLength < 0 ) {
            this.clearIntValue();
        } else {
            this.setIntValue(this.readInt(_buffer));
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
            _buffer.putInt(-1);
        } else {
            _buffer.putInt(1);
            this.writeInt(_buffer, this.getIntValue());
        }

        // stringValue: optional string
        if ( !this.hasStringValue() ) {
            // When the string is absent, only the -1 marker is written and no string bytes follow.
            _buffer.putInt(-1);
        } else {
            _buffer.putInt(1);
            this.writeString(_buffer, this.getStringValue());
        }

    }

}
