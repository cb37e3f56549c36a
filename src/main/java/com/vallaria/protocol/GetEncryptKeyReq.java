/*
 * Models a request with a required device id string and an optional extra-info string, whose
 * presence is tracked in presenceFlags slots 4 and 5. Setters store a value and raise its flag,
 * and getters return null while the flag is down. writeBytes calls the parent's writeBytes first,
 * then writes each field as an int marker (1 if present, -1 if absent) followed by its value.
 * readBytes reads in the same order, so the two methods must list the fields identically.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

//  request of get encrypt key
public class GetEncryptKeyReq extends Protocol {

    /**
     * Six flag slots all start down and the uri is set to 96; this class reads and writes only
     * slots 4 and 5.
     */
    public GetEncryptKeyReq() {
        presenceFlags = new boolean[6];//number of public fields + 4
        for (int i = 0; i < 6; i++) {
            presenceFlags[i] = false;
        }

        setUri(96);
    }

    /**
     * device id
     */
    private String deviceId = null;

    public boolean hasDeviceId() {

        return presenceFlags[4];
    }

    public String getDeviceId() {

        // Returns null whenever flag 4 is down, even if deviceId already holds a value.
        return presenceFlags[4] ? deviceId : null;
    }

    public GetEncryptKeyReq setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        presenceFlags[4] = true;

        return this;
    }

    /**
     * extra info
     */
    private String extraInfo = null;

    public boolean hasExtraInfo() {

        return presenceFlags[5];
    }

    public String getExtraInfo() {

        return presenceFlags[5] ? extraInfo : null;
    }

    public GetEncryptKeyReq setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        presenceFlags[5] = true;

        return this;
    }

    /**
     * Lowers flag 5 only, so extraInfo keeps its old string, but getExtraInfo returns null until
     * setExtraInfo raises the flag again.
     */
    public GetEncryptKeyReq clearExtraInfo() {
        presenceFlags[5] = false;

        return this;
    }

    @Override
    public void readBytes(ByteBuffer __readbuffer) throws _Exception {
        super.readBytes(__readbuffer);
        //read: string device_id
        int __length = readInt(__readbuffer);
        // A negative marker means no device id was sent; the field is required and has no clear
        // method, so it goes to throwMissingField.
        if (__length < 0) {
            throwMissingField("GetEncryptKeyReq.readBytes()", "device_id");
        } else {
            setDeviceId(readString(__readbuffer));
        }

        //read: string extra_info
        int __length2 = readInt(__readbuffer);
        if (__length2 < 0) {
            clearExtraInfo();
        } else {
            setExtraInfo(readString(__readbuffer));
        }
    }

    @Override
    public void writeBytes(ByteBuffer __writebuffer) throws _Exception {
        super.writeBytes(__writebuffer);
        //write: string device_id
        if (!hasDeviceId()) {
            throwMissingField("GetEncryptKeyReq.writeBytes()", "device_id");
        } else {
            // Writes 1 as the presence marker rather than the string's length; readBytes only
            // checks the marker's sign.
            __writebuffer.putInt(1);
            writeString(__writebuffer, getDeviceId());
        }

        //write: string extra_info
        if (!hasExtraInfo()) {
            __writebuffer.putInt(-1);
        } else {
            __writebuffer.putInt(1);
            writeString(__writebuffer, getExtraInfo());
        }
    }
}
