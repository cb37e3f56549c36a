/*
 * Serves audio bytes from an in-memory array: setData wraps it in a seekable stream, readBytes
 * optionally seeks and then reads, and close releases the stream; setPath and reset do nothing and
 * return 0.
 */
package com.vallaria.common.reader;

import java.nio.BufferUnderflowException;

import re.vilo.framework.utils.SeekByteArrayInputStream;

public class MemoryStreamReader extends AudioReader {
    protected final String tag = "MemoryStreamReader";
    SeekByteArrayInputStream stream;

    @Override
    public int setPath(String filepath) {
        return 0;
    }

    @Override
    public int setData(byte[] data) {
        this.stream = new SeekByteArrayInputStream(data);
        return 0;
    }

    @Override
    public int reset() {
        return 0;
    }

    @Override
    public int readBytes(byte[] buffer, int offset, int size, int bytesStart) {
        // Before setData there is no stream, so reads fail with -1.
        if(this.stream == null) {
            return -1;
        } else {
            int res = -1;
            long currentPos = 0L;

            try {
                // -1 means read from the current position
                if(bytesStart != -1) {
                    this.stream.seek(bytesStart);
                }

                currentPos = this.stream.getPosition();
                res = this.stream.read(buffer, offset, size);
            } catch (BufferUnderflowException e) {
                e.printStackTrace();
                // Running out of data counts as 0 bytes read, while bad indices and other errors
                // give -1.
                return 0;
            } catch (IndexOutOfBoundsException e) {
                return -1;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }

            // The count is how far the position advanced, not read's return value; a non-positive
            // read result maps to 0.
            return res <= 0?0:(int)(this.stream.getPosition() - currentPos);
        }
    }

    @Override
    public int close() {
        if(this.stream != null) {
            this.stream.close();
        }

        return 0;
    }
}
