/*
 * Holds three required values, a key string and two ints named timeS and ivS, in presence slots 4
 * to 6, and encodes them after the base Protocol fields as key, time_s, iv_s. Setters raise the
 * flag and return this for chaining. readBytes and writeBytes both call throwMissingField on an
 * absent field, using the wire names time_s and iv_s rather than the Java field names.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

//请求密钥返回结果
//uri=16
public class GetEncryptKeyAck extends Protocol
{
	private String key; // 密钥
	private int timeS; //:<I>
	private int ivS; //:<I>

	public GetEncryptKeyAck()
	{
		super();

		key = null;
		timeS = 0;
		ivS = 0;

		// presence
		{
			this.presence = new boolean[7];
			for (int i = 0; i < 7; ++i)
			{
				this.presence[i] = false;
			}
		}

		this.setUri(16);
	}

	//密钥
	public boolean hasKey()
	{
		return presence[4];
	}

	//密钥
	public String getKey()
	{
		return presence[4] ? (key) : (null);
	}

	//密钥
	public GetEncryptKeyAck setKey(String value)
	{
		key = (value);

		presence[4] = true;

		return this;
	}

	public boolean hasTimeS()
	{
		return presence[5];
	}

	public int getTimeS()
	{
		return presence[5] ? (timeS) : (0);
	}

	public GetEncryptKeyAck setTimeS(int value)
	{
		timeS = (value);

		presence[5] = true;

		return this;
	}

	public boolean hasIvS()
	{
		return presence[6];
	}

	public int getIvS()
	{
		return presence[6] ? (ivS) : (0);
	}

	public GetEncryptKeyAck setIvS(int value)
	{
		ivS = (value);

		presence[6] = true;

		return this;
	}

	@Override
	public void readBytes(ByteBuffer buf) throws _Exception
	{
		super.readBytes(buf);

		// Any negative marker before a field counts as absent; the value itself is read only when
		// the marker is zero or more.
		if (readInt(buf) < 0)
		{
			throwMissingField("GetEncryptKeyAck.readBytes()", "key");
		}
		else
		{
			this.setKey(readString(buf));
		}

		if (readInt(buf) < 0)
		{
			throwMissingField("GetEncryptKeyAck.readBytes()", "time_s");
		}
		else
		{
			this.setTimeS(readInt(buf));
		}

		if (readInt(buf) < 0)
		{
			throwMissingField("GetEncryptKeyAck.readBytes()", "iv_s");
		}
		else
		{
			this.setIvS(readInt(buf));
		}

	}

	@Override
	public void writeBytes(ByteBuffer buf) throws _Exception
	{
		super.writeBytes(buf);

		if (!this.hasKey())
		{
			throwMissingField("GetEncryptKeyAck.writeBytes()", "key");
		}
		else
		{
			// 1 is the present marker; the encoder never writes an absent marker here, since every
			// field is required.
			buf.putInt(1);
			writeString(buf, this.getKey());
		}

		if (!this.hasTimeS())
		{
			throwMissingField("GetEncryptKeyAck.writeBytes()", "time_s");
		}
		else
		{
			buf.putInt(1);
			writeInt(buf, this.getTimeS());
		}

		if (!this.hasIvS())
		{
			throwMissingField("GetEncryptKeyAck.writeBytes()", "iv_s");
		}
		else
		{
			buf.putInt(1);
			writeInt(buf, this.getIvS());
		}

	}
}
