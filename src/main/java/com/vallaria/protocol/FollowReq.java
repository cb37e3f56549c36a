/*
 * Carries a uri 1 request with a target uid and a follow flag, both required, plus an optional
 * flag. After the base class's part the three fields follow in that order. The first two are
 * passed to throwMissingField when absent. The optional flag is written as marker -1 when unset
 * and is cleared on read when its marker is negative.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class FollowReq extends Protocol {
private int targetUid = 0;

public boolean  hasTargetUid() {
 return this.presenceFlags[4];
}

public int getTargetUid()  {
 return this.presenceFlags[4] ? this.targetUid : 0;
}

public FollowReq setTargetUid(int value) {
 this.targetUid = value;
 this.presenceFlags[4] = true;
 return this;
}
private boolean follow = false;

public boolean  hasFollow() {
 return this.presenceFlags[5];
}

public boolean getFollow()  {
 return this.presenceFlags[5] ? this.follow : false;
}

public FollowReq setFollow(boolean value) {
 this.follow = value;
 this.presenceFlags[5] = true;
 return this;
}
/**
 * This optional field is the only one in the class with a clear method.
 */
private boolean flag = false;

public boolean  hasFlag() {
 return this.presenceFlags[6];
}

public boolean getFlag()  {
 return this.presenceFlags[6] ? this.flag : false;
}

public FollowReq setFlag(boolean value) {
 this.flag = value;
 this.presenceFlags[6] = true;
 return this;
}

public FollowReq clearFlag() {
 this.presenceFlags[6] = false;
 return this;
}
public FollowReq() {
  super();
  // Slots 4, 5 and 6 hold target_uid, follow and flag.
  this.presenceFlags = new boolean[7];
  for(int i = 0; i < 7; i++) {
    this.presenceFlags[i] = false;
  }
  this.setUri(1);
}

@Override
public void readBytes(ByteBuffer b) throws _Exception {
  super.readBytes(b);


 int type = this.readInt(b);
 if(type < 0) {
   this.throwMissingField("FollowReq.readBytes()", "target_uid");
 } else {
   this.setTargetUid(this.readInt(b));
 }

 type = this.readInt(b);
 if(type < 0) {
   this.throwMissingField("FollowReq.readBytes()", "follow");
 } else {
   this.setFollow(this.readBool(b));
 }

 // A negative marker means flag was not sent. Clearing it keeps a reused object from reporting a
 // stale value, and getFlag then returns false.
 type = this.readInt(b);
 if(type < 0) {
   this.clearFlag();
 } else {
   this.setFlag(this.readBool(b));
 }
}

@Override
public void writeBytes(ByteBuffer b) throws _Exception {
  super.writeBytes(b);

 if(!this.hasTargetUid()) {
   this.throwMissingField("FollowReq.writeBytes()", "target_uid");
 } else {
   b.putInt(1);
   this.writeInt(b, this.getTargetUid());
 }

 if(!this.hasFollow()) {
   this.throwMissingField("FollowReq.writeBytes()", "follow");
 } else {
   b.putInt(1);
   this.writeBool(b, this.getFollow());
 }

 // Unlike target_uid and follow, an unset flag is allowed and is encoded as marker -1 with no
 // boolean after it.
 if(!this.hasFlag()) {
   b.putInt(-1);
 } else {
   b.putInt(1);
   this.writeBool(b, this.getFlag());
 }
}

}
