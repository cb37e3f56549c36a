/*
 * Base for the download managers, giving them resolveUrl, which asks the native CDN proxy for the
 * address to download from; both branches pass the flag's own value.
 */
package caldaren.vilo.im.tietiedatamodule.download;

import com.vallaria.yoyosang.common.jni.KernelJni;

public class DownloadHelper {

    protected static String resolveUrl(String url, boolean accelerate) {
        if (accelerate) {
            return KernelJni.getInstance().getProxyCdnResolveURL(url, accelerate);
        }
        return KernelJni.getInstance().getProxyCdnResolveURL(url, false);
    }

}
