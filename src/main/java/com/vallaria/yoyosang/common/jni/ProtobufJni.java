/*
 * Eagerly created singleton that exposes two native byte-array conversions running in opposite
 * directions.
 */
package com.vallaria.yoyosang.common.jni;

public class ProtobufJni {

    private static ProtobufJni instance = new ProtobufJni();

    private ProtobufJni() {
    }

    public static synchronized ProtobufJni getInstance() {
        return instance;
    }

    public native byte[] convertRawBytesToJavaBytes(byte[] byteArr);

    public native byte[] convertJavaBytesToRawBytes(byte[] byteArr);
}
