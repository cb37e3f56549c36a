/*
 * Describes a video lookup by optional type, id and title, each tracked by its own presence flag
 * in slots 4 to 6 and serialised after the Protocol header. An absent field is encoded as -1, and
 * decoding a negative marker clears that field instead of failing, so any combination of the three
 * may be sent.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

/**
 *<pre>
 * 通过视频id获取视频内容
 *</pre>
 */
public class GetVideoByIdReq extends Protocol
{
    /**
     * <pre>
     * 视频类型
     * </pre>
     */
    private int type;

    /**
     * <pre>
     * 视频id
     * </pre>
     */
    private long videoId;

    /**
     * <pre>
     * 视频标题
     * </pre>
     */
    private String title;

    public GetVideoByIdReq()
    {
        // Seven flag slots are allocated, but only indices 4, 5 and 6 are used by this class.
        presenceFlags = new boolean[7];
        for (int i = 0; i < 7; i++) {
            presenceFlags[i] = false;
        }
        type = 0;
        videoId = 0;
        title = null;
        this.setUri(5);
    }

    public boolean hasType()
    {
        return presenceFlags[4];
    }

    public int getType()
    {
        return presenceFlags[4] ? type : 0;
    }

    public GetVideoByIdReq setType(int value)
    {
        type = value;
        presenceFlags[4] = true;
        return this;
    }

    /**
     * Clearing drops only the flag; type keeps its old value, but getType returns 0 until setType
     * is called again.
     */
    public GetVideoByIdReq clearType()
    {
        presenceFlags[4] = false;
        return this;
    }

    public boolean hasVideoId()
    {
        return presenceFlags[5];
    }

    public long getVideoId()
    {
        return presenceFlags[5] ? videoId : 0;
    }

    public GetVideoByIdReq setVideoId(long value)
    {
        videoId = value;
        presenceFlags[5] = true;
        return this;
    }

    public GetVideoByIdReq clearVideoId()
    {
        presenceFlags[5] = false;
        return this;
    }

    public boolean hasTitle()
    {
        return presenceFlags[6];
    }

    public String getTitle()
    {
        // Returns null when absent and also after setTitle(null), so hasTitle is the reliable
        // presence check.
        return presenceFlags[6] ? title : null;
    }

    public GetVideoByIdReq setTitle(String value)
    {
        title = value;
        presenceFlags[6] = true;
        return this;
    }

    public GetVideoByIdReq clearTitle()
    {
        presenceFlags[6] = false;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer bb) throws _Exception
    {
        super.readBytes(bb);
        // Wire order is type as an int, videoId as a long, then title as a string, each behind its
        // marker; writeBytes must keep the same order.
        if (readInt(bb) < 0)
            clearType();
        else
            setType(readInt(bb));
        if (readInt(bb) < 0)
            clearVideoId();
        else
            setVideoId(readLong(bb));
        if (readInt(bb) < 0)
            clearTitle();
        else
            setTitle(readString(bb));
    }

    @Override
    public void writeBytes(ByteBuffer bb) throws _Exception
    {
        super.writeBytes(bb);
        if (!hasType())
            bb.putInt(-1);
        else {
            bb.putInt(1);
            writeInt(bb, getType());
        }
        if (!hasVideoId())
            bb.putInt(-1);
        else {
            bb.putInt(1);
            writeLong(bb, getVideoId());
        }
        if (!hasTitle())
            bb.putInt(-1);
        else {
            bb.putInt(1);
            writeString(bb, getTitle());
        }
    }

}
