/*
 * Carries a uri 3 request with one optional int, uid2, kept in presence slot 4. An unset value is
 * written as marker -1 alone, and a negative marker on read clears the slot.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class UidReq extends Protocol {
private int uid2 = 0;

public boolean  hasUid2() {
 return this.presenceFlags[4];
}

public int getUid2()  {
 return this.presenceFlags[4] ? this.uid2 : 0;
}

public UidReq setUid2(int value) {
 this.uid2 = value;
 this.presenceFlags[4] = true;
 return this;
}

/**
 * Clears slot 4, the uid2 flag, so hasUid2 becomes false and getUid2 returns 0.
 */
public UidReq clearUid() {
 this.presenceFlags[4] = false;
 return this;
}
public UidReq() {
  super();
  // Five slots, of which only index 4 is used by this class's accessors.
  this.presenceFlags = new boolean[5];
  for(int i = 0; i < 5; i++) {
    this.presenceFlags[i] = false;
  }
  this.setUri(3);
}

@Override
public void readBytes(ByteBuffer b) throws _Exception {
  super.readBytes(b);


 int type = this.readInt(b);
 if(type < 0) {
   this.clearUid();
 } else {
   this.setUid2(this.readInt(b));
 }
}

@Override
public void writeBytes(ByteBuffer b) throws _Exception {
  super.writeBytes(b);

 if(!this.hasUid2()) {
   b.putInt(-1);
 } else {
   b.putInt(1);
   this.writeInt(b, this.getUid2());
 }
}

}
