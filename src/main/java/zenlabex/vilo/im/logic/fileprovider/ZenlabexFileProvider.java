/*
 * Subclasses the support library FileProvider with no added behavior, giving the app a distinct
 * provider class.
 */
package zenlabex.vilo.im.logic.fileprovider;

import android.support.v4.content.FileProvider;

public class ZenlabexFileProvider extends FileProvider {
}
