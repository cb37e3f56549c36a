/*
 * Request carrying one required nested ZenlabexCheckSumInfo, written after the base part as a 1
 * marker followed by the nested message and read back the same way. Slot 4 of presenceFlags tracks
 * it, and a missing checksum on either side goes to throwMissingField.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

/**
 * 获取国家的请求
 */
public class ZenlabexGetCountryReq extends Protocol {

    private ZenlabexCheckSumInfo checksum = null; // required

    public ZenlabexGetCountryReq() {
        super();

        // Five slots, of which only slot 4 is used by this class.
        this.presenceFlags = new boolean[5];

        for ( int i = 0; i < 5; i++ ) {
            this.presenceFlags[ i ] = false;
        }

        this.setUri(0x4a);
    }

    // checksum: required
    public boolean hasChecksum() {
        return this.presenceFlags[ 0x4 ];
    }

    public ZenlabexCheckSumInfo getChecksum() {
        if ( this.presenceFlags[ 0x4 ] ) {
            return this.checksum;
        } else {
            return null;
        }
    }

    public ZenlabexGetCountryReq setChecksum(ZenlabexCheckSumInfo checksum) {
        this.checksum = checksum;
        this.presenceFlags[ 0x4 ] = true;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer _buffer) throws _Exception {
        super.readBytes(_buffer);

        // checksum: required struct
        int checksumLength = this.readInt(_buffer);
        if ( checksumLength < 0 ) {
            this.throwMissingField("ZenlabexGetCountryReq.readBytes()", "checksum");
        } else {
            // A new ZenlabexCheckSumInfo is filled each time, replacing any earlier one.
            this.setChecksum(( ZenlabexCheckSumInfo ) this.readMessage(_buffer, new ZenlabexCheckSumInfo()));
        }

    }

    @Override
    public void writeBytes(ByteBuffer _buffer) throws _Exception {
        super.writeBytes(_buffer);

        // checksum: required struct
        if ( !this.hasChecksum() ) {
            // No marker is written for the checksum in this branch; the base part is already in
            // the buffer.
            this.throwMissingField("ZenlabexGetCountryReq.writeBytes()", "checksum");
        } else {
            _buffer.putInt(1);
            this.writeMessage(_buffer, this.getChecksum());
        }

    }

}
