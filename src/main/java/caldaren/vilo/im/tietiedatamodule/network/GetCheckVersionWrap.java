/*
 * Request object whose parse step only checks whether a response body arrived and stores nothing
 * from it. It sets code 50000 for a non-empty body and -800 otherwise. The constructor URL serves
 * as its key.
 */
package caldaren.vilo.im.tietiedatamodule.network;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.ParentPBObject;
import re.vilo.framework.utils.StringUtils;

public class GetCheckVersionWrap extends ParentPBObject {

    protected final String TAG = "GetCheckVersionWrap";

    private String mCheckVersionUrl;

    public GetCheckVersionWrap(String url) {
        mCheckVersionUrl = url;
    }


    @Override
    public void parse(String content) {
        try {
            if (!StringUtils.isEmpty(content)) {
                setErrorCode(50000);
            } else {
                setErrorCode(-800);
            }
        } catch (Exception e) {
            Logger.catchException(TAG ,e);
            // An exception thrown during the check also ends as -800, the same code as an empty
            // body.
            setErrorCode(-800);
        }
    }

    @Override
    public String getKey() {
        return mCheckVersionUrl;
    }
}
