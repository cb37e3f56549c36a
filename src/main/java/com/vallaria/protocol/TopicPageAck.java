/*
 * Holds the topic page reply: an optional result code, a list of VideoInfoDetail videos, a list of
 * UserInfoDetail entries named topics and an optional TopicInfo banner. Code and banner are
 * flagged in presence slots 4 and 7, while each list is present when its count is above zero. The
 * byte layout after the base Protocol fields is code, videos, topics, banner, and readBytes must
 * mirror writeBytes exactly.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

//返回话题详情页首屏信息
//uri=20
public class TopicPageAck extends Protocol
{
	private int code; //:<I>
	private VideoInfoDetail[] videos;
	private int videoCount;
	private int videoCapacity;
	private UserInfoDetail[] topics;
	private int topicCount;
	private int topicCapacity;
	private TopicInfo banner; //:<TopicInfo:optional>

	public TopicPageAck()
	{
		super();

		code = 0;
		videos = new VideoInfoDetail[4];
		videoCount = 0;
		videoCapacity = 4;
		topics = new UserInfoDetail[4];
		topicCount = 0;
		topicCapacity = 4;
		banner = null;

		// presence
		{
			// Eight slots are allocated, but only 4 and 7 are set or read in this class.
			this.presence = new boolean[8];
			for (int i = 0; i < 8; ++i)
			{
				this.presence[i] = false;
			}
		}

		this.setUri(20);
	}

	public boolean hasCode()
	{
		return presence[4];
	}

	public int getCode()
	{
		// Falls back to 0 when the flag is down, even if an earlier setCode stored something else.
		return presence[4] ? (code) : (0);
	}

	public TopicPageAck setCode(int value)
	{
		code = (value);

		presence[4] = true;

		return this;
	}

	public TopicPageAck clearCode()
	{
		presence[4] = false;

		return this;
	}

	public boolean hasVideos()
	{
		return this.videoCount > 0;
	}

	public int getVideoCount()
	{
		return this.videoCount;
	}

	public VideoInfoDetail getVideo(int index)
	{
		if (index < 0 || index >= this.videoCount)
		{
			return null;
		}

		return this.videos[index];
	}

	public TopicPageAck setVideo(int index, VideoInfoDetail value)
	{
		if (index >= this.videoCapacity)
		{
			// Capacity goes to (index+1)*2, so index 4 on a 4-slot array yields 10 slots; slots
			// beyond videoCount are not copied because nothing is stored there.
			int newCapacity = (index + 1) * 2;
			VideoInfoDetail[] newArray = new VideoInfoDetail[newCapacity];
			for (int i = 0; i < this.videoCount; ++i)
			{
				newArray[i] = this.videos[i];
			}
			this.videos = newArray;
			this.videoCapacity = newCapacity;
		}
		this.videos[index] = value;

		// Writing below the current count overwrites in place and leaves the count alone.
		if (this.videoCount <= index)
		{
			this.videoCount = index + 1;
		}

		return this;
	}

	public TopicPageAck clearVideos()
	{
		for(int i = 0; i < this.videoCount; ++i)
		{
			this.videos[i] = null;
		}
		this.videoCount = 0;

		return this;
	}

	public boolean hasTopics()
	{
		return this.topicCount > 0;
	}

	public int getTopicCount()
	{
		return this.topicCount;
	}

	public UserInfoDetail getTopic(int index)
	{
		// Out-of-range indexes, including negatives, give null.
		if (index < 0 || index >= this.topicCount)
		{
			return null;
		}

		return this.topics[index];
	}

	public TopicPageAck setTopic(int index, UserInfoDetail value)
	{
		if (index >= this.topicCapacity)
		{
			int newCapacity = (index + 1) * 2;
			UserInfoDetail[] newArray = new UserInfoDetail[newCapacity];
			for (int i = 0; i < this.topicCount; ++i)
			{
				newArray[i] = this.topics[i];
			}
			this.topics = newArray;
			this.topicCapacity = newCapacity;
		}
		this.topics[index] = value;

		if (this.topicCount <= index)
		{
			this.topicCount = index + 1;
		}

		return this;
	}

	public TopicPageAck clearTopics()
	{
		// Nulls only the counted slots; the backing array keeps its grown capacity.
		for(int i = 0; i < this.topicCount; ++i)
		{
			this.topics[i] = null;
		}
		this.topicCount = 0;

		return this;
	}

	//<TopicInfo:optional>
	public boolean hasBanner()
	{
		return presence[7];
	}

	//<TopicInfo:optional>
	public TopicInfo getBanner()
	{
		return presence[7] ? (banner) : (null);
	}

	//<TopicInfo:optional>
	public TopicPageAck setBanner(TopicInfo value)
	{
		banner = (value);

		presence[7] = true;

		return this;
	}

	//<TopicInfo:optional>
	public TopicPageAck clearBanner()
	{
		presence[7] = false;

		return this;
	}

	@Override
	public void readBytes(ByteBuffer buf) throws _Exception
	{
		super.readBytes(buf);

		if (readInt(buf) < 0)
		{
			this.clearCode();
		}
		else
		{
			this.setCode(readInt(buf));
		}

		{
			// A negative count clears the list; zero also ends with an empty list, since the loop
			// does not run.
			int count = readInt(buf);
			if (count < 0)
			{
				this.clearVideos();
			}
			else
			{
				// Clear before filling so items from a previous decode are not kept.
				this.clearVideos();
				for (int i = 0; i < count; ++i)
				{
					this.setVideo(i, (VideoInfoDetail)readMessage(buf, new VideoInfoDetail()));
				}
			}
		}

		{
			int count = readInt(buf);
			if (count < 0)
			{
				this.clearTopics();
			}
			else
			{
				this.clearTopics();
				for (int i = 0; i < count; ++i)
				{
					this.setTopic(i, (UserInfoDetail)readMessage(buf, new UserInfoDetail()));
				}
			}
		}

		if (readInt(buf) < 0)
		{
			this.clearBanner();
		}
		else
		{
			// The banner is read into a new TopicInfo and flagged present.
			this.setBanner((TopicInfo)readMessage(buf, new TopicInfo()));
		}

	}

	@Override
	public void writeBytes(ByteBuffer buf) throws _Exception
	{
		super.writeBytes(buf);

		if (!this.hasCode())
		{
			buf.putInt(-1);
		}
		else
		{
			buf.putInt(1);
			writeInt(buf, this.getCode());
		}

		// Empty and absent lists both encode as -1.
		if (!this.hasVideos())
		{
			buf.putInt(-1);
		}
		else
		{
			{
				int count = this.getVideoCount();
				buf.putInt(count);
				for (int i = 0; i < count; ++i)
				{
					this.writeMessage(buf, this.getVideo(i));
				}
			}
		}

		if (!this.hasTopics())
		{
			buf.putInt(-1);
		}
		else
		{
			{
				int count = this.getTopicCount();
				buf.putInt(count);
				for (int i = 0; i < count; ++i)
				{
					this.writeMessage(buf, this.getTopic(i));
				}
			}
		}

		if (!this.hasBanner())
		{
			buf.putInt(-1);
		}
		else
		{
			// 1 marks a present banner and is followed by the banner's own message bytes.
			buf.putInt(1);
			this.writeMessage(buf, this.getBanner());
		}

	}
}
