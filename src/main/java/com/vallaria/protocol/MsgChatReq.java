/*
 * Serialises a request made of a growable int list, two required ints, and optional string, long
 * and nested-message fields. The scalar and nested fields use presenceFlags slots 5 to 12, while
 * the list is tracked by valueCount instead of a flag. writeBytes emits the base part, then the
 * list as a count followed by its ints, then each field as a marker plus value in a fixed order.
 * readBytes consumes the same order. Required fields that are absent, on either side, go to
 * throwMissingField instead of being skipped.
 */
package com.vallaria.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * 聊天请求
 */
public class MsgChatReq extends Protocol {

    /**
     * Backing store for the int list; slots at or past valueCount stay zero, since growth copies
     * only the used part into a fresh array and clearValues zeroes every used slot.
     */
    private int[] values = new int[4]; // raw int values
    private int valueCount = 0; // number of values
    /**
     * Kept equal to values.length; setValue compares the index against it to decide whether to
     * grow.
     */
    private int valueCapacity = 4; // value array capacity
    private int serverTime = 0; // required
    private int msgType = 0; // required
    private String content = null;
    private long seqNo = 0L;
    private UserInfoDetail target = null;
    private LocationInfo extra2 = null;
    private ExtraInfo media = null;
    private String remark = null;

    public MsgChatReq() {
        super();

        // Thirteen slots; this class uses 5 to 12, and the int list has no flag of its own.
        this.presenceFlags = new boolean[13];

        for ( int i = 0; i < 13; i ++ ) {
            this.presenceFlags[ i ] = false;
        }

        this.setUri(0x29);
    }

    public boolean hasValues() {
        return this.valueCount > 0;
    }

    public int getValueCount() {
        return this.valueCount;
    }

    public int getValue(int index) {
        // Out-of-range indices, negatives included, read as 0 instead of throwing.
        if ( index >= 0 && index < this.valueCount ) {
            return this.values[ index ];
        } else {
            return 0;
        }
    }

    public MsgChatReq setValue(int index, int value) {

        // Growth goes past the requested index: with capacity 4, setValue(4, v) allocates (4 + 1)
        // * 2 = 10 slots and copies the valueCount used entries. A negative index skips this check
        // and fails on the array store below.
        if ( index >= valueCapacity ) {
            int newValueCapacity = ( index + 1 ) * 2;
            int[] newValues = new int[ newValueCapacity ];

            for ( int i = 0; i < valueCount; i++ ) {
                newValues[ i ] = values[ i ];
            }

            this.values = newValues;
            this.valueCapacity = newValueCapacity;
        }

        this.values[ index ] = value;

        // Setting past the end stretches the count over the gap: with valueCount 2, setValue(5, v)
        // gives valueCount 6, and indices 2 to 4 read as 0.
        if ( this.valueCount <= index ) {
            this.valueCount = index + 1;
        }

        return this;
    }


    public MsgChatReq clearValues() {
        // Zeroing the used slots keeps later gaps reading as 0 instead of showing old data;
        // capacity is not shrunk.
        for ( int i = 0; i < this.valueCount; i++ ) {
            this.values[ i ] = 0;
        }

        this.valueCount = 0;
        return this;
    }

    // serverTime: required
    public boolean hasServerTime() {
        // serverTime has no clear method, so once set the flag stays true for the life of the
        // object.
        return this.presenceFlags[ 0x5 ];
    }

    public int getServerTime() {
        if ( this.presenceFlags[ 0x5 ] ) {
            return this.serverTime;
        } else {
            return 0;
        }
    }

    public MsgChatReq setServerTime(int serverTime) {
        this.serverTime = serverTime;
        this.presenceFlags[ 0x5 ] = true;
        return this;
    }

    // msgType: required
    public boolean hasMsgType() {
        return this.presenceFlags[ 0x6 ];
    }

    public int getMsgType() {
        if ( this.presenceFlags[ 0x6 ] ) {
            return this.msgType;
        } else {
            return 0;
        }
    }

    public MsgChatReq setMsgType(int msgType) {
        this.msgType = msgType;
        this.presenceFlags[ 0x6 ] = true;
        return this;
    }

    // content: optional
    public boolean hasContent() {
        return this.presenceFlags[ 0x7 ];
    }

    public java.lang.String getContent() {
        if ( this.presenceFlags[ 0x7 ] ) {
            return this.content;
        } else {
            return null;
        }
    }

