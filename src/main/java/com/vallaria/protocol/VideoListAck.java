/*
 * Holds a video list reply: an optional result code plus two growable lists, ExtraInfo items and
 * UserInfoDetail topics. Only the code uses a presence flag, slot 4; each list is present whenever
 * its count is above zero. After the base Protocol fields the encoding is code, items, topics, and
 * readBytes reads them back in that same order, with -1 written for any absent part.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

//返回视频列表
//uri=6
public class VideoListAck extends Protocol
{
	private int code; //:<I>
	private ExtraInfo[] items;
	private int itemCount;
	private int itemCapacity;
	private UserInfoDetail[] topics;
	private int topicCount;
	private int topicCapacity;

	public VideoListAck()
	{
		super();

		code = 0;
		// Both lists begin with 4 slots and grow on demand in the setters.
		items = new ExtraInfo[4];
		itemCount = 0;
		itemCapacity = 4;
		topics = new UserInfoDetail[4];
		topicCount = 0;
		topicCapacity = 4;

		// presence
		{
			this.presence = new boolean[7];
			for (int i = 0; i < 7; ++i)
			{
				this.presence[i] = false;
			}
		}

		this.setUri(6);
	}

	public boolean hasCode()
	{
		return presence[4];
	}

	public int getCode()
	{
		return presence[4] ? (code) : (0);
	}

	public VideoListAck setCode(int value)
	{
		code = (value);

		presence[4] = true;

		return this;
	}

	/**
	 * Clearing only drops the flag; writeBytes then emits -1 for the code.
	 */
	public VideoListAck clearCode()
	{
		presence[4] = false;

		return this;
	}

	public boolean hasItems()
	{
		return this.itemCount > 0;
	}

	public int getItemCount()
	{
		return this.itemCount;
	}

	public ExtraInfo getItem(int index)
	{
		if (index < 0 || index >= this.itemCount)
		{
			return null;
		}

		return this.items[index];
	}

	public VideoListAck setItem(int index, ExtraInfo value)
	{
		if (index >= this.itemCapacity)
		{
			// For an index at or beyond capacity, the array becomes (index+1)*2 long: setItem(9,
			// x) on 4 slots gives 20.
			int newCapacity = (index + 1) * 2;
			ExtraInfo[] newArray = new ExtraInfo[newCapacity];
			for (int i = 0; i < this.itemCount; ++i)
			{
				newArray[i] = this.items[i];
			}
			this.items = newArray;
			this.itemCapacity = newCapacity;
		}
		this.items[index] = value;

		// The count tracks the highest index set plus one, so any skipped slots below it stay
		// null.
		if (this.itemCount <= index)
		{
			this.itemCount = index + 1;
		}

		return this;
	}

	public VideoListAck clearItems()
	{
		for(int i = 0; i < this.itemCount; ++i)
		{
			this.items[i] = null;
		}
		this.itemCount = 0;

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
		if (index < 0 || index >= this.topicCount)
		{
			return null;
		}

		return this.topics[index];
	}

	public VideoListAck setTopic(int index, UserInfoDetail value)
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

	public VideoListAck clearTopics()
	{
		for(int i = 0; i < this.topicCount; ++i)
		{
			this.topics[i] = null;
		}
		this.topicCount = 0;

		return this;
	}

	@Override
	public void readBytes(ByteBuffer buf) throws _Exception
	{
		super.readBytes(buf);

		// A negative code marker clears the code; otherwise the next int is the code.
		if (readInt(buf) < 0)
		{
			this.clearCode();
		}
		else
		{
			this.setCode(readInt(buf));
		}

		{
			// The count read here both signals presence and sizes the loop; each item is decoded
			// into a fresh ExtraInfo.
			int count = readInt(buf);
			if (count < 0)
			{
				this.clearItems();
			}
			else
			{
				this.clearItems();
				for (int i = 0; i < count; ++i)
				{
					this.setItem(i, (ExtraInfo)readMessage(buf, new ExtraInfo()));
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
				// Clearing first keeps topics from an earlier decode from lingering past the new
				// count.
				this.clearTopics();
				for (int i = 0; i < count; ++i)
				{
					this.setTopic(i, (UserInfoDetail)readMessage(buf, new UserInfoDetail()));
				}
			}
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

		// With no items, -1 is written instead of 0, and a reader turns it back into an empty
		// list.
		if (!this.hasItems())
		{
			buf.putInt(-1);
		}
		else
		{
			{
				int count = this.getItemCount();
				buf.putInt(count);
				for (int i = 0; i < count; ++i)
				{
					this.writeMessage(buf, this.getItem(i));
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
				// Topics are written as the count, then each UserInfoDetail message in index
				// order.
				int count = this.getTopicCount();
				buf.putInt(count);
				for (int i = 0; i < count; ++i)
				{
					this.writeMessage(buf, this.getTopic(i));
				}
			}
		}

	}
}
