/*
 * Maps a whole frame file into memory read-only and copies fixed-size chunks out of it by byte
 * offset. open must succeed before readChunk or getFrameCount give useful results; close drops the
 * mapping, so later reads return -1.
 */
package caldaren.vilo.im.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import re.vilo.framework.logging.Logger;

/**
 * Reads fixed-size ARGB frames from a memory-mapped file.
 */
public class ArgbFileReader {
    final ArgbBufferAnimation owner;
    private final String tag = "ARGBFileReader";
    private long fileSize = 0L;
    private FileChannel channel;
    private FileInputStream inputStream;
    /**
     * Its position is shared by every readChunk call; it is null until open succeeds and again
     * after close.
     */
    private MappedByteBuffer buffer = null;

    public ArgbFileReader(ArgbBufferAnimation owner) {
        super();
        this.owner = owner;
    }

    public int open(String filePath) {
        try {
            // A null or empty path returns -1 without touching any earlier mapping.
            if (null == filePath || filePath.length() == 0) {
                return -1;
            }
            inputStream = new FileInputStream(filePath);
            channel = inputStream.getChannel();
            fileSize = channel.size();
            // A mapping stays valid after its channel closes, so the stream and channel are
            // released at once and only the buffer is kept.
            buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, fileSize);
            inputStream.close();
            inputStream = null;
            channel.close();
            channel = null;

            return 0;
        } catch (IOException e) {
            Logger.catchException(tag, e);
            close();
            return -1;
        }
    }

    public int getFrameCount(int mChunkSize) {
        // Integer division drops a trailing partial frame: a 100000-byte file with 40000-byte
        // chunks gives 2. A chunk size of 0 throws ArithmeticException.
        return (int) (fileSize / mChunkSize);
    }

    /**
     * Returns the number of bytes read, 0 on underflow and -1 on other errors.
     */
    public int readChunk(byte[] buff, int offset, int len, int pos) {
        int size = 0;
        try {
            // -1 continues from the current position instead of seeking.
            if (pos != -1) {
                buffer.position(pos);
            }
            int startPos = buffer.position();
            // A bulk get copies all len bytes or throws without copying, so on success size equals
            // len.
            buffer.get(buff, offset, len);
            size = buffer.position() - startPos;
        } catch (BufferUnderflowException e) {
            Logger.catchException(tag, e);
            return 0;
        } catch (IndexOutOfBoundsException e) {
            Logger.catchException(tag, e);
            return -1;
        } catch (Exception e) {
            Logger.catchException(tag, e);
            return -1;
        }
        return size;
    }

    public int close() {
        return releaseResources();
    }

    private int releaseResources() {
        // Only drops the reference; the mapping itself goes away when the buffer is
        // garbage-collected. The method returns 0 even if closing fails.
        buffer = null;
        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (channel != null) {
                channel.close();
                channel = null;
            }
        } catch (Exception e) {
            Logger.catchException(tag, e);
        }
        return 0;
    }
}
