/*
 * Carries a required extension string and a growable list of PortraitImage entries after the
 * Protocol base message. The extension uses presence flag 4. The portraits live in an array whose
 * used length is portraitCount, and the list counts as present only when it is non-empty.
 * readBytes and writeBytes handle the base part, then the extension behind a marker, then a
 * portrait count followed by that many nested messages.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class UpdateUserPortraitReq extends Protocol
{
	// general values
	private String extension;
	private PortraitImage[] portraits;
	private int portraitCount, portraitCapacity;

	// default constructor
	public UpdateUserPortraitReq()
	{
		super();
		extension = null;
		portraits = new PortraitImage[4];
		portraitCount = 0;
		portraitCapacity = 4;
		// Only slot 4 is used, for the extension; the portrait list is tracked by portraitCount
		// instead of a flag.
		this.presenceFlags = new boolean[6];
		for (int i = 0; i < 6; i++) {
        	this.presenceFlags[i] = false;
        }

		this.setUri(19);
	}

	public boolean hasExtension()
	{
		return this.presenceFlags[4];
	}

	public String getExtension()
	{
		return this.presenceFlags[4] ? extension : null;
	}

	public UpdateUserPortraitReq setExtension(String value)
	{
		this.extension = value;
		this.presenceFlags[4] = true;
		return this;
	}

	public boolean hasPortraits()
	{
		return this.portraitCount > 0;
	}

	public int getPortraitCount()
	{
		return portraitCount;
	}

	public PortraitImage getPortrait(int idx)
	{
		return (idx >= 0 && idx < portraitCount) ? portraits[idx] : null;
	}

	public UpdateUserPortraitReq setPortrait(int idx, PortraitImage value)
	{
		// The array grows to twice the requested length. For example, with capacity 4,
		// setPortrait(5, p) gives a capacity of 12, and the first portraitCount entries are copied
		// across.
		if (idx >= portraitCapacity) { // expand array
			int newCapacity = 2 * (idx + 1);
			PortraitImage[] newArray = new PortraitImage[newCapacity];
			for (int i = 0; i < portraitCount; i++) {
				newArray[i] = portraits[i];
			}
			portraits = newArray;
			portraitCapacity = newCapacity;
		}
		portraits[idx] = value;
		// Setting beyond the current end raises the count to idx + 1, so any gap left behind
		// consists of null slots that still count.
		if (portraitCount <= idx) {
			portraitCount = idx + 1;
		}
		return this;
	}

	public UpdateUserPortraitReq clearPortraits()
	{
		for (int i = 0; i < portraitCount; i++)
			portraits[i] = null;
		portraitCount = 0;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception
	{
		super.readBytes(buffer);

		// The extension is required, so a negative marker goes to throwMissingField.
		if (this.readInt(buffer) < 0) {
			throwMissingField("UpdateUserPortraitReq.readBytes()", "extension");
		}
		else {
			setExtension(this.readString(buffer));
		}

		// A negative count and a count of 0 both end with no portraits, after the clear below.
		int portraits_count = this.readInt(buffer);
		if (portraits_count < 0) {
			clearPortraits();
		}
		else {
			// The list is emptied before refilling, so portraits from an earlier read cannot
			// survive past the new count.
			clearPortraits();
			for (int i = 0; i < portraits_count; i++) {
				setPortrait(i, (PortraitImage)this.readMessage(buffer, new PortraitImage()));
			}
		}

	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception
	{
		super.writeBytes(buffer);

		if (!hasExtension()) {
			throwMissingField("UpdateUserPortraitReq.writeBytes()", "extension");
		}
		else {
			buffer.putInt(1);
			this.writeString(buffer, getExtension());
		}

		// A list with no entries is written as -1 and comes back empty.
		if (!hasPortraits()) {
			buffer.putInt(-1);
		}
		else {
			int portraits_count = getPortraitCount();
			buffer.putInt(portraits_count);
			for (int i = 0; i < portraits_count; i++) {
				this.writeMessage(buffer, getPortrait(i));
			}
		}

	}

} // end of class