    public MsgChatReq setContent(java.lang.String content) {
        this.content = content;
        this.presenceFlags[ 0x7 ] = true;
        return this;
    }

    public MsgChatReq clearContent() {
        this.presenceFlags[ 0x7 ] = false;
        return this;
    }

    // seqNo: optional
    public boolean hasSeqNo() {
        return this.presenceFlags[ 0x8 ];
    }

    public long getSeqNo() {
        if ( this.presenceFlags[ 0x8 ] ) {
            return this.seqNo;
        } else {
            return 0L;
        }
    }

    public MsgChatReq setSeqNo(long seqNo) {
        this.seqNo = seqNo;
        this.presenceFlags[ 0x8 ] = true;
        return this;
    }

    public MsgChatReq clearSeqNo() {
        this.presenceFlags[ 0x8 ] = false;
        return this;
    }

    // target: optional
    public boolean hasTarget() {
        return this.presenceFlags[ 0x9 ];
    }

    public UserInfoDetail getTarget() {
        if ( this.presenceFlags[ 0x9 ] ) {
            return this.target;
        } else {
            return null;
        }
    }

    public MsgChatReq setTarget(UserInfoDetail target) {
        this.target = target;
        this.presenceFlags[ 0x9 ] = true;
        return this;
    }

    public MsgChatReq clearTarget() {
        this.presenceFlags[ 0x9 ] = false;
        return this;
    }

    // extra2: optional
    public boolean hasExtra2() {
        return this.presenceFlags[ 0xa ];
    }

    public LocationInfo getExtra2() {
        if ( this.presenceFlags[ 0xa ] ) {
            return this.extra2;
        } else {
            return null;
        }
    }

    /**
     * Despite its name, this sets extra2 and flag 0xa, which hasExtra2 and getExtra2 read.
     */
    public MsgChatReq setExtra(LocationInfo extra2) {
        this.extra2 = extra2;
        this.presenceFlags[ 0xa ] = true;
        return this;
    }

    public MsgChatReq clearExtra2() {
        this.presenceFlags[ 0xa ] = false;
        return this;
    }

    // media: optional
    public boolean hasMedia() {
        return this.presenceFlags[ 0xb ];
    }

    public ExtraInfo getMedia() {
        if ( this.presenceFlags[ 0xb ] ) {
            return this.media;
        } else {
            return null;
        }
    }

    public MsgChatReq setMedia(ExtraInfo media) {
        this.media = media;
        this.presenceFlags[ 0xb ] = true;
        return this;
    }

    public MsgChatReq clearMedia() {
        this.presenceFlags[ 0xb ] = false;
        return this;
    }

    // remark: optional
    public boolean hasRemark() {
        return this.presenceFlags[ 0xc ];
    }

    public String getRemark() {
        if ( this.presenceFlags[ 0xc ] ) {
            return this.remark;
        } else {
            return null;
        }
    }

    public MsgChatReq setRemark(java.lang.String remark) {
        this.remark = remark;
        this.presenceFlags[ 0xc ] = true;
        return this;
    }

