/*
 * Models a request whose only field is a required CheckSumInfo message, tracked by slot 4 of a
 * five-slot presenceFlags array. The parent's serialization runs first, then an int marker and the
 * nested message follow. A missing checksum on either read or write goes to throwMissingField.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

//  request of hot page banner
public class GetHotPageBannerReq extends Protocol {

    public GetHotPageBannerReq() {
        presenceFlags = new boolean[5];//number of public fields + 4
        for (int i = 0; i < 5; i++) {
            presenceFlags[i] = false;
        }

        setUri(47);
    }

    /**
     * check sum
     */
    private CheckSumInfo checksum = null;

    public boolean hasChecksum() {

        return presenceFlags[4];
    }

    public CheckSumInfo getChecksum() {

        // Returns null while flag 4 is down, even if a checksum object is still stored.
        return presenceFlags[4] ? checksum : null;
    }

    public GetHotPageBannerReq setChecksum(CheckSumInfo checksum) {
        this.checksum = checksum;
        presenceFlags[4] = true;

        return this;
    }

    @Override
    public void readBytes(ByteBuffer __readbuffer) throws _Exception {
        super.readBytes(__readbuffer);
        //read: struct(message) checksum
        int __length = readInt(__readbuffer);
        if (__length < 0) {
            throwMissingField("GetHotPageBannerReq.readBytes()", "checksum");
        } else {
            // A fresh CheckSumInfo is passed to readMessage as the target to fill, and the result
            // is cast back before it is stored.
            setChecksum((CheckSumInfo) readMessage(__readbuffer, new CheckSumInfo()));
        }
    }

    @Override
    public void writeBytes(ByteBuffer __writebuffer) throws _Exception {
        super.writeBytes(__writebuffer);
        //write: struct(message) checksum
        if (!hasChecksum()) {
            throwMissingField("GetHotPageBannerReq.writeBytes()", "checksum");
        } else {
            __writebuffer.putInt(1);
            writeMessage(__writebuffer, getChecksum());
        }
    }
}
