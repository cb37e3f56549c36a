/*
 * Request carrying a required url string followed by a required nested ZenlabexCheckSumInfo,
 * tracked in presenceFlags slots 4 and 5. Each field is written as a 1 marker plus its value, and
 * readBytes expects the same order. A missing field on either side goes to throwMissingField.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

/**
 * 获取指定长url的短地址
 */
public class ZenlabexGetShortURLReq extends Protocol {

    private String url = null; // required
    private ZenlabexCheckSumInfo checksum = null; // required

    public ZenlabexGetShortURLReq() {
        super();

        // Six slots, of which slots 4 and 5 belong to this class.
        this.presenceFlags = new boolean[6];

        for ( int i = 0; i < 6; i++ ) {
            this.presenceFlags[ i ] = false;
        }

        this.setUri(0x34);
    }

    // url: required
    public boolean hasUrl() {
        return this.presenceFlags[ 0x4 ];
    }

    public String getUrl() {
        if ( this.presenceFlags[ 0x4 ] ) {
            return this.url;
        } else {
            return null;
        }
    }

    /**
     * Sets the flag even for a null url; there is no way to clear it afterwards.
     */
    public ZenlabexGetShortURLReq setUrl(String url) {
        this.url = url;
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

    public ZenlabexGetShortURLReq setChecksum(ZenlabexCheckSumInfo checksum) {
        this.checksum = checksum;
        this.presenceFlags[ 0x5 ] = true;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer _buffer) throws _Exception {
        super.readBytes(_buffer);

        // url: required string
        int urlLength = this.readInt(_buffer);
        if ( urlLength < 0 ) {
            this.throwMissingField("ZenlabexGetShortURLReq.readBytes()", "url");
        } else {
            // url is read before checksum; reordering these blocks would break the match with
            // writeBytes.
            this.setUrl(this.readString(_buffer));
        }

        // checksum: required struct
        int checksumLength = this.readInt(_buffer);
        if ( checksumLength < 0 ) {
            this.throwMissingField("ZenlabexGetShortURLReq.readBytes()", "checksum");
        } else {
            this.setChecksum(( ZenlabexCheckSumInfo ) this.readMessage(_buffer, new ZenlabexCheckSumInfo()));
        }

    }

    @Override
    public void writeBytes(ByteBuffer _buffer) throws _Exception {
        super.writeBytes(_buffer);

        // url: required string
        if ( !this.hasUrl() ) {
            this.throwMissingField("ZenlabexGetShortURLReq.writeBytes()", "url");
        } else {
            _buffer.putInt(1);
            this.writeString(_buffer, this.getUrl());
        }

        // checksum: required struct
        if ( !this.hasChecksum() ) {
            this.throwMissingField("ZenlabexGetShortURLReq.writeBytes()", "checksum");
        } else {
            // The checksum object is passed as stored, with no copy made here.
            _buffer.putInt(1);
            this.writeMessage(_buffer, this.getChecksum());
        }

    }

}
