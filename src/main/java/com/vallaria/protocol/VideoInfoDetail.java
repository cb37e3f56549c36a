/*
 * Holds and serialises a video record of eighteen single values plus a growable list of tag
 * strings. Each single value follows one pattern: a setter stores the value and raises its
 * presenceFlags slot, a clear method only lowers the slot, and the getter returns 0, false or null
 * while the slot is down. Tags instead live in their own array, with tagCount as the count.
 * writeBytes and readBytes walk the fields in one fixed order, writing a 4-byte marker per field
 * (for tags, the element count). vid is the only field whose absence throws.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class VideoInfoDetail extends Message2 {
    private long vid = 0L;
    private int width = 0;
    private int height = 0;
    private String title = null;
    private String artist = null;
    private String coverUrl = null;
    private String videoUrl = null;
    private int duration = 0;
    private int viewCount = 0;
    private LocationInfo uploader = null;

    /**
     * Backing store for tags. Only entries below tagCount are in use, and tagCapacity is kept
     * equal to tags.length.
     */
    private String[] tags = new String[4];
    private int tagCount = 0;
    private int tagCapacity = 4;

    private int category = 0;
    private String description = null;
    private boolean live = false;

    private int likeCount = 0;
    private int commentCount = 0;
    private int shareCount = 0;
    private int score = 0;
    private String format = null;


    public VideoInfoDetail() {
        // 19 slots, one per position in the encoding order. Slot 10 corresponds to tags, but tags
        // use tagCount instead, so that slot is never read or set.
        presenceFlags = new boolean[19];
        for (int i = 0; i < 19; i++) {
            presenceFlags[i] = false;
        }
    }

    public boolean hasVid() {
        return presenceFlags[0];
    }

    /**
     * There is no clearVid, so once set, vid stays present for the life of the object.
     */
    public long getVid() {
        return (presenceFlags[0] ? vid : 0);
    }

    public VideoInfoDetail setVid(long v) {
        vid = v;
        presenceFlags[0] = true;
        return this;
    }

    public boolean hasWidth() {
        return presenceFlags[1];
    }

    public int getWidth() {
        return (presenceFlags[1] ? width : 0);
    }

    public VideoInfoDetail setWidth(int v) {
        width = v;
        presenceFlags[1] = true;
        return this;
    }

    /**
     * Lowers the flag only. The old width stays in the field, hidden by getWidth and not written,
     * until a later setWidth overwrites it.
     */
    public VideoInfoDetail clearWidth() {
        presenceFlags[1] = false;
        return this;
    }

    public boolean hasHeight() {
        return presenceFlags[2];
    }

    public int getHeight() {
        return (presenceFlags[2] ? height : 0);
    }

    public VideoInfoDetail setHeight(int v) {
        height = v;
        presenceFlags[2] = true;
        return this;
    }

    public VideoInfoDetail clearHeight() {
        presenceFlags[2] = false;
        return this;
    }

    public boolean hasTitle() {
        return presenceFlags[3];
    }

    public String getTitle() {
        return (presenceFlags[3] ? title : null);
    }

    /**
     * Accepts null and still raises the flag. writeBytes then emits marker 1 followed by a -1
     * string length, and readBytes restores this as a present title with a null value.
     */
    public VideoInfoDetail setTitle(String v) {
        title = v;
        presenceFlags[3] = true;
        return this;
    }

    public VideoInfoDetail clearTitle() {
        presenceFlags[3] = false;
        return this;
    }

    public boolean hasArtist() {
        return presenceFlags[4];
    }

    public String getArtist() {
        return (presenceFlags[4] ? artist : null);
    }

    public VideoInfoDetail setArtist(String v) {
        artist = v;
        presenceFlags[4] = true;
        return this;
    }

    public VideoInfoDetail clearArtist() {
        presenceFlags[4] = false;
        return this;
    }

    public boolean hasCoverUrl() {
        return presenceFlags[5];
    }

    public String getCoverUrl() {
        return (presenceFlags[5] ? coverUrl : null);
    }

    public VideoInfoDetail setCoverUrl(String v) {
        coverUrl = v;
        presenceFlags[5] = true;
        return this;
    }

    public VideoInfoDetail clearCoverUrl() {
        presenceFlags[5] = false;
        return this;
    }

    public boolean hasVideoUrl() {
        return presenceFlags[6];
    }

    public String getVideoUrl() {
        return (presenceFlags[6] ? videoUrl : null);
    }

    public VideoInfoDetail setVideoUrl(String v) {
        videoUrl = v;
        presenceFlags[6] = true;
        return this;
    }

    public VideoInfoDetail clearVideoUrl() {
        presenceFlags[6] = false;
        return this;
    }

    public boolean hasDuration() {
        return presenceFlags[7];
    }

    public int getDuration() {
        return (presenceFlags[7] ? duration : 0);
    }

    public VideoInfoDetail setDuration(int v) {
        duration = v;
        presenceFlags[7] = true;
        return this;
    }

    public VideoInfoDetail clearDuration() {
        presenceFlags[7] = false;
        return this;
    }

    public boolean hasViewCount() {
        return presenceFlags[8];
    }

    public int getViewCount() {
        return (presenceFlags[8] ? viewCount : 0);
    }

    public VideoInfoDetail setViewCount(int v) {
        viewCount = v;
        presenceFlags[8] = true;
        return this;
    }

    public VideoInfoDetail clearViewCount() {
        presenceFlags[8] = false;
        return this;
    }

    public boolean hasUploader() {
        return presenceFlags[9];
    }

    public LocationInfo getUploader() {
        return (presenceFlags[9] ? uploader : null);
    }

    /**
     * A null uploader is also kept present: writeMessage writes -1 after the marker, and
     * readMessage returns null, which setUploader stores again.
     */
    public VideoInfoDetail setUploader(LocationInfo v) {
        uploader = v;
        presenceFlags[9] = true;
        return this;
    }

    public VideoInfoDetail clearUploader() {
        presenceFlags[9] = false;
        return this;
    }

    public boolean hasTags() {
        // Tag presence is just a non-zero count, so an empty list and an absent list encode the
        // same way.
        return tagCount > 0;
    }

    public int getTagCount() {
        return tagCount;
    }

    public String getTag(int index) {
        // Indexes out of range, negatives included, return null rather than throwing.
        return (index >= 0 && index < tagCount ? tags[index] : null);
    }

    /**
     * index must be non-negative; a negative index skips the growth check and fails with
     * ArrayIndexOutOfBoundsException on the store.
     */
    public VideoInfoDetail setTag(int index, String v) {
        // Growth example: with capacity 4, setTag(4, s) gives a new capacity of (4 + 1) * 2 = 10.
        // Only the first tagCount entries are copied, since later slots are unused.
        if (index >= tagCapacity) {
            int newCapacity = (index + 1) * 2;
            String[] newArray = new String[newCapacity];
            for (int i = 0; i < tagCount; i++) {
                newArray[i] = tags[i];
            }
            tags = newArray;
            tagCapacity = newCapacity;
        }
        tags[index] = v;
        // Writing past the end extends the count over the gap. With tagCount 2, setTag(5, s) makes
        // tagCount 6 and leaves indexes 2 to 4 null, which writeBytes sends as -1 strings.
        if (tagCount <= index) {
            tagCount = index + 1;
        }
        return this;
    }

    public VideoInfoDetail clearTags() {
        // Nulls the used entries so the old strings are no longer referenced, but keeps the
        // current capacity.
        for (int i = 0; i < tagCount; i++) {
            tags[i] = null;
        }
        tagCount = 0;
        return this;
    }

    public boolean hasCategory() {
        return presenceFlags[11];
    }

    public int getCategory() {
        return (presenceFlags[11] ? category : 0);
    }

    public VideoInfoDetail setCategory(int v) {
        category = v;
        presenceFlags[11] = true;
        return this;
    }

    public VideoInfoDetail clearCategory() {
        presenceFlags[11] = false;
        return this;
    }

    public boolean hasDescription() {
        return presenceFlags[12];
    }

    public String getDescription() {
        return (presenceFlags[12] ? description : null);
    }

    public VideoInfoDetail setDescription(String v) {
        description = v;
        presenceFlags[12] = true;
        return this;
    }

    public VideoInfoDetail clearDescription() {
        presenceFlags[12] = false;
        return this;
    }

    public boolean hasLive() {
        return presenceFlags[13];
    }

    public boolean isLive() {
        return (presenceFlags[13] ? live : false);
    }

    public VideoInfoDetail setLive(boolean v) {
        live = v;
        presenceFlags[13] = true;
        return this;
    }

    public VideoInfoDetail clearLive() {
        presenceFlags[13] = false;
        return this;
    }

    public boolean hasLikeCount() {
        return presenceFlags[14];
    }

    public int getLikeCount() {
        return (presenceFlags[14] ? likeCount : 0);
    }

    public VideoInfoDetail setLikeCount(int v) {
        likeCount = v;
        presenceFlags[14] = true;
        return this;
    }

    public VideoInfoDetail clearLikeCount() {
        presenceFlags[14] = false;
        return this;
    }

    public boolean hasCommentCount() {
        return presenceFlags[15];
    }

    public int getCommentCount() {
        return (presenceFlags[15] ? commentCount : 0);
    }

    public VideoInfoDetail setCommentCount(int v) {
        commentCount = v;
        presenceFlags[15] = true;
        return this;
    }

    public VideoInfoDetail clearCommentCount() {
        presenceFlags[15] = false;
        return this;
    }

    public boolean hasShareCount() {
        return presenceFlags[16];
    }

    public int getShareCount() {
        return (presenceFlags[16] ? shareCount : 0);
    }

    public VideoInfoDetail setShareCount(int v) {
        shareCount = v;
        presenceFlags[16] = true;
        return this;
    }

    public VideoInfoDetail clearShareCount() {
        presenceFlags[16] = false;
        return this;
    }

    public boolean hasScore() {
        return presenceFlags[17];
    }

    public int getScore() {
        return (presenceFlags[17] ? score : 0);
    }

    public VideoInfoDetail setScore(int v) {
        score = v;
        presenceFlags[17] = true;
        return this;
    }

    public VideoInfoDetail clearScore() {
        presenceFlags[17] = false;
        return this;
    }

    public boolean hasFormat() {
        return presenceFlags[18];
    }

    public String getFormat() {
        return (presenceFlags[18] ? format : null);
    }

    public VideoInfoDetail setFormat(String v) {
        format = v;
        presenceFlags[18] = true;
        return this;
    }

    public VideoInfoDetail clearFormat() {
        presenceFlags[18] = false;
        return this;
    }


    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception {
        super.readBytes(buffer);
        {
            // Every block reads a 4-byte marker first. For single fields only its sign matters;
            // for tags it is the element count.
            var length = readInt(buffer);
            if (length < 0) {
                throwMissingField("VideoInfoDetail.readBytes()", "vid");
            } else {
                // vid takes 8 bytes on the wire, unlike the 4-byte int fields.
                setVid(readLong(buffer));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                clearWidth();
            } else {
                setWidth(readInt(buffer));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                clearHeight();
            } else {
                setHeight(readInt(buffer));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                clearTitle();
            } else {
                setTitle(readString(buffer));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                clearArtist();
            } else {
                setArtist(readString(buffer));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                clearCoverUrl();
            } else {
                setCoverUrl(readString(buffer));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                clearVideoUrl();
            } else {
                setVideoUrl(readString(buffer));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                clearDuration();
            } else {
                setDuration(readInt(buffer));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                clearViewCount();
            } else {
                setViewCount(readInt(buffer));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                clearUploader();
            } else {
                // readMessage copies the nested bytes into their own buffer, so LocationInfo
                // decoding stays within the length that writeMessage wrote.
                setUploader((LocationInfo) (readMessage(buffer, new LocationInfo())));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                // A negative count clears any earlier tags.
                clearTags();
            } else {
                // Earlier tags are cleared first, so the list holds exactly the new count.
                clearTags();
                // A count of 0 leaves the list empty, the same as a negative count. Each tag is a
                // length-prefixed string, and readString returns null for a -1 length, which
                // restores any gaps that setTag left.
                for (int i = 0; i < length; i++) {
                    setTag(i, readString(buffer));
                }
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                clearCategory();
            } else {
                setCategory(readInt(buffer));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                clearDescription();
            } else {
                setDescription(readString(buffer));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                clearLive();
            } else {
                // Stored as one byte; any nonzero byte reads as true.
                setLive(readBool(buffer));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                clearLikeCount();
            } else {
                setLikeCount(readInt(buffer));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                clearCommentCount();
            } else {
                setCommentCount(readInt(buffer));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                clearShareCount();
            } else {
                setShareCount(readInt(buffer));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                clearScore();
            } else {
                setScore(readInt(buffer));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                clearFormat();
            } else {
                setFormat(readString(buffer));
            }
        }
    }

    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception {
        super.writeBytes(buffer);

        if (!hasVid()) {
            // The only required field: writing without a prior setVid fails with _Exception.
            throwMissingField("VideoInfoDetail.writeBytes()", "vid");
        } else {
            buffer.putInt(1);
            writeLong(buffer, getVid());
        }

        if (!hasWidth()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            writeInt(buffer, getWidth());
        }

        if (!hasHeight()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            writeInt(buffer, getHeight());
        }

        if (!hasTitle()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            writeString(buffer, getTitle());
        }

        if (!hasArtist()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            writeString(buffer, getArtist());
        }

        if (!hasCoverUrl()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            writeString(buffer, getCoverUrl());
        }

        if (!hasVideoUrl()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            writeString(buffer, getVideoUrl());
        }

        if (!hasDuration()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            writeInt(buffer, getDuration());
        }

        if (!hasViewCount()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            writeInt(buffer, getViewCount());
        }

        if (!hasUploader()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            // After the marker, writeMessage adds its own length prefix, so a present uploader
            // costs 4 + 4 bytes plus its body.
            writeMessage(buffer, getUploader());
        }

        if (!hasTags()) {
            buffer.putInt(-1);
        } else {
            // The count takes the place of the 1 marker, so the reader knows how many strings
            // follow. For example, two tags give count 2 followed by two length-prefixed strings.
            var length = getTagCount();
            buffer.putInt(length);
            for (int i = 0; i < length; i++) {
                writeString(buffer, getTag(i));
            }
        }

        if (!hasCategory()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            writeInt(buffer, getCategory());
        }

        if (!hasDescription()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            writeString(buffer, getDescription());
        }

        if (!hasLive()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            // live is written as one byte, 1 or 0, after its 4-byte marker.
            writeBool(buffer, isLive());
        }

        if (!hasLikeCount()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            writeInt(buffer, getLikeCount());
        }

        if (!hasCommentCount()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            writeInt(buffer, getCommentCount());
        }

        if (!hasShareCount()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            writeInt(buffer, getShareCount());
        }

        if (!hasScore()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            writeInt(buffer, getScore());
        }

        if (!hasFormat()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            // This is the last field in the order. Any field added after it needs the same
            // position in readBytes, since fields are matched only by their order.
            writeString(buffer, getFormat());
        }
    }

}
