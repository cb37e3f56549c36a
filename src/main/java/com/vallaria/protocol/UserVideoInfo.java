/*
 * Holds an optional status code and an optional nested VideoInfoDetail, tagged with the value 57
 * through setUri. Both are read or written after the superclass part in that order, each as -1
 * when unset or as 1 followed by its value.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class UserVideoInfo extends Protocol {
    private int status = 0;
    private VideoInfoDetail video = null;

    public UserVideoInfo() {
        int i;

        // Six presence slots are allocated; status uses slot 4 and video uses slot 5.
        presenceFlags = new boolean[6];
        for (i = 0; i < 6; i++)
            presenceFlags[i] = false;
        // 57 is set on every construction, so callers need not set it.
        setUri(57);
    }

    // status
    public boolean hasStatus() {
        return presenceFlags[4];
    }

    public int getStatus() {
        return presenceFlags[4] ? status : 0;
    }

    public UserVideoInfo setStatus(int value) {
        status = value;
        presenceFlags[4] = true;
        return this;
    }

    public UserVideoInfo clearStatus() {
        presenceFlags[4] = false;
        return this;
    }

    // video
    public boolean hasVideo() {
        return presenceFlags[5];
    }

    // the returned object may be null if the property is not set.
    public VideoInfoDetail getVideo() {
        return presenceFlags[5] ? video : null;
    }

    public UserVideoInfo setVideo(VideoInfoDetail value) {
        video = value;
        presenceFlags[5] = true;
        return this;
    }

    public UserVideoInfo clearVideo() {
        presenceFlags[5] = false;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer bf) throws _Exception {
        super.readBytes(bf);
        int length;

        // status
        length = readInt(bf);
        if (length < 0) {
            clearStatus();
        } else {
            int tmpInt4;

            tmpInt4 = readInt(bf);
            setStatus(tmpInt4);
        }

        // video
        length = readInt(bf);
        // A negative marker clears the video; otherwise readMessage fills a fresh VideoInfoDetail.
        if (length < 0) {
            clearVideo();
        } else {
            VideoInfoDetail tmpvideo;

            tmpvideo = (VideoInfoDetail) readMessage(bf, new VideoInfoDetail());
            setVideo(tmpvideo);
        }
    }

    @Override
    public void writeBytes(ByteBuffer bf) throws _Exception {
        super.writeBytes(bf);

        // status
        if (!hasStatus()) {
            bf.putInt(-1);
        } else {
            int tmpInt4;

            bf.putInt(1);
            tmpInt4 = getStatus();
            writeInt(bf, tmpInt4);
        }

        // video
        if (!hasVideo()) {
            bf.putInt(-1);
        } else {
            VideoInfoDetail tmpvideo;

            // The marker 1 precedes the nested video message, and the reader only checks its sign.
            bf.putInt(1);
            tmpvideo = getVideo();
            writeMessage(bf, tmpvideo);
        }
    }
}
