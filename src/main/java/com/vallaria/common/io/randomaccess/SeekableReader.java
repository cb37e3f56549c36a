/*
 * A read-only random access contract: single-byte and offset reads, file length, current position
 * and close.
 */
package com.vallaria.common.io.randomaccess;

import java.io.IOException;

public interface SeekableReader {
	int read() throws IOException;

	int readAt(int position, byte[] buffer, int offset, int length) throws IOException;

	long length();

	long getPosition();

	void close();
}
