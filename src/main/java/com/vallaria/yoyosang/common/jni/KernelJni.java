/*
 * Eagerly created singleton that gives Java access to the native "yoyo" library: device setup, YLS
 * connection control, proxy and CDN URL handling, and byte decoding. Most methods are native or
 * forward straight to a native method. The onYLS* methods pass connection, data and close events
 * on to the single registered YlsListener. The four proxy CDN wrappers check the static
 * enableProxyCdn flag on each call and return the input unchanged, or do nothing, when it is off.
 * The deprecated face methods pack their arguments into arrays before calling native code.
 */
package com.vallaria.yoyosang.common.jni;

import android.content.Context;
import android.media.MediaPlayer;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;

import re.vilo.framework.logging.Logger;

public class KernelJni {

    /**
     * Static and mutable, so changing it affects every later call of the proxy CDN wrappers.
     */
    public static boolean enableProxyCdn = true;
    private final String TAG = KernelJni.class.getSimpleName();

    static {
        System.loadLibrary("yoyo");
        // The instance is built after the library loads, so getInstance returns non-null once the
        // class is initialized.
        sKernalJniInstance = new KernelJni();
    }

    private KernelJni() {
        // Makes sure the ProtobufJni singleton exists whenever this one does.
        ProtobufJni.getInstance();
    }

    private static KernelJni sKernalJniInstance;
    /**
     * Only one listener is held; setting another replaces it, and with null the events are not
     * forwarded.
     */
    private YlsListener mYlsListener = null;

    public static KernelJni getInstance() {
        return sKernalJniInstance;
    }

    public static void setConfigureJniEnvironment(Context context) {
        sKernalJniInstance.configureJniEnvironment(context);
    }

    public native void configureJniEnvironment(Object environment);

    @Deprecated
    public int loadFaceTrackInfo(String[] files, String[] dates, String modelPath) {
        // Two slots per file plus one for the model path. For example, files {a, b} give {a,
        // durationA, b, durationB, modelPath}. Each duration comes from the dates entry at the
        // same index, so dates must be at least as long as files.
        String[] args = new String[files.length * 2 + 1];

        for (int i = 0; i < files.length; ++i) {
            args[2 * i] = files[i];
            args[2 * i + 1] = String.valueOf(this.getVideoFileDuration(dates[i]));
        }

        args[args.length - 1] = modelPath;
        return this.recognitionFace(args);
    }

    @Deprecated
    private native int recognitionFace(String[] args);

