/*
 * Carries four required fields, a topic string, start and end ints and a CheckSumInfo, each
 * tracked by a presence flag in slots 4 to 7. Setters store the value and raise its flag, and
 * getters return null or 0 while the flag is down. Both readBytes and writeBytes run after the
 * base Protocol fields and call throwMissingField for any field that is not present, so a sender
 * must set all four first.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

//广场获取更多banner话题视频
//uri=77
public class GetBannerTopicVideoReq extends Protocol
{
	private String topic;
	private int start; //:<I>
	private int end; //:<I>
	private CheckSumInfo checksum; //:<CheckSumInfo>

	public GetBannerTopicVideoReq()
	{
		super();

		topic = null;
		start = 0;
		end = 0;
		checksum = null;

		// presence
		{
			// Flags only go from false to true in this class; each setter raises one.
			this.presence = new boolean[8];
			for (int i = 0; i < 8; ++i)
			{
				this.presence[i] = false;
			}
		}

		this.setUri(77);
	}

	public boolean hasTopic()
	{
		return presence[4];
	}

	public String getTopic()
	{
		return presence[4] ? (topic) : (null);
	}

	public GetBannerTopicVideoReq setTopic(String value)
	{
		topic = (value);

		presence[4] = true;

		return this;
	}

	public boolean hasStart()
	{
		return presence[5];
	}

	public int getStart()
	{
		return presence[5] ? (start) : (0);
	}

	public GetBannerTopicVideoReq setStart(int value)
	{
		start = (value);

		presence[5] = true;

		return this;
	}

	public boolean hasEnd()
	{
		return presence[6];
	}

	public int getEnd()
	{
		return presence[6] ? (end) : (0);
	}

	public GetBannerTopicVideoReq setEnd(int value)
	{
		end = (value);

		presence[6] = true;

		return this;
	}

	//<CheckSumInfo>
	public boolean hasChecksum()
	{
		return presence[7];
	}

	//<CheckSumInfo>
	public CheckSumInfo getChecksum()
	{
		return presence[7] ? (checksum) : (null);
	}

	//<CheckSumInfo>
	public GetBannerTopicVideoReq setChecksum(CheckSumInfo value)
	{
		checksum = (value);

		presence[7] = true;

		return this;
	}

	@Override
	public void readBytes(ByteBuffer buf) throws _Exception
	{
		super.readBytes(buf);

		// Each field is preceded by an int marker: any negative marker means the field was left
		// out, and any other value lets the field be read.
		if (readInt(buf) < 0)
		{
			throwMissingField("GetBannerTopicVideoReq.readBytes()", "topic");
		}
		else
		{
			this.setTopic(readString(buf));
		}

		if (readInt(buf) < 0)
		{
			throwMissingField("GetBannerTopicVideoReq.readBytes()", "start");
		}
		else
		{
			this.setStart(readInt(buf));
		}

		if (readInt(buf) < 0)
		{
			throwMissingField("GetBannerTopicVideoReq.readBytes()", "end");
		}
		else
		{
			this.setEnd(readInt(buf));
		}

		if (readInt(buf) < 0)
		{
			throwMissingField("GetBannerTopicVideoReq.readBytes()", "checksum");
		}
		else
		{
			// The checksum is decoded into a fresh CheckSumInfo, so an object set earlier is
			// replaced, not refilled.
			this.setChecksum((CheckSumInfo)readMessage(buf, new CheckSumInfo()));
		}

	}

	@Override
	public void writeBytes(ByteBuffer buf) throws _Exception
	{
		super.writeBytes(buf);

		if (!this.hasTopic())
		{
			throwMissingField("GetBannerTopicVideoReq.writeBytes()", "topic");
		}
		else
		{
			// Writes 1 as the present marker before the value; the read side only checks that it
			// is not negative.
			buf.putInt(1);
			writeString(buf, this.getTopic());
		}

		if (!this.hasStart())
		{
			throwMissingField("GetBannerTopicVideoReq.writeBytes()", "start");
		}
		else
		{
			buf.putInt(1);
			writeInt(buf, this.getStart());
		}

		if (!this.hasEnd())
		{
			throwMissingField("GetBannerTopicVideoReq.writeBytes()", "end");
		}
		else
		{
			buf.putInt(1);
			writeInt(buf, this.getEnd());
		}

		if (!this.hasChecksum())
		{
			throwMissingField("GetBannerTopicVideoReq.writeBytes()", "checksum");
		}
		else
		{
			buf.putInt(1);
			this.writeMessage(buf, this.getChecksum());
		}

	}
}
