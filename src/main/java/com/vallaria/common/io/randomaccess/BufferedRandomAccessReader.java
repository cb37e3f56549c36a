package com.vallaria.common.io.randomaccess;

import java.io.IOException;
import java.io.RandomAccessFile;

import com.vallaria.common.io.id3.Id3TagParser;

/**
 * Read-only reader that caches one aligned block of bufferSize bytes. Reads that leave the block
 * go straight to the file.
 */
public class BufferedRandomAccessReader implements SeekableReader {

	private RandomAccessFile file;

	private byte[] buffer;

	private int bufferSize;

	private long bufferStart;

	private long bufferEnd = -1;

	private boolean dirty;

	private long position;

	private long lastIndex;

	private long fileLength;

	private int bufferLength;

	private long alignMask;

	/**
	 * size must be a power of two because alignMask rounds positions down to a multiple of it.
	 * After opening, the position is placed after a leading ID3 tag if one is found.
	 */
	private BufferedRandomAccessReader(String filename, int size, boolean trunc) throws IOException {
		String mode = "r";
		file = new RandomAccessFile(filename, mode);
		bufferSize = size;
		buffer = new byte[size];
		lastIndex = file.length() - 1;
		alignMask = (size - 1);
		// With size 2048, alignMask is ~2047, so position 5000 maps to the block starting at 4096.
		alignMask = ~alignMask;
		dirty = false;
		fileLength = file.length();
		Id3TagParser id3 = new Id3TagParser();
		byte headerbuff[] = new byte[11];
		seek(0);
		// Only 10 bytes are read, which is all parseTagSize needs to detect and size the tag.
		read(headerbuff, 0, 10);
		int tagsize = id3.parseTagSize(headerbuff, 0);
		if (tagsize > 0) {
			seek(tagsize);
		} else {
			seek(0);
		}
	}

	public BufferedRandomAccessReader(String filename) throws IOException {
		this(filename, 2048, false);
	}

	/**
	 * Reads a byte from this file. The byte is read from the buffer of the
	 * current file position. The file pointer is advanced by 1 afterwards.
	 *
	 * @return The byte read.
	 * @exception IOException
	 *                If an I/O error has occurred.
	 * @see RandomAccessFile
	 */
	public int read() throws IOException {
		// don't forget to increase the offset between the file and the buffer
		int v = buffer[(int) (position - bufferStart)] & 0xff;
		// Advancing through seek reloads the block once the next position passes bufferEnd.
		seek(position + 1);
		return v;
	}

	/**
	 * Reads up to <code>len</code> bytes of data from this file into an array of
	 * bytes. This method blocks until at least one byte of input is available, or
	 * the end of the file has been reached. The file pointer is advanced
	 * according to the number of bytes read.
	 *
	 * @param buffer
	 *            The buffer to fill.
	 * @param offset
	 *            The offset in the buffer to start at.
	 * @param len
	 *            The length to read.
	 * @return The number of bytes read or -1 on EOF.
	 * @exception IOException
	 *                If an I/O error has occurred.
	 */
	public int read(byte[] buffer, int offset, int len) throws IOException {
		int v = 0;
		long last = position + len - 1;
		// Requests that run past the cached block or past end of file bypass the buffer and read
		// the file directly.
		if (last > bufferEnd || last > lastIndex) {
			if (last > lastIndex) {
				len = (int) (file.length() - position + 1);
				if (len <= 0)
					return -1;
			}
			file.seek(position);
			v = file.read(buffer, offset, len);
			// last follows the count actually read, so the position advances by the bytes
			// delivered rather than the bytes asked for.
			last = position + v - 1;
		} else {
			System.arraycopy(this.buffer, (int) (position - bufferStart), buffer, offset, len);
			v = len;
		}
		seek(last + 1);
		return v;
	}

	/**
	 * Reads at an offset relative to the current position without moving it. After a direct read
	 * the file pointer is returned to position.
	 */
	public int readAt(int rposition, byte[] buffer, int offset, int len) throws IOException {
		int v = 0;
		long p = position + rposition;
		long last = p + len - 1;
		if (last > bufferEnd || last > lastIndex) {
			if (last > lastIndex) {
				len = (int) (file.length() - p + 1);
				if (len <= 0)
					return -1;
			}
			file.seek(p);
			v = file.read(buffer, offset, len);
			file.seek(position);
		} else {
			System.arraycopy(this.buffer, (int) (p - bufferStart), buffer, offset, len);
			v = len;
		}
		return v;
	}

	public long length() {
		return fileLength;
	}

	/**
	 * do a seek in buffer only that's the tricky part. it optimizes the file acces
	 * operations, so write it carefully <br>
	 * <br>
	 * the include the beloved empty files, it differentiates between a pos==0 then
	 * and empty buffer and the rest of written files (file.length()=lastIndex+1).
	 *
	 * @param pos
	 * @throws IOException
	 */
	public void seek(long pos) throws IOException {
		// The block is kept while pos lies within [bufferStart, bufferEnd]. bufferEnd starts at
		// -1, so the first seek always loads.
		if (pos < bufferStart || pos > bufferEnd) {
			// outside of buffer
			// write current buffer and load the other one
			flushBuffer();
			if (pos >= 0 && pos <= lastIndex && lastIndex != 0) {
				// inside file and file not empty
				bufferStart = pos & alignMask;
				// fillBuffer returns the count read, which is below bufferSize near end of file.
				bufferLength = fillBuffer();
			} else if (((pos == 0) && (lastIndex == 0)) || (pos == lastIndex + 1)) {
				// little check for the beloved empty file
				bufferStart = pos;
				bufferLength = 0;
			}
			// bufferEnd always covers a full bufferSize even when fewer bytes were read. This is
			// why the read methods also bound requests by lastIndex.
			bufferEnd = bufferStart + bufferSize - 1;

		}
		this.position = pos;
	}

	public long getPosition() {
		return position;
	}

	public void close() {
		try {
			file.close();
		} catch (IOException ex) {
		}
	}

	/**
	 * fill the buffer at offset bufferStart
	 *
	 * @throws IOException
	 */
	private int fillBuffer() throws IOException {
		file.seek(bufferStart);
		dirty = false;
		return file.read(buffer);
	}

	/**
	 * flush the buffer if buffer is not synced with file
	 *
	 * @throws IOException
	 */
	private void flushBuffer() throws IOException {
		if (dirty) {

			if (file.getFilePointer() != bufferStart)
				file.seek(bufferStart);
			file.write(buffer, 0, bufferLength);
			dirty = false;
		}
	}

}
