// Robolectric shadow standing in for libyoyo's packet transform behind
// com.vallaria.yoyosang.common.jni.ProtobufJni (the native library is not here): the stand-in
// server (stubserver.ContentServer) takes packets as PacketCodec writes them, so the transform is
// the identity on both ends and nothing is decoded.
package com.vallaria.shadows;

import com.vallaria.yoyosang.common.jni.ProtobufJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ProtobufJni.class)
public class ShadowProtobufJni {

    @Implementation
    protected byte[] convertJavaBytesToRawBytes(byte[] bytes) {
        return bytes;
    }

    @Implementation
    protected byte[] convertRawBytesToJavaBytes(byte[] bytes) {
        return bytes;
    }
}
