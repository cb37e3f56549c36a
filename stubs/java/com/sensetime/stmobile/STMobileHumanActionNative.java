// Stand-in for SenseTime STMobile's STMobileHumanActionNative (closed-source, ARM-only native
// face tracker, not served). Face landmarks are not rebuilt: every detection finds no face.
package com.sensetime.stmobile;

import android.content.res.AssetManager;

import java.nio.ByteBuffer;

import com.sensetime.stmobile.model.STHumanAction;

public class STMobileHumanActionNative {

    public int createInstanceFromAssetFile(String modelPath, int config, AssetManager assetManager) {
        return 0;
    }

    public int setParam(int type, float value) {
        return 0;
    }

    public STHumanAction humanActionDetect1(ByteBuffer image, int format, long config, int rotate,
            int width, int height) {
        return new STHumanAction();
    }

    public int reset() {
        return 0;
    }

    public void destroyInstance() {
    }
}
