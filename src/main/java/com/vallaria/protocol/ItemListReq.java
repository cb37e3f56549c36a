/*
 * Models a request with an optional int offset and a growable list of TopicInfo items. The offset
 * uses presenceFlags slot 4 and has a clear method. The list tracks its presence by itemCount
 * alone, so an empty list and an absent one look the same. After the parent's fields, writeBytes
 * writes the offset as a marker plus value, then the list as a count (or -1 when empty) followed
 * by each item. readBytes reads them in the same order.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class ItemListReq extends Protocol {

    public ItemListReq() {
        presenceFlags = new boolean[6];//number of public fields + 4
        for (int i = 0; i < 6; i++) {
            presenceFlags[i] = false;
        }

        setUri(46);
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

    public ItemListReq setOffset(int __param) {
        offset = __param;
        presenceFlags[4] = true;

        return this;
    }

    public ItemListReq clearOffset() {
        presenceFlags[4] = false;

        return this;
    }

    /**
     * Items
     */
    private TopicInfo[] items = new TopicInfo[4];
    /**
     * itemCount is one past the highest index set, and itemCapacity is the current length of
     * items.
     */
    private int itemCount = 0;
    private int itemCapacity = 4;

    public boolean hasItems() {

        return itemCount > 0;
    }

    public int getItemCount() {

        return itemCount;
    }

    public TopicInfo getItem(int __index) {

        return (__index >= 0 && __index < itemCount) ? items[__index] : null;
    }

    public ItemListReq setItem(int __index, TopicInfo __param) {

        // Growth sets capacity to twice the index plus one: setting index 4 at capacity 4 gives
        // (4+1)*2 = 10 slots, and the first itemCount entries are copied across. A negative index
        // raises ArrayIndexOutOfBoundsException at the store below.
        if (__index >= itemCapacity) {
            int __count = (__index + 1) * 2;
            TopicInfo[] __param_array = new TopicInfo[__count];
            for (int i = 0; i < itemCount; i++) {
                __param_array[i] = items[i];
            }
            items = __param_array;
            itemCapacity = __count;
        }

        items[__index] = __param;
        // Setting past the end extends the count over any gap: index 6 on a count of 2 makes the
        // count 7, leaving slots 2 to 5 null.
        if (itemCount <= __index) {
            itemCount = __index + 1;
        }

        return this;
    }

    public ItemListReq clearItems() {
        // Nulls only the used slots and keeps the grown array and its capacity.
        for (int i = 0; i < itemCount; i++) {
            items[i] = null;
        }

        itemCount = 0;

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

        //read: array Items
        int __count = readInt(__readbuffer);
        // A negative count clears the list; otherwise the list is cleared and entries 0 to
        // count - 1 are filled.
        if (__count < 0) {
            clearItems();
        } else {
            clearItems();
            for (int i = 0; i < __count; i++) {
                TopicInfo _detail = (TopicInfo) readMessage(__readbuffer, new TopicInfo());
                setItem(i, _detail);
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

        //write: array Items
        if (!hasItems()) {
            // An empty list is written as -1 rather than 0, and readBytes turns either value into
            // an empty list.
            __writebuffer.putInt(-1);
        } else {
            int _count = getItemCount();
            __writebuffer.putInt(_count);
            for (int i = 0; i < _count; i++) {
                TopicInfo _content = getItem(i);
                writeMessage(__writebuffer, _content);
            }
        }
    }
}
