/*
 * Carries a uri 32 request with one optional int, value, kept in presence slot 4. writeBytes emits
 * marker -1 alone when value is unset, and readBytes clears the slot on any negative marker.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class ValueReq extends Protocol {
private int value = 0;

public boolean  hasValue() {
 return this.presenceFlags[4];
}

public int getValue()  {
 return this.presenceFlags[4] ? this.value : 0;
}

public ValueReq setValue(int value) {
 this.value = value;
 this.presenceFlags[4] = true;
 return this;
}

public ValueReq clearValue() {
 this.presenceFlags[4] = false;
 return this;
}
public ValueReq() {
  super();
  this.presenceFlags = new boolean[5];
  for(int i = 0; i < 5; i++) {
    this.presenceFlags[i] = false;
  }
  this.setUri(32);
}

@Override
public void readBytes(ByteBuffer b) throws _Exception {
  super.readBytes(b);


 int type = this.readInt(b);
 if(type < 0) {
   // Clearing keeps a reused object from keeping a value from an earlier read.
   this.clearValue();
 } else {
   this.setValue(this.readInt(b));
 }
}

@Override
public void writeBytes(ByteBuffer b) throws _Exception {
  super.writeBytes(b);

 // For example, setValue(0) still writes 1 and then 0, so a reader sees the value as present; an
 // unset value writes only -1.
 if(!this.hasValue()) {
   b.putInt(-1);
 } else {
   b.putInt(1);
   this.writeInt(b, this.getValue());
 }
}

}
