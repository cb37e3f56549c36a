/*
 * Base bean for the Tietie entities, adding a helper that passes a URL through the application's
 * toFullUrl method.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

import re.vilo.framework.data.bean.BaseBean;
import re.vilo.framework.ui.BaseApplication;

public class TietieBaseBean extends BaseBean {

    protected static String getUrlReal(String url) {
        // The cast throws ClassCastException if the app context is not a BaseApplication.
        return ((BaseApplication) BaseApplication.getAppContext()).toFullUrl(url);
    }
}
