/*
 * Holds a request body made of one required video detail and five growable lists (two of ints, two
 * of strings, one of booleans) and converts it to and from a ByteBuffer. Each list keeps a backing
 * array, a logical size and a capacity. The setters grow the array on demand and extend the size,
 * while the getters fall back to 0, null or false outside that size. readBytes and writeBytes walk
 * the fields in the same fixed order after the superclass part, so the reader must see exactly the
 * layout the writer produced. The video must be present in both directions, and each list travels
 * as a count followed by its elements, or as -1 when empty.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class UpdateVideoInfoReq extends Protocol {
    /**
     * Counts as set only once presenceFlags[4] is on. There is no clear method for it, so after
     * setVideo it stays present for the life of the object.
     */
    private VideoInfoDetail video = null;
    /**
     * Backing store for the first int list. Every slot at or past intSize stays 0, whether it is
     * fresh from allocation, never written, or zeroed by clearIntValues, so a later sparse set
     * exposes zeros rather than stale values.
     */
    private int[] intValues = new int[4];
    /**
     * Logical length, which is one past the highest index set since the last clear. hasIntValues,
     * the getters and writeBytes go by this value, not by the array length.
     */
    private int intSize = 0;
    /**
     * Always equals intValues.length, and setIntValue compares an index against it to decide when
     * to grow.
     */
    private int intCapacity = 4;
    /**
     * The other three array, size and capacity triples below follow the same rules as the first
     * int list.
     */
    private int[] secondIntValues = new int[4];
    private int secondIntSize = 0;
    private int secondIntCapacity = 4;
    private String[] stringValues = new String[4];
    private int stringSize = 0;
    private int stringCapacity = 4;
    private String[] textValues = new String[4];
    private int textSize = 0;
    private int textCapacity = 4;
    private boolean[] flags = new boolean[4];
    private int flagSize = 0;
    private int flagCapacity = 4;

    public UpdateVideoInfoReq() {
        int i;

        // Ten presence slots are allocated, but among the fields declared here only slot 4, the
        // video, is consulted; the lists track presence by their sizes instead.
        presenceFlags = new boolean[10];
        for (i = 0; i < 10; i++)
            presenceFlags[i] = false;
        // The fixed value 93 is passed to setUri on every construction, so each new request
        // carries it without the caller setting it.
        setUri(93);
    }

    // video
    public boolean hasVideo() {
        return presenceFlags[4];
    }

    // the returned object may be null if the property is not set.
    public VideoInfoDetail getVideo() {
        return presenceFlags[4] ? video : null;
    }

    /**
     * Marks the video present for whatever value is given, null included.
     */
    public UpdateVideoInfoReq setVideo(VideoInfoDetail value) {
        video = value;
        presenceFlags[4] = true;
        return this;
    }

    // intValues
    public boolean hasIntValues() {
        return intSize > 0;
    }

    // size of the list without checking if the property is set or not.
    public int getIntSize() {
        return intSize;
    }

    /**
     * An out-of-range index, whether negative or at or past intSize, yields 0 instead of throwing,
     * so a 0 result cannot be told apart from a missing element.
     */
    public int getIntValue(int index) {
        return (index >= 0 && index < intSize) ? intValues[index] : 0;
    }

    // intValues
    public UpdateVideoInfoReq setIntValue(int index, int value) {
        if (index >= intCapacity) {
            int size;
            int i;
            int[] dest;

            size = (index + 1) * 2;
            dest = new int[size];
            for (i = 0; i < intSize; i++)
                dest[i] = intValues[i];

            intValues = dest;
            intCapacity = size;
        }
        intValues[index] = value;

        if (intSize <= index)
            intSize = index + 1;
        return this;
    }

    /**
     * Zeroes the used slots and resets the size but keeps the array and its capacity, so a cleared
     * list reuses its grown storage.
     */
    public UpdateVideoInfoReq clearIntValues() {
        int i;

        for (i = 0; i < intSize; i++)
            intValues[i] = 0;
        intSize = 0;
        return this;
    }

    // secondIntValues
    public boolean hasSecondIntValues() {
        return secondIntSize > 0;
    }

    // size of the list without checking if the property is set or not.
    public int getSecondIntSize() {
        return secondIntSize;
    }

    public int getSecondIntValue(int index) {
        return (index >= 0 && index < secondIntSize) ? secondIntValues[index] : 0;
    }

    // secondIntValues
    public UpdateVideoInfoReq setSecondIntValue(int index, int value) {
        if (index >= secondIntCapacity) {
            int size;
            int i;
            int[] dest;

            size = (index + 1) * 2;
            dest = new int[size];
            for (i = 0; i < secondIntSize; i++)
                dest[i] = secondIntValues[i];

            secondIntValues = dest;
            secondIntCapacity = size;
        }
        secondIntValues[index] = value;

        if (secondIntSize <= index)
            secondIntSize = index + 1;
        return this;
    }

    public UpdateVideoInfoReq clearSecondIntValues() {
        int i;

        for (i = 0; i < secondIntSize; i++)
            secondIntValues[i] = 0;
        secondIntSize = 0;
        return this;
    }

    // stringValues
    public boolean hasStringValues() {
        return stringSize > 0;
    }

    // size of the list without checking if the property is set or not.
    public int getStringSize() {
        return stringSize;
    }

    // the returned object may be null if the property is not set.
    public String getStringValue(int index) {
        return (index >= 0 && index < stringSize) ? stringValues[index] : null;
    }

    // stringValues
    public UpdateVideoInfoReq setStringValue(int index, String value) {
        if (index >= stringCapacity) {
            int size;
            int i;
            String[] dest;

            size = (index + 1) * 2;
            dest = new String[size];
            for (i = 0; i < stringSize; i++)
                dest[i] = stringValues[i];

            stringValues = dest;
            stringCapacity = size;
        }
        stringValues[index] = value;

        if (stringSize <= index)
            stringSize = index + 1;
        return this;
    }

    public UpdateVideoInfoReq clearStringValues() {
        int i;

        // Nulling the used slots drops the references to the old strings while the array itself is
        // kept.
        for (i = 0; i < stringSize; i++)
            stringValues[i] = null;
        stringSize = 0;
        return this;
    }

    // textValues
    public boolean hasTextValues() {
        return textSize > 0;
    }

    // size of the list without checking if the property is set or not.
    public int getTextSize() {
        return textSize;
    }

    // the returned object may be null if the property is not set.
    public String getTextValue(int index) {
        return (index >= 0 && index < textSize) ? textValues[index] : null;
    }

    // textValues
    public UpdateVideoInfoReq setTextValue(int index, String value) {
        if (index >= textCapacity) {
            int size;
            int i;
            String[] dest;

            size = (index + 1) * 2;
            dest = new String[size];
            for (i = 0; i < textSize; i++)
                dest[i] = textValues[i];

            textValues = dest;
            textCapacity = size;
        }
        textValues[index] = value;

        if (textSize <= index)
            textSize = index + 1;
        return this;
    }

    public UpdateVideoInfoReq clearTextValues() {
        int i;

        for (i = 0; i < textSize; i++)
            textValues[i] = null;
        textSize = 0;
        return this;
    }

    // flags
    public boolean hasFlags() {
        return flagSize > 0;
    }

    // size of the list without checking if the property is set or not.
    public int getFlagCount() {
        return flagSize;
    }

    public boolean getFlag(int index) {
        return (index >= 0 && index < flagSize) ? flags[index] : false;
    }

    // flags
    public UpdateVideoInfoReq setFlag(int index, boolean value) {
        if (index >= flagCapacity) {
            int size;
            int i;
            boolean[] dest;

            size = (index + 1) * 2;
            dest = new boolean[size];
            for (i = 0; i < flagSize; i++)
                dest[i] = flags[i];

            flags = dest;
            flagCapacity = size;
        }
        flags[index] = value;

        if (flagSize <= index)
            flagSize = index + 1;
        return this;
    }

    public UpdateVideoInfoReq clearFlags() {
        int i;

        for (i = 0; i < flagSize; i++)
            flags[i] = false;
        flagSize = 0;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer bf) throws _Exception {
        // The superclass part is read first so the buffer position lines up with the order
        // writeBytes used.
        super.readBytes(bf);
        int length;
        int arrayLength;

        // video
        length = readInt(bf);
        // Any non-negative marker counts as present, and its value is not otherwise used. A
        // negative one is reported through throwMissingField and nothing is stored; otherwise
        // readMessage fills a fresh VideoInfoDetail from the following bytes.
        if (length < 0) {
            throwMissingField("UpdateVideoInfoReq.readBytes()", "video");
        } else {
            VideoInfoDetail tmpvideo;

            tmpvideo = (VideoInfoDetail) readMessage(bf, new VideoInfoDetail());
            setVideo(tmpvideo);
        }

        // intValues
        arrayLength = readInt(bf);
        // For lists the marker doubles as the element count; a negative or zero count leaves the
        // list empty.
        if (arrayLength < 0) {
            clearIntValues();
        } else {
            int ii;

            ii = 0;
            // Earlier content is cleared, then elements are stored from index 0 onward.
            clearIntValues();
            // The post-decrement runs the body exactly arrayLength times, so a count of 3 reads
            // three ints into indexes 0, 1 and 2.
            while (arrayLength-- > 0) {
                int tmpInt4;

                tmpInt4 = readInt(bf);
                setIntValue(ii, tmpInt4);

                ++ii;
            }
        }

        // secondIntValues
        arrayLength = readInt(bf);
        // Each remaining list repeats this count-then-elements pattern, in the order writeBytes
        // emits them.
        if (arrayLength < 0) {
            clearSecondIntValues();
        } else {
            int ii;

            ii = 0;
            clearSecondIntValues();
            while (arrayLength-- > 0) {
                int tmpInt4;

                tmpInt4 = readInt(bf);
                setSecondIntValue(ii, tmpInt4);

                ++ii;
            }
        }

        // stringValues
        arrayLength = readInt(bf);
        if (arrayLength < 0) {
            clearStringValues();
        } else {
            int ii;

            ii = 0;
            clearStringValues();
            while (arrayLength-- > 0) {
                String tmpStr1;

                tmpStr1 = readString(bf);
                setStringValue(ii, tmpStr1);

                ++ii;
            }
        }

        // textValues
        arrayLength = readInt(bf);
        if (arrayLength < 0) {
            clearTextValues();
        } else {
            int ii;

            ii = 0;
            clearTextValues();
            while (arrayLength-- > 0) {
                String tmpStr1;

                tmpStr1 = readString(bf);
                setTextValue(ii, tmpStr1);

                ++ii;
            }
        }

        // flags
        arrayLength = readInt(bf);
        if (arrayLength < 0) {
            clearFlags();
        } else {
            int ii;

            ii = 0;
            clearFlags();
            while (arrayLength-- > 0) {
                boolean tmpBoolean1;

                tmpBoolean1 = readBool(bf);
                setFlag(ii, tmpBoolean1);

                ++ii;
            }
        }
    }

    @Override
    public void writeBytes(ByteBuffer bf) throws _Exception {
        // Superclass fields go out first, mirroring readBytes.
        super.writeBytes(bf);
        int arrayLength;

        // video
        if (!hasVideo()) {
            // Writing without a video is reported through throwMissingField instead of emitting a
            // marker.
            throwMissingField("UpdateVideoInfoReq.writeBytes()", "video");
        } else {
            VideoInfoDetail tmpvideo;

            // The marker 1 precedes the nested message; the reader only tests that it is
            // non-negative.
            bf.putInt(1);
            tmpvideo = getVideo();
            writeMessage(bf, tmpvideo);
        }

        // intValues
        if (!hasIntValues()) {
            // An empty list is written as -1, never as 0, because hasIntValues is false whenever
            // intSize is 0, and readBytes turns -1 into a clear.
            bf.putInt(-1);
        } else {
            int tmpInt4;

            arrayLength = getIntSize();
            bf.putInt(arrayLength);

            while (arrayLength-- > 0) {
                int ii;

                // After the post-decrement, arrayLength counts the elements still to write, so for
                // intSize 3 it is 2, 1, 0 and ii walks 0, 1, 2 in index order.
                ii = intSize - arrayLength - 1;
                tmpInt4 = getIntValue(ii);
                writeInt(bf, tmpInt4);
            }
        }

        // secondIntValues
        if (!hasSecondIntValues()) {
            bf.putInt(-1);
        } else {
            int tmpInt4;

            arrayLength = getSecondIntSize();
            bf.putInt(arrayLength);

            while (arrayLength-- > 0) {
                int ii;

                ii = secondIntSize - arrayLength - 1;
                tmpInt4 = getSecondIntValue(ii);
                writeInt(bf, tmpInt4);
            }
        }

        // stringValues
        if (!hasStringValues()) {
            bf.putInt(-1);
        } else {
            String tmpStr1;

            arrayLength = getStringSize();
            bf.putInt(arrayLength);

            while (arrayLength-- > 0) {
                int ii;

                ii = stringSize - arrayLength - 1;
                tmpStr1 = getStringValue(ii);
                writeString(bf, tmpStr1);
            }
        }

        // textValues
        if (!hasTextValues()) {
            bf.putInt(-1);
        } else {
            String tmpStr1;

            arrayLength = getTextSize();
            bf.putInt(arrayLength);

            while (arrayLength-- > 0) {
                int ii;

                ii = textSize - arrayLength - 1;
                tmpStr1 = getTextValue(ii);
                writeString(bf, tmpStr1);
            }
        }

        // flags
        if (!hasFlags()) {
            bf.putInt(-1);
        } else {
            boolean tmpBoolean1;

            arrayLength = getFlagCount();
            bf.putInt(arrayLength);

            while (arrayLength-- > 0) {
                int ii;

                ii = flagSize - arrayLength - 1;
                tmpBoolean1 = getFlag(ii);
                writeBool(bf, tmpBoolean1);
            }
        }
    }
}
