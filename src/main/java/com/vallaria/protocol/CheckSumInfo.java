/*
 * Holds seven required values, cs, time, iv, deviceId, timeS, ivS and version, and CheckMobileReq
 * embeds it as a nested message. It extends Message2 rather than Protocol, sets no uri, and its
 * presence slots start at index 0. readBytes and writeBytes walk the fields in the same fixed
 * order, each behind an int marker, so reader and writer must agree on that order exactly. A field
 * missing on either side is passed to throwMissingField along with the method name.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class CheckSumInfo extends Message2 {
/**
 * Each value field pairs with one presenceFlags slot in declaration order, from cs at 0 to version
 * at 6.
 */
private int cs = 0;

public boolean  hasCs() {
 return this.presenceFlags[0];
}

public int getCs()  {
 // Getters return 0 or null while the slot is false, so an unset field and one set to 0 look alike
 // unless the matching has method is checked.
 return this.presenceFlags[0] ? this.cs : 0;
}

/**
 * Setters return this, so calls can be chained to fill all seven fields in one expression.
 */
public CheckSumInfo setCs(int value) {
 this.cs = value;
 this.presenceFlags[0] = true;
 return this;
}
private int time = 0;

public boolean  hasTime() {
 return this.presenceFlags[1];
}

public int getTime()  {
 return this.presenceFlags[1] ? this.time : 0;
}

public CheckSumInfo setTime(int value) {
 this.time = value;
 this.presenceFlags[1] = true;
 return this;
}
private int iv = 0;

public boolean  hasIv() {
 return this.presenceFlags[2];
}

public int getIv()  {
 return this.presenceFlags[2] ? this.iv : 0;
}

public CheckSumInfo setIv(int value) {
 this.iv = value;
 this.presenceFlags[2] = true;
 return this;
}
private String deviceId = null;

public boolean  hasDeviceId() {
 return this.presenceFlags[3];
}

public String getDeviceId()  {
 return this.presenceFlags[3] ? this.deviceId : null;
}

public CheckSumInfo setDeviceId(String value) {
 this.deviceId = value;
 this.presenceFlags[3] = true;
 return this;
}
private int timeS = 0;

public boolean  hasTimeS() {
 return this.presenceFlags[4];
}

public int getTimeS()  {
 return this.presenceFlags[4] ? this.timeS : 0;
}

public CheckSumInfo setTimeS(int value) {
 this.timeS = value;
 this.presenceFlags[4] = true;
 return this;
}
private int ivS = 0;

public boolean  hasIvS() {
 return this.presenceFlags[5];
}

public int getIvS()  {
 return this.presenceFlags[5] ? this.ivS : 0;
}

public CheckSumInfo setIvS(int value) {
 this.ivS = value;
 this.presenceFlags[5] = true;
 return this;
}
private String version = null;

public boolean  hasVersion() {
 return this.presenceFlags[6];
}

public String getVersion()  {
 return this.presenceFlags[6] ? this.version : null;
}

public CheckSumInfo setVersion(String value) {
 this.version = value;
 this.presenceFlags[6] = true;
 return this;
}
public CheckSumInfo() {
  super();
  // Seven slots, one per field. This array replaces whatever the Message2 constructor left in
  // presenceFlags.
  this.presenceFlags = new boolean[7];
  for(int i = 0; i < 7; i++) {
    this.presenceFlags[i] = false;
  }
}

@Override
public void readBytes(ByteBuffer b) throws _Exception {
  // The base class reads first, so the cs marker is read from wherever super.readBytes leaves the
  // position.
  super.readBytes(b);


 // read cs
 int type = this.readInt(b);
 if(type < 0) {
   this.throwMissingField("CheckSumInfo.readBytes()", "cs");
 } else {
   this.setCs(this.readInt(b));
 }

 // read time
 type = this.readInt(b);
 if(type < 0) {
   this.throwMissingField("CheckSumInfo.readBytes()", "time");
 } else {
   this.setTime(this.readInt(b));
 }

 // read iv
 type = this.readInt(b);
 if(type < 0) {
   this.throwMissingField("CheckSumInfo.readBytes()", "iv");
 } else {
   this.setIv(this.readInt(b));
 }

 // read device_id
 type = this.readInt(b);
 if(type < 0) {
   this.throwMissingField("CheckSumInfo.readBytes()", "device_id");
 } else {
   // device_id and version are strings decoded by readString, and the other five fields are ints.
   this.setDeviceId(this.readString(b));
 }

 // read time_s
 type = this.readInt(b);
 if(type < 0) {
   this.throwMissingField("CheckSumInfo.readBytes()", "time_s");
 } else {
   this.setTimeS(this.readInt(b));
 }

 // read iv_s
 type = this.readInt(b);
 if(type < 0) {
   this.throwMissingField("CheckSumInfo.readBytes()", "iv_s");
 } else {
   this.setIvS(this.readInt(b));
 }

 // read version
 type = this.readInt(b);
 if(type < 0) {
   this.throwMissingField("CheckSumInfo.readBytes()", "version");
 } else {
   this.setVersion(this.readString(b));
 }
}

@Override
public void writeBytes(ByteBuffer b) throws _Exception {
  // Write order must mirror readBytes: cs, time, iv, device_id, time_s, iv_s, version. Swapping
  // two steps would make a reader load a value into the wrong field or read a string as an int.
  super.writeBytes(b);

 // write cs
 if(!this.hasCs()) {
   // Unlike the optional fields of ExtraInfo, an unset required field has no -1 marker written for
   // it here.
   this.throwMissingField("CheckSumInfo.writeBytes()", "cs");
 } else {
   b.putInt(1);
   this.writeInt(b, this.getCs());
 }

 // write time
 if(!this.hasTime()) {
   this.throwMissingField("CheckSumInfo.writeBytes()", "time");
 } else {
   b.putInt(1);
   this.writeInt(b, this.getTime());
 }

 // write iv
 if(!this.hasIv()) {
   this.throwMissingField("CheckSumInfo.writeBytes()", "iv");
 } else {
   b.putInt(1);
   this.writeInt(b, this.getIv());
 }

 // write device_id
 if(!this.hasDeviceId()) {
   this.throwMissingField("CheckSumInfo.writeBytes()", "device_id");
 } else {
   b.putInt(1);
   this.writeString(b, this.getDeviceId());
 }

 // write time_s
 if(!this.hasTimeS()) {
   this.throwMissingField("CheckSumInfo.writeBytes()", "time_s");
 } else {
   b.putInt(1);
   this.writeInt(b, this.getTimeS());
 }

 // write iv_s
 if(!this.hasIvS()) {
   this.throwMissingField("CheckSumInfo.writeBytes()", "iv_s");
 } else {
   b.putInt(1);
   this.writeInt(b, this.getIvS());
 }

 // write version
 if(!this.hasVersion()) {
   this.throwMissingField("CheckSumInfo.writeBytes()", "version");
 } else {
   b.putInt(1);
   this.writeString(b, this.getVersion());
 }
}

}
