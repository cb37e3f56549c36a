/*
 * Static helpers that turn Protocol objects into raw bytes and back through PacketCodec and the
 * native ProtobufJni conversions, plus a process-wide message id counter and a fixed sequence of 0
 * used as uid.
 */
package zenlabex.vilo.im.logic.publish.qiniu;

import com.vallaria.protocol.PacketCodec;
import com.vallaria.protocol.Protocol;
import com.vallaria.protocol._Exception;
import com.vallaria.yoyosang.common.jni.ProtobufJni;

import re.vilo.framework.logging.Logger;

public class ProtocolUtils {
    public static final String TAG = ProtobufJni.class.getSimpleName();


    private static int counter = 0;
    /**
     * Synchronized so concurrent callers get distinct ids; the first call returns 1.
     */
    public static synchronized int nextId() {
        counter++;
        return counter;
    }

    public static byte[] toBytes(Protocol request) {
        // Every encoded request gets uid 0 here, overwriting any uid set earlier; returns null if
        // encoding throws.
        request.setUid(getDefaultSequence());
        byte[] bytes = null;
        try {
            bytes = ProtobufJni.getInstance().convertJavaBytesToRawBytes(PacketCodec.encode(request));
        } catch (_Exception e) {
            Logger.catchError(TAG, "get bytes" + " From protocol error " + e);
        }
        return bytes;
    }

    /**
     * 从byte[] 解析为 Protocol
     */
    public static Protocol fromBytes(byte[] bytes) {
        // A null native conversion and a decode failure both yield null, so callers must check the
        // result.
        byte[] javabytes = ProtobufJni.getInstance().convertRawBytesToJavaBytes(bytes);
        if (javabytes == null) {
            Logger.catchError(TAG, "processReceivedMessages: the ProtobufJni.convertRawBytesToJavaBytes is null");
            return null;
        }
        Protocol p = null;
        try {
            p = PacketCodec.decode(javabytes);
        } catch (_Exception e) {
            Logger.catchWarn(TAG, "processReceivedMessages: Utils.readProtocol Exception " + e);
        }
        return p;
    }

    public static int getDefaultSequence() {
        return 0;
    }

}
