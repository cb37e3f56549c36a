/*
 * Holds a single YoYoAV instance, created when this class initializes.
 */
package com.vallaria.jni.avffmpeg;

class AvHolder {
    static final YoYoAV av = new YoYoAV();
}
