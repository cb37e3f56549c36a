/*
 * Wraps a category string and a CheckSumInfo, both required, for transfer over a ByteBuffer after
 * the base Protocol fields. Each setter stores its value and raises a flag in slot 4 or 5, and the
 * getters hide the value behind that flag, returning null until then. Either direction calls
 * throwMissingField on the first field found absent, checking category before checksum.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

//获取某一分类下的视频
//uri=36
public class GetCategoryVideoReq extends Protocol
{
	private String category; // 分类
	private CheckSumInfo checksum; //:<CheckSumInfo>

	public GetCategoryVideoReq()
	{
		super();

		category = null;
		checksum = null;

		// presence
		{
			this.presence = new boolean[6];
			for (int i = 0; i < 6; ++i)
			{
				this.presence[i] = false;
			}
		}

		this.setUri(36);
	}

	// 分类
	public boolean hasCategory()
	{
		return presence[4];
	}

	// 分类
	public String getCategory()
	{
		return presence[4] ? (category) : (null);
	}

	// 分类
	public GetCategoryVideoReq setCategory(String value)
	{
		category = (value);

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
	public GetCategoryVideoReq setChecksum(CheckSumInfo value)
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
			throwMissingField("GetCategoryVideoReq.readBytes()", "category");
		}
		else
		{
			this.setCategory(readString(buf));
		}

		if (readInt(buf) < 0)
		{
			throwMissingField("GetCategoryVideoReq.readBytes()", "checksum");
		}
		else
		{
			// The checksum is read into a new CheckSumInfo, which replaces any object set before.
			this.setChecksum((CheckSumInfo)readMessage(buf, new CheckSumInfo()));
		}

	}

	@Override
	public void writeBytes(ByteBuffer buf) throws _Exception
	{
		super.writeBytes(buf);

		if (!this.hasCategory())
		{
			throwMissingField("GetCategoryVideoReq.writeBytes()", "category");
		}
		else
		{
			buf.putInt(1);
			writeString(buf, this.getCategory());
		}

		if (!this.hasChecksum())
		{
			// A missing checksum is reported only after the category has already been written to
			// the buffer.
			throwMissingField("GetCategoryVideoReq.writeBytes()", "checksum");
		}
		else
		{
			buf.putInt(1);
			this.writeMessage(buf, this.getChecksum());
		}

	}
}
