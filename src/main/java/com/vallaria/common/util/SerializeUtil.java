/*
 * Round-trips objects through Java serialization using in-memory byte arrays. Both methods log any
 * exception and return null, so a null from deserialize may mean a failure or a serialized null.
 */
package com.vallaria.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import re.vilo.framework.logging.Logger;

/**
 * Simple implementation of serializing mechanism
 */
public class SerializeUtil {
    /**
     * Serialize an object to uninterpreted bytes
     */
    public static byte[] serialize(Object obj) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // If any object in the graph is not Serializable, this throws and the method returns
            // null.
            objectOutputStream.writeObject(obj);
            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            Logger.catchException("SerializeUtil", e);
            return null;
        }
    }

    /**
     * Deserialize bytes to an object
     */
    public static Object deserialize(byte[] sources) {
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(sources);
            // The constructor reads the stream header, so bytes that serialization did not produce
            // fail here.
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            return objectInputStream.readObject();
        } catch (Exception e) {
            Logger.catchException("SerializeUtil", e);
            return null;
        }
    }

}
