/*
 * Callback contract for YLS connection, data and close events forwarded by KernelJni.
 */
package com.vallaria.yoyosang.common.jni;

public interface YlsListener {
    void onConnected(int remoteIp, int remotePort);

    void onData(byte[] buf);

    void onClosed(int remoteIp, int remotePort);
}
