/*
 * Location record with two double coordinates, a province, a city and an optional street, each
 * tracked by one of five presence slots numbered 0 to 4. HeartbeatReq carries it as a nested field
 * through writeMessage and readMessage. Unlike the Protocol messages it sets no uri and numbers
 * its slots from 0. x, y, province and city are required: an unset one on write, or a negative
 * marker on read, goes to throwMissingField. Only street is optional; it is written as a lone -1
 * when unset and cleared on read.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class LocationInfo
    extends Message2
{
    public LocationInfo()
    {
        // Five slots, one per field, indexed from 0 because this class has no slots below its own
        // fields.
        presenceFlags = new boolean[5];
        for (int presenceFlagsIndex = 0; presenceFlagsIndex < 5; ++presenceFlagsIndex)
            presenceFlags[presenceFlagsIndex] = false;
    }

    public boolean hasX()
    {
        return presenceFlags[0];
    }

    public double getX()
    {
        // An unset coordinate reads as 0.0, which is also a valid coordinate, so hasX is the only
        // way to tell them apart.
        return presenceFlags[0] ? x : 0.0D;
    }

    public LocationInfo setX(double x)
    {
        this.x = x;
        presenceFlags[0] = true;
        return this;
    }

    public boolean hasY()
    {
        return presenceFlags[1];
    }

    public double getY()
    {
        return presenceFlags[1] ? y : 0.0D;
    }

    public LocationInfo setY(double y)
    {
        this.y = y;
        presenceFlags[1] = true;
        return this;
    }

    public boolean hasProvince()
    {
        return presenceFlags[2];
    }

    public String getProvince()
    {
        // Returns null until setProvince is called. setProvince(null) raises the flag anyway, so
        // hasProvince can be true while getProvince returns null.
        return presenceFlags[2] ? province : null;
    }

    public LocationInfo setProvince(String province)
    {
        this.province = province;
        presenceFlags[2] = true;
        return this;
    }

    public boolean hasCity()
    {
        return presenceFlags[3];
    }

    public String getCity()
    {
        return presenceFlags[3] ? city : null;
    }

    public LocationInfo setCity(String city)
    {
        this.city = city;
        presenceFlags[3] = true;
        return this;
    }

    public boolean hasStreet()
    {
        return presenceFlags[4];
    }

    public String getStreet()
    {
        return presenceFlags[4] ? street : null;
    }

    public LocationInfo setStreet(String street)
    {
        this.street = street;
        presenceFlags[4] = true;
        return this;
    }

    /**
     * Only street can be cleared; the four required fields have no clear method, so once set they
     * stay present.
     */
    public LocationInfo clearStreet()
    {
        presenceFlags[4] = false;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer buffer)
        throws _Exception
    {
        super.readBytes(buffer);
        
        // readDouble mirrors writeDouble below. The two coordinates come before the three strings,
        // and this order must match writeBytes exactly.
        if (readInt(buffer) < 0)
            throwMissingField("LocationInfo.readBytes()", "x");
        else
        	setX(readDouble(buffer));
        
        if (readInt(buffer) < 0)
            throwMissingField("LocationInfo.readBytes()", "y");
        else
        	setY(readDouble(buffer));
        
        if (readInt(buffer) < 0)
            throwMissingField("LocationInfo.readBytes()", "province");
        else
        	setProvince(readString(buffer));
        
        if (readInt(buffer) < 0)
            throwMissingField("LocationInfo.readBytes()", "city");
        else
        	setCity(readString(buffer));
        
        // A negative marker just means there is no street, so the slot is cleared instead of
        // reporting a missing field.
        if (readInt(buffer) < 0)
            clearStreet();
        else
        	setStreet(readString(buffer));
    }

    @Override
    public void writeBytes(ByteBuffer buffer)
        throws _Exception
    {
        super.writeBytes(buffer);
        
        if (!hasX())
            throwMissingField("LocationInfo.writeBytes()", "x");
        else
        {
            buffer.putInt(1);
            writeDouble(buffer, getX());
        }
        
        if (!hasY())
            throwMissingField("LocationInfo.writeBytes()", "y");
        else
        {
            buffer.putInt(1);
            writeDouble(buffer, getY());
        }
        
        if (!hasProvince())
            throwMissingField("LocationInfo.writeBytes()", "province");
        else
        {
            buffer.putInt(1);
            writeString(buffer, getProvince());
        }
        
        if (!hasCity())
        	throwMissingField("LocationInfo.writeBytes()", "city");
        else
        {
            buffer.putInt(1);
            writeString(buffer, getCity());
        }
        
        // A location without a street ends with 1 and the city string, then a -1 with nothing
        // after it.
        if (!hasStreet())
        	buffer.putInt(-1);
        else
        {
            buffer.putInt(1);
            writeString(buffer, getStreet());
        }
    }

    private double x;
    private double y;
    private String province;
    private String city;
    private String street;
}
