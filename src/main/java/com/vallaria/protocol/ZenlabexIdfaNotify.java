/*
 * Notification carrying a required idfa string and a required nested ZenlabexCheckSumInfo, tracked
 * in presenceFlags slots 4 and 5. writeBytes writes the idfa, then the checksum, each as a 1
 * marker followed by the value. readBytes reads them in that order, and a missing field on either
 * side goes to throwMissingField.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

/**
 * 上报idfa
 */
public class ZenlabexIdfaNotify extends Protocol {

    private String idfa = null; // required
    private ZenlabexCheckSumInfo checksum = null; // required

    public ZenlabexIdfaNotify() {
        super();

        // Six slots; only 4 (idfa) and 5 (checksum) are used by this class.
        this.presenceFlags = new boolean[6];

        for ( int i = 0; i < 6; i++ ) {
            this.presenceFlags[ i ] = false;
        }

        this.setUri(0x15);
    }

    // idfa: required
    public boolean hasIdfa() {
        return this.presenceFlags[ 0x4 ];
    }

    public java.lang.String getIdfa() {
        if ( this.presenceFlags[ 0x4 ] ) {
            return this.idfa;
        } else {
            return null;
        }
    }

    /**
     * A null argument still marks idfa present, and no clear method exists.
     */
    public ZenlabexIdfaNotify setIdfa(java.lang.String idfa) {
        this.idfa = idfa;
        this.presenceFlags[ 0x4 ] = true;
        return this;
    }

    // checksum: required
    public boolean hasChecksum() {
        return this.presenceFlags[ 0x5 ];
    }

    public ZenlabexCheckSumInfo getChecksum() {
        if ( this.presenceFlags[ 0x5 ] ) {
            return this.checksum;
        } else {
            return null;
        }
    }

    public ZenlabexIdfaNotify setChecksum(ZenlabexCheckSumInfo checksum) {
        this.checksum = checksum;
        this.presenceFlags[ 0x5 ] = true;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer _buffer) throws _Exception {
        super.readBytes(_buffer);

        // idfa: required string
        int idfaLength = this.readInt(_buffer);
        if ( idfaLength < 0 ) {
            this.throwMissingField("ZenlabexIdfaNotify.readBytes()", "idfa");
        } else {
            // A marker of 0 or more means a string follows and is read into idfa.
            this.setIdfa(this.readString(_buffer));
        }

        // checksum: required struct
        int checksumLength = this.readInt(_buffer);
        if ( checksumLength < 0 ) {
            this.throwMissingField("ZenlabexIdfaNotify.readBytes()", "checksum");
        } else {
            this.setChecksum(( ZenlabexCheckSumInfo ) this.readMessage(_buffer, new ZenlabexCheckSumInfo()));
        }

    }

    @Override
    public void writeBytes(ByteBuffer _buffer) throws _Exception {
        super.writeBytes(_buffer);

        // idfa: required string
        if ( !this.hasIdfa() ) {
            this.throwMissingField("ZenlabexIdfaNotify.writeBytes()", "idfa");
        } else {
            _buffer.putInt(1);
            this.writeString(_buffer, this.getIdfa());
        }

        // checksum: required struct
        if ( !this.hasChecksum() ) {
            this.throwMissingField("ZenlabexIdfaNotify.writeBytes()", "checksum");
        } else {
            // The checksum is written last, after idfa, matching readBytes.
            _buffer.putInt(1);
            this.writeMessage(_buffer, this.getChecksum());
        }

    }

}
