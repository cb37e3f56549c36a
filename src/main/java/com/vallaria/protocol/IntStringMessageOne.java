/*
 * Carries an optional int and an optional string, serialised after the base class's part of a
 * ByteBuffer. Slots 4 and 5 of presenceFlags mark which values are present. writeBytes writes each
 * as a -1 marker when absent or a 1 marker plus the value, int first. readBytes reads back in that
 * same order.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class IntStringMessageOne extends Protocol {

    private int intValue = 0; // optional
    private String stringValue = null; // optional

    public IntStringMessageOne() {
        super();

        // Six slots replace the base array; only slots 4 and 5 are used here.
        this.presenceFlags = new boolean[6];

        for ( int i = 0; i < 6; i ++ ) {
            this.presenceFlags[ i ] = false;
        }

        this.setUri(0x25);
    }

    // intValue: optional
    public boolean hasIntValue() {
        return this.presenceFlags[ 0x4 ];
    }

    public int getIntValue() {
        // Returns 0 when the flag is false, hiding any number still held in the field.
        if ( this.presenceFlags[ 0x4 ] ) {
            return this.intValue;
        } else {
            return 0;
        }
    }

    public IntStringMessageOne setIntValue(int intValue) {
        this.intValue = intValue;
        this.presenceFlags[ 0x4 ] = true;
        return this;
    }

    public IntStringMessageOne clearIntValue() {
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

    public IntStringMessageOne setStringValue(java.lang.String stringValue) {
        this.stringValue = stringValue;
        this.presenceFlags[ 0x5 ] = true;
        return this;
    }

    public IntStringMessageOne clearStringValue() {
        // Resets only the flag; the string reference stays in the field until the next set.
        this.presenceFlags[ 0x5 ] = false;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer _buffer) throws _Exception {
        super.readBytes(_buffer);

        // intValue: optional int32
        int intValueLength = this.readInt(_buffer);
        // Negative markers mean absent; any other marker means the int value follows.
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
            // Absent values write only the -1 marker; present ones write 1 and then the value.
            _buffer.putInt(-1);
        } else {
            _buffer.putInt(1);
            this.writeInt(_buffer, this.getIntValue());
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
