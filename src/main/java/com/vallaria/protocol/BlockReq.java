/*
 * Carries a uri 30 request with a target uid and a block flag, and both are required. Each field
 * has its own presence slot. readBytes and writeBytes handle the fields in a fixed order after the
 * base class's part, and each field is preceded by an int marker.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class BlockReq extends Protocol {
private int targetUid = 0;

public boolean  hasTargetUid() {
 return this.presenceFlags[4];
}

public int getTargetUid()  {
 // Returns 0 rather than the stored value until setTargetUid marks slot 4 present.
 return this.presenceFlags[4] ? this.targetUid : 0;
}

public BlockReq setTargetUid(int value) {
 this.targetUid = value;
 this.presenceFlags[4] = true;
 return this;
}
private boolean block = false;

public boolean  hasBlock() {
 return this.presenceFlags[5];
}

public boolean getBlock()  {
 return this.presenceFlags[5] ? this.block : false;
}

public BlockReq setBlock(boolean value) {
 this.block = value;
 this.presenceFlags[5] = true;
 return this;
}
public BlockReq() {
  super();
  // Replaces whatever array super() left behind. Slot 4 belongs to target_uid and slot 5 to block.
  this.presenceFlags = new boolean[6];
  for(int i = 0; i < 6; i++) {
    this.presenceFlags[i] = false;
  }
  this.setUri(30);
}

@Override
public void readBytes(ByteBuffer b) throws _Exception {
  super.readBytes(b);


 // A negative marker means the field was left out. Any other marker, including 0, is followed by
 // the int itself.
 int type = this.readInt(b);
 if(type < 0) {
   this.throwMissingField("BlockReq.readBytes()", "target_uid");
 } else {
   this.setTargetUid(this.readInt(b));
 }

 type = this.readInt(b);
 if(type < 0) {
   this.throwMissingField("BlockReq.readBytes()", "block");
 } else {
   this.setBlock(this.readBool(b));
 }
}

@Override
public void writeBytes(ByteBuffer b) throws _Exception {
  super.writeBytes(b);

 if(!this.hasTargetUid()) {
   this.throwMissingField("BlockReq.writeBytes()", "target_uid");
 } else {
   // Writes 1 as the presence marker, and readers treat any non-negative marker as present.
   b.putInt(1);
   this.writeInt(b, this.getTargetUid());
 }

 if(!this.hasBlock()) {
   this.throwMissingField("BlockReq.writeBytes()", "block");
 } else {
   b.putInt(1);
   this.writeBool(b, this.getBlock());
 }
}

}
