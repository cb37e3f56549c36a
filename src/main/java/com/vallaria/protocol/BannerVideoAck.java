/*
 * Holds an optional result code and a growable list of TopicInfo entries, and moves them between
 * this object and a ByteBuffer after the base Protocol fields. The code's presence is a flag in
 * slot 4 of presence, while the list counts as present whenever bannerCount is above zero.
 * readBytes and writeBytes must walk the same order: code, then the banner list.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

//返回banner话题视频信息
//uri=10
public class BannerVideoAck extends Protocol
{
	private int code; //:<I>
	private TopicInfo[] banners;
	private int bannerCount;
	private int bannerCapacity;

	public BannerVideoAck()
	{
		super();

		code = 0;
		banners = new TopicInfo[4];
		bannerCount = 0;
		bannerCapacity = 4;

		// presence
		{
			this.presence = new boolean[6];
			for (int i = 0; i < 6; ++i)
			{
				this.presence[i] = false;
			}
		}

		this.setUri(10);
	}

	public boolean hasCode()
	{
		return presence[4];
	}

	public int getCode()
	{
		return presence[4] ? (code) : (0);
	}

	public BannerVideoAck setCode(int value)
	{
		code = (value);

		presence[4] = true;

		return this;
	}

	public BannerVideoAck clearCode()
	{
		// Only the flag drops; the old value stays in the field, but getCode now returns 0.
		presence[4] = false;

		return this;
	}

	public boolean hasBanners()
	{
		return this.bannerCount > 0;
	}

	public int getBannerCount()
	{
		return this.bannerCount;
	}

	public TopicInfo getBanner(int index)
	{
		if (index < 0 || index >= this.bannerCount)
		{
			return null;
		}

		return this.banners[index];
	}

	public BannerVideoAck setBanner(int index, TopicInfo value)
	{
		if (index >= this.bannerCapacity)
		{
			// Growth jumps to twice the needed size: with capacity 4, setBanner(4, x) makes room
			// for 10, and only the first bannerCount slots are copied.
			int newCapacity = (index + 1) * 2;
			TopicInfo[] newArray = new TopicInfo[newCapacity];
			for (int i = 0; i < this.bannerCount; ++i)
			{
				newArray[i] = this.banners[i];
			}
			this.banners = newArray;
			this.bannerCapacity = newCapacity;
		}
		this.banners[index] = value;

		// Setting past the end stretches the count over the gap: with 2 entries, setBanner(5, x)
		// gives a count of 6 and slots 2 to 4 stay null.
		if (this.bannerCount <= index)
		{
			this.bannerCount = index + 1;
		}

		return this;
	}

	public BannerVideoAck clearBanners()
	{
		for(int i = 0; i < this.bannerCount; ++i)
		{
			this.banners[i] = null;
		}
		this.bannerCount = 0;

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
			int count = readInt(buf);
			if (count < 0)
			{
				this.clearBanners();
			}
			else
			{
				// Clearing first stops entries from an earlier decode from staying counted when
				// the new list is shorter.
				this.clearBanners();
				for (int i = 0; i < count; ++i)
				{
					this.setBanner(i, (TopicInfo)readMessage(buf, new TopicInfo()));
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

		// An empty list writes -1, the same marker as an absent one, so readBytes turns both into
		// an empty list.
		if (!this.hasBanners())
		{
			buf.putInt(-1);
		}
		else
		{
			{
				int count = this.getBannerCount();
				buf.putInt(count);
				for (int i = 0; i < count; ++i)
				{
					this.writeMessage(buf, this.getBanner(i));
				}
			}
		}

	}
}
