/*
 * Holds five required values, three ints and two strings, which the request messages below embed
 * as their checksum struct. It extends Message2, uses presenceFlags slots 0 to 4, one per field,
 * and sets no uri. writeBytes writes each field as a 1 marker plus value, in the order cs, time,
 * iv, deviceId, version. readBytes reads them back in that order. Any field that is missing on
 * either side goes to throwMissingField, and there are no clear methods, so a flag once set stays
 * set.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class ZenlabexCheckSumInfo extends Message2 {

    private int cs = 0; // required
    private int time = 0; // required
    private int iv = 0; // required
    private String deviceId = null; // required
    private String version = null; // required


    public ZenlabexCheckSumInfo() {
        super();

        // Five slots starting at 0; unlike the Protocol messages in this package, no slots sit
        // below the fields.
        this.presenceFlags = new boolean[5];

        for ( int i = 0; i < 5; i ++ ) {
            this.presenceFlags[ i ] = false;
        }

    }

    // cs: required
    public boolean hasCs() {
        return this.presenceFlags[ 0x0 ];
    }

    public int getCs() {
        // Returns 0 until setCs has been called; after that, it returns the last stored value.
        if ( this.presenceFlags[ 0x0 ] ) {
            return this.cs;
        } else {
            return 0;
        }
    }

    public ZenlabexCheckSumInfo setCs(int cs) {
        this.cs = cs;
        this.presenceFlags[ 0x0 ] = true;
        return this;
    }

    /**
     * setTime and setIv are placed among the getters but follow the same pattern: store the value,
     * then raise the flag.
     */
    public ZenlabexCheckSumInfo setTime(int time) {
        this.time = time;
        this.presenceFlags[ 0x1 ] = true;
        return this;
    }

    // time: required
    public boolean hasTime() {
        return this.presenceFlags[ 0x1 ];
    }

    public ZenlabexCheckSumInfo setIv(int iv) {
        this.iv = iv;
        this.presenceFlags[ 0x2 ] = true;
        return this;
    }
    public int getTime() {
        if ( this.presenceFlags[ 0x1 ] ) {
            return this.time;
        } else {
            return 0;
        }
    }

    // iv: required
    public boolean hasIv() {
        return this.presenceFlags[ 0x2 ];
    }

    public int getIv() {
        if ( this.presenceFlags[ 0x2 ] ) {
            return this.iv;
        } else {
            return 0;
        }
    }

    // deviceId: required
    public boolean hasDeviceId() {
        return this.presenceFlags[ 0x3 ];
    }

    public java.lang.String getDeviceId() {
        if ( this.presenceFlags[ 0x3 ] ) {
            return this.deviceId;
        } else {
            return null;
        }
    }

    /**
     * A null id is accepted and still counts as present.
     */
    public ZenlabexCheckSumInfo setDeviceId(java.lang.String deviceId) {
        this.deviceId = deviceId;
        this.presenceFlags[ 0x3 ] = true;
        return this;
    }

    // version: required
    public boolean hasVersion() {
        return this.presenceFlags[ 0x4 ];
    }

    public java.lang.String getVersion() {
        if ( this.presenceFlags[ 0x4 ] ) {
            return this.version;
        } else {
            return null;
        }
    }

    public ZenlabexCheckSumInfo setVersion(String version) {
        this.version = version;
        this.presenceFlags[ 0x4 ] = true;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer _buffer) throws _Exception {
        // The base class reads its part first, so these five fields start where it stopped.
        super.readBytes(_buffer);

        // cs: required int32
        int csLength = this.readInt(_buffer);
        // Every field here is required, so any negative marker goes to throwMissingField and the
        // field is left unset.
        if ( csLength < 0 ) {
            this.throwMissingField("ZenlabexCheckSumInfo.readBytes()", "cs");
        } else {
            this.setCs(this.readInt(_buffer));
        }

        // time: required int32
        int timeLength = this.readInt(_buffer);
        if ( timeLength < 0 ) {
            this.throwMissingField("ZenlabexCheckSumInfo.readBytes()", "time");
        } else {
            this.setTime(this.readInt(_buffer));
        }

        //iv:required int32
        int ivLength = this.readInt(_buffer);
        // iv comes after time and before deviceId, the same position it has in writeBytes.
        if(ivLength < 0){
            this.throwMissingField("ZenlabexCheckSumInfo.readBytes()","iv");
        }else{
            this.setIv(this.readInt(_buffer));
        }

        // deviceId: required string
        int deviceIdLength = this.readInt(_buffer);
        if ( deviceIdLength < 0 ) {
            this.throwMissingField("ZenlabexCheckSumInfo.readBytes()", "device_id");
        } else {
            this.setDeviceId(this.readString(_buffer));
        }

        // version: required string
        int versionLength = this.readInt(_buffer);
        if ( versionLength < 0 ) {
            this.throwMissingField("ZenlabexCheckSumInfo.readBytes()", "version");
        } else {
            this.setVersion(this.readString(_buffer));
        }

    }

    @Override
    public void writeBytes(ByteBuffer _buffer) throws _Exception {
        super.writeBytes(_buffer);

        // cs: required int32
        if ( !this.hasCs() ) {
            // When a field is missing, the base part and any earlier fields are already in the
            // buffer by the time throwMissingField is called.
            this.throwMissingField("ZenlabexCheckSumInfo.writeBytes()", "cs");
        } else {
            _buffer.putInt(1);
            this.writeInt(_buffer, this.getCs());
        }

        // time: required int32
        if(!this.hasTime()){
            this.throwMissingField("ZenlabexCheckSumInfo.writeBytes()" ,"time");

        }else{
            _buffer.putInt(1);
            this.writeInt(_buffer,this.getTime());

        }
        // iv: required int32
        if(!this.hasIv()){
            this.throwMissingField("ZenlabexCheckSumInfo.writeBytes()","iv");

        }else{
            _buffer.putInt(1);
            this.writeInt(_buffer,this.getIv());
        }


        // deviceId: required string
        if ( !this.hasDeviceId() ) {
            this.throwMissingField("ZenlabexCheckSumInfo.writeBytes()", "device_id");
        } else {
            _buffer.putInt(1);
            this.writeString(_buffer, this.getDeviceId());
        }

        // version: required string
        if ( !this.hasVersion() ) {
            this.throwMissingField("ZenlabexCheckSumInfo.writeBytes()", "version");
        } else {
            // version is written last, matching its last place in readBytes.
            _buffer.putInt(1);
            this.writeString(_buffer, this.getVersion());
        }

    }

}
