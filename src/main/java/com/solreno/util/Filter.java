package com.solreno.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertex and texture coordinate buffer helpers.
 */
public class Filter {
    /**
     * Writes the floats into the buffer, allocating a direct native-order buffer when the given one
     * is null or too small. Returns the buffer to use, rewound.
     */
    public static FloatBuffer fillBuffer(FloatBuffer buffer, float[] data) {
        // Four bytes per float, in native order, as GL expects; 8 floats need 32 bytes. A buffer
        // that is large enough is reused.
        if (buffer == null || buffer.capacity() < data.length) {
            buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        buffer.clear();
        buffer.put(data);
        // Rewound so GL reads from the first float.
        buffer.position(0);
        return buffer;
    }

    /**
     * Same as fillBuffer.
     */
    public static FloatBuffer updateBuffer(FloatBuffer buffer, float[] data) {
        return fillBuffer(buffer, data);
    }
}
