/*
 * Models a request carrying two required int bounds, start and end, whose presence is tracked in
 * presenceFlags slots 4 and 5. Each setter stores its value and raises its flag, and the getters
 * return 0 for an unset bound. Serialization runs after the parent's readBytes or writeBytes. Each
 * bound is written as an int marker followed by the int. A negative marker on read, or an unset
 * bound on write, goes to throwMissingField, because neither bound is optional and neither has a
 * clear method.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

//get following user's video
public class GetFollowVideoReq extends Protocol {

    public GetFollowVideoReq() {
        presenceFlags = new boolean[6];//number of public fields + 4
        for (int i = 0; i < 6; i++) {
            presenceFlags[i] = false;
        }

        setUri(7);
    }

    /**
     * begin from "start"
     */
    private int start = 0;

    public boolean hasStart() {

        return presenceFlags[4];
    }

    public int getStart() {

        // Returns 0 both for an unset bound and for a bound set to 0; use hasStart to tell the two
        // apart.
        return presenceFlags[4] ? start : 0;
    }

    public GetFollowVideoReq setStart(int start) {
        this.start = start;
        presenceFlags[4] = true;

        return this;
    }

    /**
     * end
     */
    private int end = 0;

    public boolean hasEnd() {

        return presenceFlags[5];
    }

    public int getEnd() {

        return presenceFlags[5] ? end : 0;
    }

    public GetFollowVideoReq setEnd(int end) {
        this.end = end;
        presenceFlags[5] = true;

        return this;
    }

    @Override
    public void readBytes(ByteBuffer __readbuffer) throws _Exception {
        super.readBytes(__readbuffer);
        //read: int start
        int __length = readInt(__readbuffer);
        if (__length < 0) {
            throwMissingField("GetFollowVideoReq.readBytes()", "start");
        } else {
            setStart(readInt(__readbuffer));
        }

        //read: int end
        int __length2 = readInt(__readbuffer);
        if (__length2 < 0) {
            throwMissingField("GetFollowVideoReq.readBytes()", "end");
        } else {
            setEnd(readInt(__readbuffer));
        }
    }

    @Override
    public void writeBytes(ByteBuffer __writebuffer) throws _Exception {
        super.writeBytes(__writebuffer);
        //write: int start
        if (!hasStart()) {
            throwMissingField("GetFollowVideoReq.writeBytes()", "start");
        } else {
            // Marker 1 precedes the value, and readBytes reads the marker and then the int, so the
            // write order must match.
            __writebuffer.putInt(1);
            writeInt(__writebuffer, getStart());
        }

        //write: int end
        if (!hasEnd()) {
            throwMissingField("GetFollowVideoReq.writeBytes()", "end");
        } else {
            __writebuffer.putInt(1);
            writeInt(__writebuffer, getEnd());
        }
    }
}
