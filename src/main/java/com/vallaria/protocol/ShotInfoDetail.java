/*
 * Holds the details of one shot, with seven fields encoded after the Message2 base part. Duration,
 * shot time and power are required, and the stream methods call throwMissingField when any of them
 * is missing. Location, exposure, iso and focus are optional and can be cleared. Presence flags 0
 * to 6 follow the field order, and readBytes and writeBytes go through the fields in that same
 * order, each behind a presence marker.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class ShotInfoDetail extends Message2
{
	// detail values
	private int duration;
	private int shotTime;
	private int power;
	private LocationInfo location;
	private int exposure;
	private int iso;
	private int focus;

	// default constructor
	public ShotInfoDetail()
	{
		super();
		duration = 0;
		shotTime = 0;
		power = 0;
		location = null;
		exposure = 0;
		iso = 0;
		focus = 0;

		// Unlike the Protocol-based types, this Message2 type starts its flags at index 0, with
		// one slot per field.
		this.presenceFlags = new boolean[7];
		for (int i = 0; i < 7; i++) {
        	this.presenceFlags[i] = false;
        }
	}

	public boolean hasDuration()
	{
		return this.presenceFlags[0];
	}

	public int getDuration()
	{
		return this.presenceFlags[0] ? duration : 0;
	}

	public ShotInfoDetail setDuration(int value)
	{
		this.duration = value;
		this.presenceFlags[0] = true;
		return this;
	}

	public boolean hasShotTime()
	{
		return this.presenceFlags[1];
	}

	public int getShotTime()
	{
		return this.presenceFlags[1] ? shotTime : 0;
	}

	public ShotInfoDetail setShotTime(int value)
	{
		this.shotTime = value;
		this.presenceFlags[1] = true;
		return this;
	}

	public boolean hasPower()
	{
		return this.presenceFlags[2];
	}

	public int getPower()
	{
		return this.presenceFlags[2] ? power : 0;
	}

	public ShotInfoDetail setPower(int value)
	{
		this.power = value;
		this.presenceFlags[2] = true;
		return this;
	}

	public boolean hasLocation()
	{
		return this.presenceFlags[3];
	}

	public LocationInfo getLocation()
	{
		// While the flag is clear this returns null even if a LocationInfo reference is still
		// held. clearLocation does not drop that reference.
		return this.presenceFlags[3] ? location : null;
	}

	public ShotInfoDetail setLocation(LocationInfo value)
	{
		this.location = value;
		this.presenceFlags[3] = true;
		return this;
	}

	/**
	 * Only the optional fields have clear methods; duration, shot time and power can be set but
	 * never marked absent again.
	 */
	public ShotInfoDetail clearLocation()
	{
		this.presenceFlags[3] = false;
		return this;
	}

	public boolean hasExposure()
	{
		return this.presenceFlags[4];
	}

	public int getExposure()
	{
		return this.presenceFlags[4] ? exposure : 0;
	}

	public ShotInfoDetail setExposure(int value)
	{
		this.exposure = value;
		this.presenceFlags[4] = true;
		return this;
	}

	public ShotInfoDetail clearExposure()
	{
		this.presenceFlags[4] = false;
		return this;
	}

	public boolean hasIso()
	{
		return this.presenceFlags[5];
	}

	public int getIso()
	{
		return this.presenceFlags[5] ? iso : 0;
	}

	public ShotInfoDetail setIso(int value)
	{
		this.iso = value;
		this.presenceFlags[5] = true;
		return this;
	}

	public ShotInfoDetail clearIso()
	{
		this.presenceFlags[5] = false;
		return this;
	}

	public boolean hasFocus()
	{
		return this.presenceFlags[6];
	}

	public int getFocus()
	{
		return this.presenceFlags[6] ? focus : 0;
	}

	public ShotInfoDetail setFocus(int value)
	{
		this.focus = value;
		this.presenceFlags[6] = true;
		return this;
	}

	public ShotInfoDetail clearFocus()
	{
		this.presenceFlags[6] = false;
		return this;
	}

	@Override
	public void readBytes(ByteBuffer buffer) throws _Exception
	{
		super.readBytes(buffer);

		// The three required fields come first in the stream, and a negative marker on any of them
		// goes to throwMissingField.
		if (this.readInt(buffer) < 0) {
			throwMissingField("ShotInfoDetail.readBytes()", "duration");
		}
		else {
			setDuration(this.readInt(buffer));
		}

		if (this.readInt(buffer) < 0) {
			throwMissingField("ShotInfoDetail.readBytes()", "shot_time");
		}
		else {
			setShotTime(this.readInt(buffer));
		}

		if (this.readInt(buffer) < 0) {
			throwMissingField("ShotInfoDetail.readBytes()", "power");
		}
		else {
			setPower(this.readInt(buffer));
		}

		// From location on, a negative marker just clears the field and reading moves on to the
		// next marker.
		if (this.readInt(buffer) < 0) {
			clearLocation();
		}
		else {
			// The nested location is read into a new LocationInfo, so it never shares an instance
			// with a previous read.
			setLocation((LocationInfo)this.readMessage(buffer, new LocationInfo()));
		}

		if (this.readInt(buffer) < 0) {
			clearExposure();
		}
		else {
			setExposure(this.readInt(buffer));
		}

		if (this.readInt(buffer) < 0) {
			clearIso();
		}
		else {
			setIso(this.readInt(buffer));
		}

		if (this.readInt(buffer) < 0) {
			clearFocus();
		}
		else {
			setFocus(this.readInt(buffer));
		}

	}

	@Override
	public void writeBytes(ByteBuffer buffer) throws _Exception
	{
		// Fields are emitted in exactly the order readBytes consumes them, so a field added to one
		// method must go to the same place in the other.
		super.writeBytes(buffer);

		if (!hasDuration()) {
			throwMissingField("ShotInfoDetail.writeBytes()", "duration");
		}
		else {
			buffer.putInt(1);
			this.writeInt(buffer, getDuration());
		}

		if (!hasShotTime()) {
			throwMissingField("ShotInfoDetail.writeBytes()", "shot_time");
		}
		else {
			buffer.putInt(1);
			this.writeInt(buffer, getShotTime());
		}

		if (!hasPower()) {
			throwMissingField("ShotInfoDetail.writeBytes()", "power");
		}
		else {
			buffer.putInt(1);
			this.writeInt(buffer, getPower());
		}

		// An absent optional field costs one int marker of -1 and no payload.
		if (!hasLocation()) {
			buffer.putInt(-1);
		}
		else {
			buffer.putInt(1);
			this.writeMessage(buffer, getLocation());
		}

		if (!hasExposure()) {
			buffer.putInt(-1);
		}
		else {
			buffer.putInt(1);
			this.writeInt(buffer, getExposure());
		}

		if (!hasIso()) {
			buffer.putInt(-1);
		}
		else {
			buffer.putInt(1);
			this.writeInt(buffer, getIso());
		}

		if (!hasFocus()) {
			buffer.putInt(-1);
		}
		else {
			buffer.putInt(1);
			this.writeInt(buffer, getFocus());
		}

	}

} // end of class