    public MsgChatReq clearRemark() {
        this.presenceFlags[ 0xc ] = false;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer _buffer) throws _Exception {
        super.readBytes(_buffer);

        // values: int array
        int value1Length = this.readInt(_buffer);

        // For the list the marker is the element count, and a negative count clears the list.
        if ( value1Length < 0 ) {
            this.clearValues();
        }
        else {
            // every value takes at least one byte of the remaining input
            if ( value1Length > _buffer.remaining() ) {
                throw new BufferUnderflowException();
            }

            // Earlier values are cleared first, then values are placed from index 0 upward.
            this.clearValues();
            // Entries go to indices 0 to count - 1 in order, so setValue grows the array as
            // needed. A count of 0 leaves the list empty, the same as a negative one.
            for ( int i = 0; i < value1Length; i++ ) {
                this.setValue(i, this.readInt(_buffer));
            }
        }

        // serverTime: required int32
        int serverTimeLength = this.readInt(_buffer);
        if ( serverTimeLength < 0 ) {
            // A negative marker on a required field is passed to throwMissingField with the method
            // and wire name, and the field is not set.
            this.throwMissingField("MsgChatReq.readBytes()", "server_time");
        } else {
            this.setServerTime(this.readInt(_buffer));
        }

        // msgType: required int32
        int msgTypeLength = this.readInt(_buffer);
        if ( msgTypeLength < 0 ) {
            this.throwMissingField("MsgChatReq.readBytes()", "msg_type");
        } else {
            this.setMsgType(this.readInt(_buffer));
        }

        // content: optional string
        int contentLength = this.readInt(_buffer);
        if ( contentLength < 0 ) {
            this.clearContent();
        } else {
            this.setContent(this.readString(_buffer));
        }

        // seqNo: optional int64
        int seqNoLength = this.readInt(_buffer);
        if ( seqNoLength < 0 ) {
            this.clearSeqNo();
        } else {
            this.setSeqNo(this.readLong(_buffer));
        }

        // target: optional struct
        int targetLength = this.readInt(_buffer);
        if ( targetLength < 0 ) {
            this.clearTarget();
        } else {
            // Each nested struct is read into a new instance, and the cast result replaces any
            // earlier target.
            this.setTarget(( UserInfoDetail ) this.readMessage(_buffer, new UserInfoDetail()));
        }

        // extra2: optional struct
        int extra2Length = this.readInt(_buffer);
        if ( extra2Length < 0 ) {
            this.clearExtra2();
        } else {
            this.setExtra(( LocationInfo ) this.readMessage(_buffer, new LocationInfo()));
        }

        // media: optional struct
        int mediaLength = this.readInt(_buffer);
        if ( mediaLength < 0 ) {
            this.clearMedia();
        } else {
            this.setMedia(( ExtraInfo ) this.readMessage(_buffer, new ExtraInfo()));
        }

        // remark: optional string
        int remarkLength = this.readInt(_buffer);
        if ( remarkLength < 0 ) {
            this.clearRemark();
        } else {
            this.setRemark(this.readString(_buffer));
        }

    }

    @Override
    public void writeBytes(ByteBuffer _buffer) throws _Exception {
        super.writeBytes(_buffer);

        // values: int array
        if ( !this.hasValues() ) {
            // An empty list is written as -1 rather than 0; readBytes turns either into an empty
            // list.
            _buffer.putInt(-1);
        }
        else {

            int _valueCount = this.getValueCount();
            // The count serves as this field's marker, so unlike the other fields no separate 1 is
            // written.
            _buffer.putInt(_valueCount);

            for ( int i = 0; i < _valueCount; i++ ) {
                this.writeInt(_buffer, this.getValue(i));
            }

        }

        // serverTime: required int32
        if ( !this.hasServerTime() ) {
            // When this branch runs, the base part and the list are already in the buffer, and no
            // marker or value is written for serverTime.
            this.throwMissingField("MsgChatReq.writeBytes()", "server_time");
        } else {
            _buffer.putInt(1);
            this.writeInt(_buffer, this.getServerTime());
        }

        // msgType: required int32
        if ( !this.hasMsgType() ) {
            this.throwMissingField("MsgChatReq.writeBytes()", "msg_type");
        } else {
            _buffer.putInt(1);
            this.writeInt(_buffer, this.getMsgType());
        }

        // content: optional string
        if ( !this.hasContent() ) {
            _buffer.putInt(-1);
        } else {
            _buffer.putInt(1);
            this.writeString(_buffer, this.getContent());
        }

        // seqNo: optional int64
        if ( !this.hasSeqNo() ) {
            _buffer.putInt(-1);
        } else {
            _buffer.putInt(1);
            this.writeLong(_buffer, this.getSeqNo());
        }

        // target: optional struct
        if ( !this.hasTarget() ) {
            _buffer.putInt(-1);
        } else {
            _buffer.putInt(1);
            // The stored object is passed as is; the order target, extra2, media, remark must
            // match readBytes.
            this.writeMessage(_buffer, this.getTarget());
        }

        // extra2: optional struct
        if ( !this.hasExtra2() ) {
            _buffer.putInt(-1);
        } else {
            _buffer.putInt(1);
            this.writeMessage(_buffer, this.getExtra2());
        }

        // media: optional struct
        if ( !this.hasMedia() ) {
            _buffer.putInt(-1);
        } else {
            _buffer.putInt(1);
            this.writeMessage(_buffer, this.getMedia());
        }

        // remark: optional string
        if ( !this.hasRemark() ) {
            _buffer.putInt(-1);
        } else {
            _buffer.putInt(1);
            this.writeString(_buffer, this.getRemark());
        }

    }

}