    /**
     * Returns 0 when any of the four caught exceptions is thrown; otherwise it returns
     * MediaPlayer's duration in milliseconds.
     */
    private int getVideoFileDuration(String file) {

        int duration = 0;
        MediaPlayer mp = new MediaPlayer();

        try {
            mp.setDataSource(file);
            mp.prepare();
            duration = mp.getDuration();
            mp.stop();
            mp.release();
        } catch (IllegalArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (SecurityException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalStateException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return duration;
    }

    @Deprecated
    public int detectFaceInfo(byte[] data, int dataLen, int width, int height, int format, int facing, double directionX, double directionY, boolean computeFacePos, int maxFacePos, int minFacePos, int draw) {
        // Fixed slot layout for the native side: 0 dataLen, 1 width, 2 height, 3 format, 4 facing,
        // 5–6 direction, 7 computeFacePos as 1.0 or 0.0, 8 maxFacePos, 9 minFacePos, 10 draw. Slot
        // 11 is left at 0.0.
        double[] options = new double[12];
        options[0] = (double) dataLen;
        options[1] = (double) width;
        options[2] = (double) height;
        options[3] = (double) format;
        options[4] = (double) facing;
        options[5] = directionX;
        options[6] = directionY;
        options[7] = computeFacePos ? 1.0D : 0.0D;
        options[8] = (double) maxFacePos;
        options[9] = (double) minFacePos;
        options[10] = (double) draw;
        return this.detectFace(data, options);
    }

    @Deprecated
    private native int detectFace(byte[] data, double[] options);

    @Deprecated
    public native int getFaceTrackInfo(int[] faceInfo, int count, double[] positions, int[] results);

    @Deprecated
    public native int setSaveFileName(String fileName);

    @Deprecated
    public native int flushSaveFile();

    public native int listenUnInstall(String uid, String webApiBaseUrl);

    public native void sendToYLS(byte[] buf, char cmd);

    public native void connectYLS(String addr);

    public native void closeYLS();

    public native boolean isYLSConnected();

    public native boolean isYLSConnecting();

    public native void startYLSHeartbeatTimer();

    public native long logicTimeStamp();

    public native long updateLogicTimeStamp(long timeStamp);

    public native int serverTime();

    public native int computeCheckSum(int offset, long seed1, int magic, int timeStamp, byte[] buf);

    public native int nextMsgID();


    public void setYlsListener(YlsListener listener) {
        this.mYlsListener = listener;
    }

    public void onYLSConnectEvent(int remoteIp, int remotePort) {
        // The int is printed with its high byte first, so bytes 0x01, 0x02, 0x03, 0x04 from high
        // to low print as 1.2.3.4. The unsigned shift keeps the first part within 0–255 without a
        // mask.
        Logger.catchInfo(this.TAG, "onYLSConnectEvent: ip=" + (remoteIp >>> 24) + "." + (remoteIp >>> 16 & 255) + "." + (remoteIp >>> 8 & 255) + "." + (remoteIp & 255) + ", port=" + remotePort);
        if (this.mYlsListener != null) {
            this.mYlsListener.onConnected(remoteIp, remotePort);
        }

    }

    public void onYLSCloseEvent(int remoteIp, int remotePort) {
        if (this.mYlsListener != null) {
            this.mYlsListener.onClosed(remoteIp, remotePort);
        }

    }

    public void onYLSReadEvent(byte[] buf) {
        Logger.catchVerbose(this.TAG, "onYLSReadEvent: length=" + buf.length + "threadID:" + Thread.currentThread().getId());
        if (this.mYlsListener != null) {
            this.mYlsListener.onData(buf);
        }

    }

    //城市参数设置
    public native void setCity(String city);

    public native void setProvince(String province);

    public native void setStreet(String street);

    public native void setLocation(double longitude, double latitude);

    //网络sdk-透明代理
    public native int proxyStart(int cacheSMB);

    public native void proxyCloseUrls();

    public native int proxyCloseUrl(String url, boolean forced);

    public native byte[] proxyLocalURL(String url, int expiration, int typeCode);

    public native byte[] proxyLoadUrlList(String[] urls, int offset, int count);

    public native int proxyPreloadUrl(String url, int mb);

    public native int proxyPrepareCache(String url, int mb);

    public native int proxyPurgeCache();

    public native int proxyPurgeFile(String path);

    /**
     * When the flag is off, the input URL is returned unchanged and the native switch is never
     * called.
     */
    public String getProxyCdnSwitchURL(String inputUrl) {
        if (enableProxyCdn) {
            return proxyCdnSwitchURL(inputUrl);
        }
        return inputUrl;
    }

    public String getProxyCdnResolveURL(String inputUrl, boolean traceCalls) {
        if (enableProxyCdn) {
            return proxyCdnResolveURL(inputUrl, traceCalls);
        }
        return inputUrl;
    }

    /**
     * When the flag is off, the status update is silently skipped.
     */
    public void setProxyCdnUpdateDownloadStatus(String resolveUrl, boolean isCdn) {
        if (enableProxyCdn) {
            proxyCdnUpdateDownloadStatus(resolveUrl, isCdn);
        }
    }

    public void setProxyCdnProxyList(String[] proxyCdnIpList) {
        if (enableProxyCdn) {
            proxyCdnSetProxyList(proxyCdnIpList);
        }
    }

    private native String proxyCdnSwitchURL(String originURL);

    private native String proxyCdnResolveURL(String url, boolean traceCalls);

    private native void proxyCdnUpdateDownloadStatus(String resolveUrl, boolean isCdn);

    private native void proxyCdnSetProxyList(String[] proxyCdnIpList);

    //RC4加解密
    public native byte[] decodeBytes(byte[] buf, String root);

    public native void decodeBytesInPlace(byte[] buf, String root);

    public native byte[] decodeFile(String path, String root);

    public native void setupRC4ForYLS(byte[] key, int off, int len);

}
