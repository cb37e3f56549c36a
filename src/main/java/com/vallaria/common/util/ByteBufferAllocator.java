package com.vallaria.common.util;

import java.nio.ByteBuffer;

public class ByteBufferAllocator {
    /**
     * Static and unsynchronized. Once allocateBuffer clears it, every later call in the process
     * returns heap buffers.
     */
    public static boolean directBufferEnabled = true;

    public static ByteBuffer allocateBuffer(int capacity) {
        ByteBuffer buffer = null;
        if (directBufferEnabled) {
            // Try to allocate direct buffer, default is direct
            buffer = ByteBuffer.allocateDirect(capacity);
            if (buffer != null) {
                // A direct buffer without a backing array disables direct allocation from now on
                if (!buffer.hasArray()) {
                    buffer = null;
                    directBufferEnabled = false;
                }
            }
        }
        // A heap buffer always has a backing array, so callers can rely on array().
        if (buffer == null) {
            buffer = ByteBuffer.allocate(capacity);
        }
        return buffer;
    }
}
