package caldaren.vilo.im.gpuimagemodule.filter.face;

import android.content.Context;

import java.io.InputStream;

import re.vilo.framework.logging.Logger;

/**
 * Checks that the face SDK's licence file ships in the assets and is not empty.
 */
public class LicenseChecker {
    private static final String LICENSE_FILE = "SenseME.lic";

    public static boolean check(Context context) {
        if (context == null) {
            return false;
        }
        try (InputStream in = context.getAssets().open(LICENSE_FILE)) {
            // Only the first byte is read. An empty file gives -1 and fails, and a missing file
            // throws and fails.
            return in.read() >= 0;
        } catch (Exception e) {
            Logger.catchException("LicenseChecker", e);
            return false;
        }
    }
}
