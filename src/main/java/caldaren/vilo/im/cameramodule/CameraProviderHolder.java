/*
 * Holds the single CameraProvider, created on first access with the application context.
 */
package caldaren.vilo.im.cameramodule;

import re.vilo.framework.ui.BaseApplication;

class CameraProviderHolder {
    static final CameraProvider INSTANCE = new CameraProvider(BaseApplication.getAppContext(), "CameraProviderWithThread");
}
