/*
 * Carries a uri 28 request made of a mobile string and a nested CheckSumInfo, and both are
 * required. After the base class's part, mobile and then checksum are read or written, each behind
 * an int presence marker. The checksum object is handed whole to readMessage and writeMessage
 * rather than being walked field by field here.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class CheckMobileReq extends Protocol {
private String mobile = null;

public boolean  hasMobile() {
 return this.presenceFlags[4];
}

public String getMobile()  {
 // Returns null until setMobile is called, whatever the field holds.
 return this.presenceFlags[4] ? this.mobile : null;
}

public CheckMobileReq setMobile(String value) {
 this.mobile = value;
 this.presenceFlags[4] = true;
 return this;
}
private CheckSumInfo checksum = null;

public boolean  hasChecksum() {
 return this.presenceFlags[5];
}

public CheckSumInfo getChecksum()  {
 return this.presenceFlags[5] ? this.checksum : null;
}

public CheckMobileReq setChecksum(CheckSumInfo value) {
 this.checksum = value;
 this.presenceFlags[5] = true;
 return this;
}
public CheckMobileReq() {
  super();
  // Six slots, of which this class uses 4 for mobile and 5 for checksum.
  this.presenceFlags = new boolean[6];
  for(int i = 0; i < 6; i++) {
    this.presenceFlags[i] = false;
  }
  this.setUri(28);
}

@Override
public void readBytes(ByteBuffer b) throws _Exception {
  super.readBytes(b);


 // read mobile
 int type = this.readInt(b);
 if(type < 0) {
   this.throwMissingField("CheckMobileReq.readBytes()", "mobile");
 } else {
   this.setMobile(this.readString(b));
 }

 // read checksum
 type = this.readInt(b);
 if(type < 0) {
   this.throwMissingField("CheckMobileReq.readBytes()", "checksum");
 } else {
   // A fresh CheckSumInfo is passed in to be filled, and the result is cast back to that type
   // before being stored with its presence flag.
   this.setChecksum((CheckSumInfo)this.readMessage(b, new CheckSumInfo()));
 }
}

@Override
public void writeBytes(ByteBuffer b) throws _Exception {
  super.writeBytes(b);

 // write mobile
 if(!this.hasMobile()) {
   this.throwMissingField("CheckMobileReq.writeBytes()", "mobile");
 } else {
   // Marker 1 goes before the string, and the string's own encoding is left to writeString.
   b.putInt(1);
   this.writeString(b, this.getMobile());
 }

 // write checksum
 if(!this.hasChecksum()) {
   this.throwMissingField("CheckMobileReq.writeBytes()", "checksum");
 } else {
   b.putInt(1);
   // Order matters: the reader expects the mobile string before the nested checksum.
   this.writeMessage(b, this.getChecksum());
 }
}

}
