/*
 * Encodes and decodes a Protocol-derived request with three fields: a string agent, an optional
 * nested account and a nested checksum, tracked by slots 4 to 6 of the inherited presenceFlags.
 * writeBytes runs the superclass encoding first, then writes each field as a 4-byte marker plus
 * its value, and readBytes reads them back in the same order. agent and checksum have no clear
 * methods and throw _Exception through throwMissingField when absent in either direction. account
 * is cleared on a negative marker.
 */
package com.vallaria.protocol;

import java.nio.ByteBuffer;

public class YoyoSwitchReq extends Protocol {
    private String agent = null;
    private LocationInfo account = null;
    private CheckSumInfo checksum = null;

    public YoyoSwitchReq() {
        presenceFlags = new boolean[7];
        for (int i = 0; i < 7; i++) {
            presenceFlags[i] = false;
        }
        setUri(23);
    }

    public boolean hasAgent() {
        return presenceFlags[4];
    }

    public String getAgent() {
        return (presenceFlags[4] ? agent : null);
    }

    /**
     * null is accepted and counts as present. The marker is written, writeString emits -1, and
     * reading gives back a present agent with a null value, so the required check covers the flag,
     * not the value.
     */
    public YoyoSwitchReq setAgent(String v) {
        agent = v;
        presenceFlags[4] = true;
        return this;
    }

    public boolean hasAccount() {
        return presenceFlags[5];
    }

    public LocationInfo getAccount() {
        return (presenceFlags[5] ? account : null);
    }

    public YoyoSwitchReq setAccount(LocationInfo v) {
        account = v;
        presenceFlags[5] = true;
        return this;
    }

    public YoyoSwitchReq clearAccount() {
        presenceFlags[5] = false;
        return this;
    }

    public boolean hasChecksum() {
        return presenceFlags[6];
    }

    public CheckSumInfo getChecksum() {
        return (presenceFlags[6] ? checksum : null);
    }

    public YoyoSwitchReq setChecksum(CheckSumInfo v) {
        checksum = v;
        presenceFlags[6] = true;
        return this;
    }

    @Override
    public void readBytes(ByteBuffer buffer) throws _Exception {
        super.readBytes(buffer);
        {
            var length = readInt(buffer);
            if (length < 0) {
                throwMissingField("YoyoSwitchReq.readBytes()", "agent");
            } else {
                setAgent(readString(buffer));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                clearAccount();
            } else {
                // An account set to null is written as marker 1 plus a -1 length, and it comes
                // back as present with a null value, since readMessage returns null.
                setAccount((LocationInfo) (readMessage(buffer, new LocationInfo())));
            }
        }

        {
            var length = readInt(buffer);
            if (length < 0) {
                throwMissingField("YoyoSwitchReq.readBytes()", "checksum");
            } else {
                setChecksum((CheckSumInfo) (readMessage(buffer, new CheckSumInfo())));
            }
        }
    }

    @Override
    public void writeBytes(ByteBuffer buffer) throws _Exception {
        super.writeBytes(buffer);

        if (!hasAgent()) {
            throwMissingField("YoyoSwitchReq.writeBytes()", "agent");
        } else {
            buffer.putInt(1);
            writeString(buffer, getAgent());
        }

        if (!hasAccount()) {
            buffer.putInt(-1);
        } else {
            buffer.putInt(1);
            writeMessage(buffer, getAccount());
        }

        if (!hasChecksum()) {
            throwMissingField("YoyoSwitchReq.writeBytes()", "checksum");
        } else {
            buffer.putInt(1);
            // writeMessage adds the nested message's own length prefix after the marker, and
            // readMessage uses that prefix to keep CheckSumInfo decoding within those bytes.
            writeMessage(buffer, getChecksum());
        }
    }

}
