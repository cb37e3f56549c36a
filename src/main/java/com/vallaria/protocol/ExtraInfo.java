/*
 * Holds four optional values, count, limit, label and offset, and any subset of them may be
 * present. An absent field is written as a -1 marker with no value after it. Reading a negative
 * marker clears that field instead of reporting it missing. A round trip therefore keeps exactly
 * which fields were set.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class ExtraInfo extends Message2 {
private int count = 0;

public boolean  hasCount() {
 return this.presenceFlags[0];
}

public int getCount()  {
 // Returns 0 whenever slot 0 is false, even if a value was set before a clear.
 return this.presenceFlags[0] ? this.count : 0;
}

public ExtraInfo setCount(int value) {
 this.count = value;
 this.presenceFlags[0] = true;
 return this;
}
/**
 * Clearing only drops the flag. The old value stays in the field, but getCount returns 0 until
 * setCount is called again.
 */
public ExtraInfo clearCount() {
 this.presenceFlags[0] = false;
 return this;
}
private int limit = 0;

public boolean  hasLimit() {
 return this.presenceFlags[1];
}

public int getLimit()  {
 return this.presenceFlags[1] ? this.limit : 0;
}

public ExtraInfo setLimit(int value) {
 this.limit = value;
 this.presenceFlags[1] = true;
 return this;
}
public ExtraInfo clearLimit() {
 this.presenceFlags[1] = false;
 return this;
}
private String label = null;

public boolean  hasLabel() {
 return this.presenceFlags[2];
}

public String getLabel()  {
 return this.presenceFlags[2] ? this.label : null;
}

public ExtraInfo setLabel(String value) {
 this.label = value;
 this.presenceFlags[2] = true;
 return this;
}
public ExtraInfo clearLabel() {
 this.presenceFlags[2] = false;
 return this;
}
private int offset = 0;

public boolean  hasOffset() {
 return this.presenceFlags[3];
}

public int getOffset()  {
 return this.presenceFlags[3] ? this.offset : 0;
}

public ExtraInfo setOffset(int value) {
 this.offset = value;
 this.presenceFlags[3] = true;
 return this;
}
public ExtraInfo clearOffset() {
 this.presenceFlags[3] = false;
 return this;
}
public ExtraInfo() {
  super();
  // Four slots, with indices 0 to 3 matching count, limit, label and offset.
  this.presenceFlags = new boolean[4];
  for(int i = 0; i < 4; i++) {
    this.presenceFlags[i] = false;
  }
}

@Override
public void readBytes(ByteBuffer b) throws _Exception {
  super.readBytes(b);


 // read count
 int type = this.readInt(b);
 // Clearing on a negative marker means a reused object does not keep a value from an earlier read.
 if(type < 0) {
   this.clearCount();
 } else {
   this.setCount(this.readInt(b));
 }

 // read limit
 type = this.readInt(b);
 if(type < 0) {
   this.clearLimit();
 } else {
   this.setLimit(this.readInt(b));
 }

 // read label
 type = this.readInt(b);
 if(type < 0) {
   this.clearLabel();
 } else {
   // label is the only string here, and the other three fields are read as ints.
   this.setLabel(this.readString(b));
 }

 // read offset
 type = this.readInt(b);
 if(type < 0) {
   this.clearOffset();
 } else {
   this.setOffset(this.readInt(b));
 }
}

@Override
public void writeBytes(ByteBuffer b) throws _Exception {
  super.writeBytes(b);

 // write count
 if(!this.hasCount()) {
   // -1 marks absence and no value bytes follow. For example, with only label set the output is
   // -1, -1, 1, the label string, -1.
   b.putInt(-1);
 } else {
   b.putInt(1);
   this.writeInt(b, this.getCount());
 }

 // write limit
 if(!this.hasLimit()) {
   b.putInt(-1);
 } else {
   b.putInt(1);
   this.writeInt(b, this.getLimit());
 }

 // write label
 if(!this.hasLabel()) {
   b.putInt(-1);
 } else {
   b.putInt(1);
   this.writeString(b, this.getLabel());
 }

 // write offset
 if(!this.hasOffset()) {
   b.putInt(-1);
 } else {
   b.putInt(1);
   this.writeInt(b, this.getOffset());
 }
}

}
