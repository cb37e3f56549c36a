/*
 * Wraps one decoded protocol ack as a ParentPBObject: parse decodes the bytes returned by
 * getBytes, rejects uri 98 as an invalid message type, and otherwise stores the ack with code
 * 50001, while the type string set through setType makes getKey distinct per request kind.
 */
package zenlabex.vilo.im.logic.publish.qiniu;

import com.vallaria.protocol.Protocol;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.ParentPBObject;

public class BaseAckWrap<T extends Protocol> extends ParentPBObject {
    public String mType;
    public String TAG = "BaseAckWrap";
    public T ack = null;

    @Override
    public String getKey() {
        return "re.vilo.im.logic.model.protocol.base.BaseAckWrap_" + mType;
    }

    public BaseAckWrap setType(String type) {
        this.mType = type;
        return this;
    }

    @Override
    public void parse(String url) {
        T t = null;
        try {
            // The cast is unchecked under erasure, so an ack of the wrong type fails only where a
            // caller uses its fields.
            t = (T) ProtocolUtils.fromBytes(getBytes(url));
            if (t != null && t.getUri() == 98) {
                setErrorCode(-908);
                setErrorDescription("ERROR_UNKNOWN_ERROR, Protocol.Type.MsgType_Invalid");
                Logger.catchError(TAG, "Protocol.Type.MsgType_Invalid");
                return;
            }
            if (t != null) {
                ack = t;
                setErrorCode(50001);
                setErrorDescription("PARSE_OK");
            }
        } catch (Exception e) {
            setErrorCode(-908);
            setErrorDescription("parse, ERROR_UNKNOWN_ERROR");
            Logger.catchErrorWithThrowable(TAG, getErrorDescription(), e);
        }
    }
}
