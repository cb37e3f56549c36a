/*
 * Request object keyed by a URL that is supplied after construction. Its parse step keeps none of
 * the content and only sets a status: 50000 when StringUtils.isEmpty rejects the body, and -800
 * when the body is empty or the check throws.
 */
package caldaren.vilo.im.tietiedatamodule.network;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.network.ParentPBObject;
import re.vilo.framework.utils.StringUtils;

public class GetTieTieItemJsonDataObject extends ParentPBObject {

    protected final String TAG = "GetTieTieItemJsonDataObject";

    private String mUrl = "";

    public GetTieTieItemJsonDataObject() {
    }


    /**
     * Returns this so the URL can be set in a chain right after the no-argument constructor. Until
     * it is called, getKey returns the field's initial value.
     */
    public GetTieTieItemJsonDataObject setUrl(String url) {
        mUrl = url;
        return this;
    }

    @Override
    public String getKey() {
        return mUrl;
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
            setErrorCode(-800);
        }
    }

}
