/*
 * Static logging helpers for the GPU image code, all logging under the shared tag TAG.
 * checkGlError reads the current GLES error flag with glGetError and maps it to its constant name
 * through glErrorToString. It then logs the result as an error or as info, depending on whether a
 * flag was set. A static callCount numbers every check, so log lines can be put in order.
 * glGetError only reports meaningfully on a thread with a current GL context.
 */
package caldaren.vilo.im.gpuimagemodule.util;

import android.opengl.GLES20;

import re.vilo.framework.logging.Logger;

public class GlErrorLog {
    public static void verbose(String tag) {
    }

    public static void warn(String tag) {
    }

    public static void info(String tag) {
        Logger.catchInfo(TAG, "-info- " + tag);
    }

    public static void logInfo(Object sender, String tag) {
        Logger.catchInfo(TAG, sender.getClass().getName() + " -info- " + tag);
    }

    public static void wtf(String tag) {
    }

    public static void logError(Object sender, String tag) {
        Logger.catchError(TAG, sender.getClass().getName() + " -error- " + tag);
    }

    /**
     * Evaluates to gpuimage_j.
     */
    public static String TAG = "gpuimage_" + "j";

    /**
     * Any code outside the five listed constants yields "unknown error: " followed by the raw
     * value.
     */
    public static String glErrorToString(int error) {
        String e;
        switch (error) {
            case GLES20.GL_NO_ERROR:
                e = "GL_NO_ERROR";
                break;
            case GLES20.GL_INVALID_ENUM:
                e = "GL_INVALID_ENUM";
                break;
            case GLES20.GL_INVALID_VALUE:
                e = "GL_INVALID_VALUE";
                break;
            case GLES20.GL_INVALID_OPERATION:
                e = "GL_INVALID_OPERATION";
                break;
            case GLES20.GL_OUT_OF_MEMORY:
                e = "GL_OUT_OF_MEMORY";
                break;
            default:
                e = "unknown error: " + error;
                break;
        }
        return e;
    }

    private static int callCount;

    /**
     * Runs the GL error check with the fixed prefix -debug.
     */
    public static void debug(String msg) {
        checkGlError("-debug", msg);
    }

    /**
     * The TAG parameter shadows the field and only prefixes the message; the entry is always
     * logged under GlErrorLog.TAG. glGetError returns and clears one flag per call, so each check
     * reports at most one pending error.
     */
    public static void checkGlError(String TAG, String msg) {
        String brand = TAG + " " + msg;
        int error = GLES20.glGetError();
        String errorStr = glErrorToString(error);

        String errorMsg;
        if (error != GLES20.GL_NO_ERROR) {
            errorMsg = callCount + " tn:" + Thread.currentThread().getName() + " : -error-" + brand + " " + errorStr;
            Logger.catchError(GlErrorLog.TAG, errorMsg);
        } else {
            errorMsg = callCount + " tn:" + Thread.currentThread().getName() + " : " + brand + " " + errorStr;
            Logger.catchInfo(GlErrorLog.TAG, errorMsg);
        }

        // Incremented after logging, so the first check prints 0.
        callCount++;
    }
}
