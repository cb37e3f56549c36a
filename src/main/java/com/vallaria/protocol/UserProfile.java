/*
 * A Protocol message with uri 13 holding an age, a name, a city and a gender, in presenceFlags
 * slots 4 to 7. Every one of these fields is optional and has a clear method. writeBytes puts a
 * lone -1 for an unset field, and readBytes clears a field whose marker is negative, so a profile
 * can carry any subset of the four. The header fields handled by Protocol come first in both
 * directions.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class UserProfile extends Protocol {
	private int age = 0;
	private String name = null;
	private String city = null;
	private int gender = 0;
	
	public UserProfile() {
		// Slots 0 to 3 stay reserved for the header, and the uri is set only after this array
		// exists.
		presenceFlags = new boolean[8];
		for (int i = 0; i < presenceFlags.length; i++)
			presenceFlags[i] = false;
		setUri(13);
	}
	public boolean hasAge() {
		return presenceFlags[4];
	}
	public int getAge() {
		return (presenceFlags[4] ? age : 0);
	}
	public UserProfile setAge(int i) {
		age = i;
		presenceFlags[4] = true;
		return this;
	}
	public UserProfile clearAge() {
		presenceFlags[4] = false;
		return this;
	}
	public boolean hasName() {
		return presenceFlags[5];
	}
	public String getName() {
		return (presenceFlags[5] ? name : null);
	}
	public UserProfile setName(String s) {
		name = s;
		presenceFlags[5] = true;
		return this;
	}
	public UserProfile clearName() {
		presenceFlags[5] = false;
		return this;
	}
	public boolean hasCity() {
		return presenceFlags[6];
	}
	public String getCity() {
		return (presenceFlags[6] ? city : null);
	}
	public UserProfile setCity(String s) {
		city = s;
		presenceFlags[6] = true;
		return this;
	}
	public UserProfile clearCity() {
		presenceFlags[6] = false;
		return this;
	}
	public boolean hasGender() {
		return presenceFlags[7];
	}
	public int getGender() {
		return (presenceFlags[7] ? gender : 0);
	}
	public UserProfile setGender(int i) {
		gender = i;
		presenceFlags[7] = true;
		return this;
	}
	public UserProfile clearGender() {
		presenceFlags[7] = false;
		return this;
	}
	
	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception {
		super.readBytes(buffer);
		// Clearing on a negative marker resets any flag left over from an earlier decode when this
		// object is read again.
		if (readInt(buffer) < 0)
			clearAge();
		else
			setAge(readInt(buffer));
		if (readInt(buffer) < 0)
			clearName();
		else
			setName(readString(buffer));
		if (readInt(buffer) < 0)
			clearCity();
		else
			setCity(readString(buffer));
		if (readInt(buffer) < 0)
			clearGender();
		else
			setGender(readInt(buffer));
	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception {
		super.writeBytes(buffer);
		if (!hasAge())
			buffer.putInt(-1);
		else {
			buffer.putInt(1);
			writeInt(buffer, getAge());
		}
		if (!hasName())
			buffer.putInt(-1);
		else {
			buffer.putInt(1);
			writeString(buffer, getName());
		}
		if (!hasCity())
			buffer.putInt(-1);
		else {
			buffer.putInt(1);
			writeString(buffer, getCity());
		}
		// Gender is written last, so reading it last in readBytes keeps both sides aligned.
		if (!hasGender())
			buffer.putInt(-1);
		else {
			buffer.putInt(1);
			writeInt(buffer, getGender());
		}
	}
}
