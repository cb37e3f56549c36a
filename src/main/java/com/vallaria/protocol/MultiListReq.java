/*
 * Models a request with an optional int offset and two independent growable lists: VideoInfoDetail
 * items in itemsA and UserInfoDetail items in itemsB. The offset lives in presenceFlags slot 4.
 * Slots 5 and 6 are never touched, because each list tracks its presence by its own count. The two
 * lists follow the same growth and clearing rules but share no storage. Serialization follows the
 * parent's fields with the offset, then itemsA, then itemsB. Each list is a count (or -1 when
 * empty) followed by its messages, and readBytes restores each list by clearing it and refilling
 * from index 0.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class MultiListReq extends Protocol {

    public MultiListReq() {
        presenceFlags = new boolean[7];//number of public fields + 4
        for (int i = 0; i < 7; i++) {
            presenceFlags[i] = false;
        }

        setUri(44);
    }

    /**
     * offset
     */
    private int offset = 0;

    public boolean hasOffset() {

        return presenceFlags[4];
    }

    public int getOffset() {

        return presenceFlags[4] ? offset : 0;
    }

    public MultiListReq setOffset(int __param) {
        offset = __param;
        presenceFlags[4] = true;

        return this;
    }

    public MultiListReq clearOffset() {
        presenceFlags[4] = false;

        return this;
    }

    /**
     * videos
     */
    private VideoInfoDetail[] itemsA = new VideoInfoDetail[4];
    /**
     * itemsACount is one past the highest index set in itemsA, and itemsACapacity is that array's
     * length.
     */
    private int itemsACount = 0;
    private int itemsACapacity = 4;

    public boolean hasItemsA() {

        return itemsACount > 0;
    }

    public int getItemsACount() {

        return itemsACount;
    }

    public VideoInfoDetail getItemA(int __index) {

        return (__index >= 0 && __index < itemsACount) ? itemsA[__index] : null;
    }

    public MultiListReq setItemA(int __index, VideoInfoDetail __param) {

        // Grows to (index + 1) * 2 only when the index reaches capacity: index 4 at capacity 4
        // gives 10 slots, and the first itemsACount entries are copied.
        if (__index >= itemsACapacity) {
            int __count = (__index + 1) * 2;
            VideoInfoDetail[] __param_array = new VideoInfoDetail[__count];
            for (int i = 0; i < itemsACount; i++) {
                __param_array[i] = itemsA[i];
            }
            itemsA = __param_array;
            itemsACapacity = __count;
        }

        itemsA[__index] = __param;
        // The count only rises here, so setting index 2 on a count of 5 keeps it at 5; only
        // clearItemsA lowers it.
        if (itemsACount <= __index) {
            itemsACount = __index + 1;
        }

        return this;
    }

    public MultiListReq clearItemsA() {
        for (int i = 0; i < itemsACount; i++) {
            itemsA[i] = null;
        }

        itemsACount = 0;

        return this;
    }


    /**
     * users
     */
    private UserInfoDetail[] itemsB = new UserInfoDetail[4];
    private int itemsBCount = 0;
    private int itemsBCapacity = 4;

    public boolean hasItemsB() {

        return itemsBCount > 0;
    }

    public int getItemsBCount() {

        return itemsBCount;
    }

    public UserInfoDetail getItemB(int __index) {

        return (__index >= 0 && __index < itemsBCount) ? itemsB[__index] : null;
    }

    public MultiListReq setItemB(int __index, UserInfoDetail __param) {

        // Uses the same growth rule as itemsA: index 6 at capacity 4 yields 14 slots.
        if (__index >= itemsBCapacity) {
            int __count = (__index + 1) * 2;
            UserInfoDetail[] __param_array = new UserInfoDetail[__count];
            for (int i = 0; i < itemsBCount; i++) {
                __param_array[i] = itemsB[i];
            }
            itemsB = __param_array;
            itemsBCapacity = __count;
        }

        itemsB[__index] = __param;
        if (itemsBCount <= __index) {
            itemsBCount = __index + 1;
        }

        return this;
    }

    public MultiListReq clearItemsB() {
        // Nulls the used slots so no old UserInfoDetail stays referenced, but keeps the array at
        // its grown capacity.
        for (int i = 0; i < itemsBCount; i++) {
            itemsB[i] = null;
        }

        itemsBCount = 0;

        return this;
    }

    @Override
    public void readBytes(ByteBuffer __readbuffer) throws _Exception {
        super.readBytes(__readbuffer);
        //read: int offset
        int __length = readInt(__readbuffer);
        if (__length < 0) {
            clearOffset();
        } else {
            setOffset(readInt(__readbuffer));
        }

        //read: array VideoInfoDetail items
        int __count = readInt(__readbuffer);
        // A negative count and a count of 0 both leave itemsA empty.
        if (__count < 0) {
            clearItemsA();
        } else {
            // The list is cleared, then items are set at indexes 0 to count - 1.
            clearItemsA();
            for (int i = 0; i < __count; i++) {
                VideoInfoDetail _detail = (VideoInfoDetail) readMessage(__readbuffer, new VideoInfoDetail());
                setItemA(i, _detail);
            }
        }

        //read: array UserInfoDetail items
        int __count2 = readInt(__readbuffer);
        if (__count2 < 0) {
            clearItemsB();
        } else {
            // Clearing before the loop drops old entries past the new count, so reading 2 users
            // over a list of 4 leaves a count of 2.
            clearItemsB();
            for (int i = 0; i < __count2; i++) {
                UserInfoDetail _detail = (UserInfoDetail) readMessage(__readbuffer, new UserInfoDetail());
                setItemB(i, _detail);
            }
        }
    }

    @Override
    public void writeBytes(ByteBuffer __writebuffer) throws _Exception {
        super.writeBytes(__writebuffer);
        //write: int offset
        if (!hasOffset()) {
            __writebuffer.putInt(-1);
        } else {
            __writebuffer.putInt(1);
            writeInt(__writebuffer, getOffset());
        }

        //write: array VideoInfoDetail items
        boolean _result = hasItemsA();
        // An empty itemsA is sent as -1 rather than 0, so the receiver cannot tell an empty list
        // from an absent one.
        if (!_result) {
            __writebuffer.putInt(-1);
        } else {
            int _count = getItemsACount();
            __writebuffer.putInt(_count);
            for (int i = 0; i < _count; i++) {
                VideoInfoDetail _content = getItemA(i);
                writeMessage(__writebuffer, _content);
            }
        }

        //write: array UserInfoDetail items
        if (!hasItemsB()) {
            // itemsB is checked on its own count, so one list can be sent as -1 while the other
            // carries entries.
            __writebuffer.putInt(-1);
        } else {
            int _count = getItemsBCount();
            __writebuffer.putInt(_count);
            for (int i = 0; i < _count; i++) {
                UserInfoDetail _content = getItemB(i);
                writeMessage(__writebuffer, _content);
            }
        }
    }
}
