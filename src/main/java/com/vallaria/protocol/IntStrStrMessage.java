/*
 * Holds three optional values, an int and two strings, and serialises them after the base class's
 * part of a ByteBuffer. Slots 4, 5 and 6 of presenceFlags record which values are present, and the
 * getters return 0 or null for any value whose slot is false. writeBytes writes each value as a
 * marker (-1 absent, 1 present) plus the value. readBytes walks the same order, so the int comes
 * first, then firstString, then secondString.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

/**
 * Protocol message made of an int32 value,
 * a string value and a string value.
 */
public class IntStrStrMessage extends Protocol {

    private int intValue = 0; // optional
    private String firstString = null; // optional
    private String secondString = null; // optional

    public IntStrStrMessage() {
        super();

        // Seven slots replace the array from the base constructor; this class uses only slots 4 to
        // 6.
        this.presenceFlags = new boolean[7];

        for ( int i = 0; i < 7; i ++ ) {
            this.presenceFlags[ i ] = false;
        }

        this.setUri(0x1a);
    }

    // intValue: optional
    public boolean hasIntValue() {
        return this.presenceFlags[ 0x4 ];
    }

    public int getIntValue() {
        // Returns 0 while the flag is false, even if an earlier set left a number in the field.
        if ( this.presenceFlags[ 0x4 ] ) {
            return this.intValue;
        } else {
            return 0;
        }
    }

    public IntStrStrMessage setIntValue(int intValue) {
        this.intValue = intValue;
        this.presenceFlags[ 0x4 ] = true;
        return this;
    }

    public IntStrStrMessage clearIntValue() {
        // Leaves intValue as it was; only the flag changes, so a later setIntValue is needed to
        // make the value visible again.
        this.presenceFlags[ 0x4 ] = false;
        return this;
    }

    // firstString: optional
    public boolean hasFirstString() {
        return this.presenceFlags[ 0x5 ];
    }

    public java.lang.String getFirstString() {
        if ( this.presenceFlags[ 0x5 ] ) {
            return this.firstString;
        } else {
            return null;
        }
    }

    public IntStrStrMessage setFirstString(java.lang.String firstString) {
        // Setting null still raises the flag, so hasFirstString becomes true with a null string.
        this.firstString = firstString;
        this.presenceFlags[ 0x5 ] = true;
        return this;
    }

    public IntStrStrMessage clearFirstString() {
        this.presenceFlags[ 0x5 ] = false;
        return this;
    }

    // secondString: optional
    public boolean hasSecondString() {
        return this.presenceFlags[ 0x6 ];
    }

    public java.lang.String getSecondString() {
        if ( this.presenceFlags[ 0x6 ] ) {
            return this.secondString;
        } else {
            return null;
        }
    }

    public IntStrStrMessage setSecondString(java.lang.String secondString) {
        this.secondString = secondString;
        this.presenceFlags[ 0x6 ] = true;
        return this;
    }

    public IntStrStrMessage clearSecondString() {
        this.presenceFlags[ 0x6 ] = false;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer _buffer) throws _Exception {
        super.readBytes(_buffer);

        // intValue: optional int32
        int intValueLength = this.readInt(_buffer);
        // A negative marker clears the value; 0 or more means an int follows and is read.
        if ( intValueLength < 0 ) {
            this.clearIntValue();
        } else {
            this.setIntValue(this.readInt(_buffer));
        }

        // firstString: optional string
        int firstStringLength = this.readInt(_buffer);
        // firstString is read before secondString; swapping these blocks without also swapping
        // them in writeBytes would load each string into the other's field.
        if ( firstStringLength < 0 ) {
            this.clearFirstString();
        } else {
            this.setFirstString(this.readString(_buffer));
        }

        // secondString: optional string
        int secondStringLength = this.readInt(_buffer);
        if ( secondStringLength < 0 ) {
            this.clearSecondString();
        } else {
            this.setSecondString(this.readString(_buffer));
        }

    }

    @Override
    public void writeBytes(ByteBuffer _buffer) throws _Exception {
        super.writeBytes(_buffer);

        // intValue: optional int32
        if ( !this.hasIntValue() ) {
            // An absent value writes just the -1 marker, which readBytes turns back into a cleared
            // flag.
            _buffer.putInt(-1);
        } else {
            _buffer.putInt(1);
            this.writeInt(_buffer, this.getIntValue());
        }

        // firstString: optional string
        if ( !this.hasFirstString() ) {
            _buffer.putInt(-1);
        } else {
            _buffer.putInt(1);
            this.writeString(_buffer, this.getFirstString());
        }

        // secondString: optional string
        if ( !this.hasSecondString() ) {
            _buffer.putInt(-1);
        } else {
            _buffer.putInt(1);
            this.writeString(_buffer, this.getSecondString());
        }

    }

}
