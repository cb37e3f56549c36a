/*
 * Carries a required category string and a CheckSumInfo, flagged in presence slots 4 and 5, and
 * serializes them in that order after the base Protocol fields. Getters return null until the
 * matching setter runs. readBytes and writeBytes pass the method and field name to
 * throwMissingField when a field is absent, so both must be set before sending.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

//获取某一分类下的话题
//uri=70
public class GetCategoryTopicReq extends Protocol
{
	private String category; // 分类
	private CheckSumInfo checksum; //:<CheckSumInfo>

	public GetCategoryTopicReq()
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

		this.setUri(70);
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
	public GetCategoryTopicReq setCategory(String value)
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
	public GetCategoryTopicReq setChecksum(CheckSumInfo value)
	{
		checksum = (value);

		presence[5] = true;

		return this;
	}

	@Override
	public void readBytes(ByteBuffer buf) throws _Exception
	{
		super.readBytes(buf);

		// A negative marker means the category was omitted; zero or positive means a string
		// follows.
		if (readInt(buf) < 0)
		{
			throwMissingField("GetCategoryTopicReq.readBytes()", "category");
		}
		else
		{
			this.setCategory(readString(buf));
		}

		if (readInt(buf) < 0)
		{
			throwMissingField("GetCategoryTopicReq.readBytes()", "checksum");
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

		if (!this.hasCategory())
		{
			throwMissingField("GetCategoryTopicReq.writeBytes()", "category");
		}
		else
		{
			// The marker 1 goes in before the string so the reader's marker check passes.
			buf.putInt(1);
			writeString(buf, this.getCategory());
		}

		if (!this.hasChecksum())
		{
			throwMissingField("GetCategoryTopicReq.writeBytes()", "checksum");
		}
		else
		{
			buf.putInt(1);
			this.writeMessage(buf, this.getChecksum());
		}

	}
}
