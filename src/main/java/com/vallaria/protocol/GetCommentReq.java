/*
 * Packs a required long video id and a CheckSumInfo into a ByteBuffer after the base Protocol
 * fields, and unpacks them in the same order. Flags in presence slots 4 and 5 record which setters
 * have run; getVid returns 0 and getChecksum null until then. Both readBytes and writeBytes send
 * an absent field to throwMissingField.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

//获取评论
//uri=72
public class GetCommentReq extends Protocol
{
	private long vid; //:<long>
	private CheckSumInfo checksum; //:<CheckSumInfo>

	public GetCommentReq()
	{
		super();

		vid = 0;
		checksum = null;

		// presence
		{
			this.presence = new boolean[6];
			for (int i = 0; i < 6; ++i)
			{
				this.presence[i] = false;
			}
		}

		this.setUri(72);
	}

	//<long>
	public boolean hasVid()
	{
		return presence[4];
	}

	//<long>
	public long getVid()
	{
		// A stored id of 0 and no id both read as 0 here; hasVid tells them apart.
		return presence[4] ? (vid) : (0);
	}

	//<long>
	public GetCommentReq setVid(long value)
	{
		vid = (value);

		presence[4] = true;

		return this;
	}

	//<CheckSumInfo>
	public boolean hasChecksum()
	{
		return presence[5];
	}

	//<CheckSumInfo>
	public CheckSumInfo getChecksum()
	{
		return presence[5] ? (checksum) : (null);
	}

	//<CheckSumInfo>
	public GetCommentReq setChecksum(CheckSumInfo value)
	{
		checksum = (value);

		presence[5] = true;

		return this;
	}

	@Override
	public void readBytes(ByteBuffer buf) throws _Exception
	{
		super.readBytes(buf);

		if (readInt(buf) < 0)
		{
			throwMissingField("GetCommentReq.readBytes()", "vid");
		}
		else
		{
			// The id is read with readLong, paired with writeLong on the write side, so its int
			// marker is followed by a long rather than an int.
			this.setVid(readLong(buf));
		}

		if (readInt(buf) < 0)
		{
			throwMissingField("GetCommentReq.readBytes()", "checksum");
		}
		else
		{
			this.setChecksum((CheckSumInfo)readMessage(buf, new CheckSumInfo()));
		}

	}

	@Override
	public void writeBytes(ByteBuffer buf) throws _Exception
	{
		super.writeBytes(buf);

		if (!this.hasVid())
		{
			throwMissingField("GetCommentReq.writeBytes()", "vid");
		}
		else
		{
			buf.putInt(1);
			writeLong(buf, this.getVid());
		}

		if (!this.hasChecksum())
		{
			throwMissingField("GetCommentReq.writeBytes()", "checksum");
		}
		else
		{
			buf.putInt(1);
			this.writeMessage(buf, this.getChecksum());
		}

	}
}
