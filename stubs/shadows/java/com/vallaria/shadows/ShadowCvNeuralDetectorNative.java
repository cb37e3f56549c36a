// Robolectric shadow standing in for the native cat-face detector behind
// caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvNeuralDetectorNative (its library and
// cat_cnn model are not here): a detection finds no cat face and reports that, as the library does,
// through the class's own dataEventFromNative callback to the object that nativeSetup registered.
package com.vallaria.shadows;

import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvNeuralDetectorNative;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(CvNeuralDetectorNative.class)
public class ShadowCvNeuralDetectorNative {
    private Object weakThis;

    @Implementation
    protected int nativeSetup(Object weakObj) {
        weakThis = weakObj;
        return 0;
    }

    @Implementation
    protected int detect(ByteBuffer imageRGBA, int width, int height, double timeStamp) {
        // MSG_DETECT_INFO (ordinal 0) with a face count of 0
        ReflectionHelpers.callStaticMethod(CvNeuralDetectorNative.class, "dataEventFromNative",
                ClassParameter.from(Object.class, weakThis), ClassParameter.from(int.class, 0),
                ClassParameter.from(byte[].class, new byte[0]), ClassParameter.from(int.class, 0),
                ClassParameter.from(float[].class, new float[0]), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0), ClassParameter.from(double.class, timeStamp),
                ClassParameter.from(int.class, 0));
        return 0;
    }
}
