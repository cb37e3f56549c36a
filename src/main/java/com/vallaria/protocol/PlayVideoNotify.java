/*
 * A Protocol message with uri 18 that carries a video id, a play count, an optional title and a
 * nested CheckSumInfo. Its fields sit in presenceFlags slots 4 to 7, after the Protocol header
 * slots. Serialization appends these four fields after the header in a fixed order. Vid, play
 * count and checksum are required and go to reportMissingField when absent; title is the only one
 * that may be written as a -1 marker.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class PlayVideoNotify extends Protocol {
	private long vid = 0L;
	private int playCount = 0;
	private String title = null;
	private CheckSumInfo checksum = null;
	
	public PlayVideoNotify() {
		// Eight slots: 0 to 3 for the header fields, 4 to 7 for vid, playCount, title and
		// checksum.
		presenceFlags = new boolean[8];
		for (int i = 0; i < presenceFlags.length; i++)
			presenceFlags[i] = false;
		setUri(18);
	}
	public boolean hasVid() {
		return presenceFlags[4];
	}
	public long getVid() {
		return (presenceFlags[4] ? vid : 0L);
	}
	public PlayVideoNotify setVid(long l) {
		vid = l;
		presenceFlags[4] = true;
		return this;
	}
	public boolean hasPlayCount() {
		return presenceFlags[5];
	}
	public int getPlayCount() {
		return (presenceFlags[5] ? playCount : 0);
	}
	public PlayVideoNotify setPlayCount(int i) {
		playCount = i;
		presenceFlags[5] = true;
		return this;
	}
	public boolean hasTitle() {
		return presenceFlags[6];
	}
	public String getTitle() {
		return (presenceFlags[6] ? title : null);
	}
	public PlayVideoNotify setTitle(String s) {
		title = s;
		presenceFlags[6] = true;
		return this;
	}
	public PlayVideoNotify clearTitle() {
		presenceFlags[6] = false;
		return this;
	}
	public boolean hasChecksum() {
		return presenceFlags[7];
	}
	public CheckSumInfo getChecksum() {
		return (presenceFlags[7] ? checksum : null);
	}
	public PlayVideoNotify setChecksum(CheckSumInfo pb) {
		checksum = pb;
		presenceFlags[7] = true;
		return this;
	}
	
	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		super.readBytes(buffer);
		if (readInt(buffer) < 0)
			reportMissingField("PlayVideoNotify.readBytes()", "vid");
		else
			setVid(readLong(buffer));
		if (readInt(buffer) < 0)
			reportMissingField("PlayVideoNotify.readBytes()", "play_count");
		else
			setPlayCount(readInt(buffer));
		if (readInt(buffer) < 0)
			clearTitle();
		else
			setTitle(readString(buffer));
		// Each decode passes a fresh CheckSumInfo to readMessage and stores the cast result
		// through setChecksum, replacing any checksum object set earlier.
		if (readInt(buffer) < 0)
			reportMissingField("PlayVideoNotify.readBytes()", "checksum");
		else
			setChecksum((CheckSumInfo)readMessage(buffer, new CheckSumInfo()));
	}
	
	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		super.writeBytes(buffer);
		if (!hasVid())
			reportMissingField("PlayVideoNotify.writeBytes()", "vid");
		else {
			buffer.putInt(1);
			writeLong(buffer, getVid());
		}
		if (!hasPlayCount())
			reportMissingField("PlayVideoNotify.writeBytes()", "play_count");
		else {
			buffer.putInt(1);
			writeInt(buffer, getPlayCount());
		}
		if (!hasTitle())
			buffer.putInt(-1);
		else {
			buffer.putInt(1);
			writeString(buffer, getTitle());
		}
		// The nested checksum is written last, after its marker, so readBytes must decode it last
		// as well.
		if (!hasChecksum())
			reportMissingField("PlayVideoNotify.writeBytes()", "checksum");
		else {
			buffer.putInt(1);
			writeMessage(buffer, getChecksum());
		}
	}
}
