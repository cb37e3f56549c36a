/*
 * Message kinds; fromOrdinal maps 0 to MSG_ONE and every other int, including 1, to MSG_UNKNOW.
 */
package com.vallaria.jni.avffmpeg;

enum MsgType
{
    MSG_ONE,
    MSG_UNKNOW;

    public static MsgType fromOrdinal(int ordinal)
    {
        MsgType[] events = MsgType.values();
        for (MsgType tm : events) {
            if (tm.ordinal() == ordinal) {
                return tm;
            }
        }
        return MSG_UNKNOW;
    }
}
