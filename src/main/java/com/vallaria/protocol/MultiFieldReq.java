/*
 * Models a request with three optional ints (offset, flag value and limit) plus a growable list of
 * AdvertInfo items. The ints use presenceFlags slots 4, 6 and 7. This class never touches slot 5,
 * because the list tracks presence through itemCount. Each int has set and clear methods, and a
 * cleared int reads back as 0. After the parent's fields, writeBytes emits offset, items, flag
 * value and limit in that order, each int as a marker then its value and the list as a count then
 * its messages. readBytes must read them in the same order.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class MultiFieldReq extends Protocol {

    public MultiFieldReq() {
        presenceFlags = new boolean[8];//number of public fields + 4
        for (int i = 0; i < 8; i++) {
            presenceFlags[i] = false;
        }

        setUri(25);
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

    public MultiFieldReq setOffset(int __param) {
        offset = __param;
        presenceFlags[4] = true;

        return this;
    }

    public MultiFieldReq clearOffset() {
        presenceFlags[4] = false;

        return this;
    }

    /**
     * Items
     */
    private AdvertInfo[] items = new AdvertInfo[4];
    /**
     * itemCount is one past the highest index set, and itemCapacity always equals the length of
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

    public AdvertInfo getItem(int __index) {

        return (__index >= 0 && __index < itemCount) ? items[__index] : null;
    }

    public MultiFieldReq setItem(int __index, AdvertInfo __param) {

        // Capacity grows only when the index reaches it, to (index + 1) * 2; index 9 at capacity 4
        // gives 20 slots, and only itemCount entries are copied.
        if (__index >= itemCapacity) {
            int __count = (__index + 1) * 2;
            AdvertInfo[] __param_array = new AdvertInfo[__count];
            for (int i = 0; i < itemCount; i++) {
                __param_array[i] = items[i];
            }
            items = __param_array;
            itemCapacity = __count;
        }

        items[__index] = __param;
        // A set within the current count replaces the entry in place; beyond it, the count becomes
        // index + 1 and any skipped slots stay null.
        if (itemCount <= __index) {
            itemCount = __index + 1;
        }

        return this;
    }

    public MultiFieldReq clearItems() {
        for (int i = 0; i < itemCount; i++) {
            items[i] = null;
        }

        itemCount = 0;

        return this;
    }

    /**
     * flag
     */
    private int flagValue = 0;

    public boolean hasFlagValue() {

        return presenceFlags[6];
    }

    public int getFlagValue() {

        return presenceFlags[6] ? flagValue : 0;
    }

    public MultiFieldReq setFlagValue(int __param) {
        flagValue = __param;
        presenceFlags[6] = true;

        return this;
    }

    /**
     * Leaves flagValue in place; getFlagValue returns 0 and writeBytes emits -1 until the flag is
     * set again.
     */
    public MultiFieldReq clearFlagValue() {
        presenceFlags[6] = false;

        return this;
    }

    /**
     * limit
     */
    private int limit = 0;

    public boolean hasLimit() {

        return presenceFlags[7];
    }

    public int getLimit() {

        return presenceFlags[7] ? limit : 0;
    }

    public MultiFieldReq setLimit(int __param) {
        limit = __param;
        presenceFlags[7] = true;

        return this;
    }

    public MultiFieldReq clearLimit() {
        presenceFlags[7] = false;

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
        if (__count < 0) {
            clearItems();
        } else {
            // Clearing first drops any entries beyond the incoming count, so reading 3 items over
            // a list of 5 leaves a count of 3, not 5.
            clearItems();
            for (int i = 0; i < __count; i++) {
                AdvertInfo _detail = (AdvertInfo) readMessage(__readbuffer, new AdvertInfo());
                setItem(i, _detail);
            }
        }

        //read: int flag
        int __length2 = readInt(__readbuffer);
        if (__length2 < 0) {
            clearFlagValue();
        } else {
            setFlagValue(readInt(__readbuffer));
        }

        //read: int limit
        int __length3 = readInt(__readbuffer);
        if (__length3 < 0) {
            clearLimit();
        } else {
            setLimit(readInt(__readbuffer));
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
            // An empty list is sent as -1, so the receiver cannot tell it from an absent list.
            __writebuffer.putInt(-1);
        } else {
            int _count = getItemCount();
            __writebuffer.putInt(_count);
            for (int i = 0; i < _count; i++) {
                AdvertInfo _content = getItem(i);
                writeMessage(__writebuffer, _content);
            }
        }

        //write: int flag
        if (!hasFlagValue()) {
            __writebuffer.putInt(-1);
        } else {
            __writebuffer.putInt(1);
            writeInt(__writebuffer, getFlagValue());
        }

        //write: int limit
        if (!hasLimit()) {
            // A cleared limit is sent as -1, and readBytes then calls clearLimit on the receiving
            // side.
            __writebuffer.putInt(-1);
        } else {
            __writebuffer.putInt(1);
            writeInt(__writebuffer, getLimit());
        }
    }
}
