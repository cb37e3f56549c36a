/*
 * Renders a throwable as its toString line followed by a window of its stack frames, one "at
 * Class.method(File:line)" line each, optionally prefixed by the current thread's name. The
 * chained setters change this instance and return it, so format uses whatever was set last and one
 * configured instance can format any number of throwables.
 */
package re.vilo.framework.logging;

/**
 * Formats some frames of a throwable's stack: how many (depth), from which frame on (offset),
 * with the thread name and the source file and line or not.
 */
class StackTraceFormatter {
    private boolean includeThread;
    private boolean includeSource = true;
    private int depth = Integer.MAX_VALUE;
    private int offset;

    static StackTraceFormatter create() {
        return new StackTraceFormatter();
    }

    StackTraceFormatter includeThread(boolean include) {
        includeThread = include;
        return this;
    }

    StackTraceFormatter includeSource(boolean include) {
        includeSource = include;
        return this;
    }

    StackTraceFormatter depth(int depth) {
        this.depth = depth;
        return this;
    }

    StackTraceFormatter offset(int offset) {
        this.offset = offset;
        return this;
    }

    String format(Throwable throwable) {
        StringBuilder builder = new StringBuilder();
        if (includeThread) {
            // Names the thread that calls format, which may differ from the thread that threw.
            builder.append('[').append(Thread.currentThread().getName()).append("] ");
        }
        builder.append(throwable.toString());
        StackTraceElement[] elements = throwable.getStackTrace();
        // Summed as long so the default depth Integer.MAX_VALUE plus an offset cannot overflow;
        // e.g. offset 2 and depth 3 on 10 frames gives end 5, showing frames 2 to 4, and an offset
        // past the end shows no frames.
        int end = (int) Math.min((long) offset + depth, elements.length);
        // A negative offset starts at frame 0 while end still uses the negative sum, so offset -2
        // with depth 3 gives end 1 and shows only frame 0.
        for (int i = Math.max(offset, 0); i < end; i++) {
            StackTraceElement element = elements[i];
            builder.append("\n\tat ").append(element.getClassName()).append('.').append(element.getMethodName());
            if (includeSource) {
                builder.append('(').append(element.getFileName()).append(':').append(element.getLineNumber()).append(')');
            }
        }
        return builder.toString();
    }
}
