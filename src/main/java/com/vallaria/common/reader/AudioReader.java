/*
 * Abstract audio byte source: set a path or array, read ranges, reset or close; each method
 * returns an int status.
 */
package com.vallaria.common.reader;

public abstract class AudioReader {
    protected String name = "AudioFileReader";

    public abstract int close();

    public abstract int readBytes(byte[] buffer, int offset, int size, int bytesStart);

    public abstract int reset();

    public abstract int setData(byte[] data);

    public abstract int setPath(String path);
}
