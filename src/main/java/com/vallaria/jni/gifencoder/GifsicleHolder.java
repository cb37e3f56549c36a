/*
 * Holds the single Gifsicle instance, created when this class is initialized.
 */
package com.vallaria.jni.gifencoder;

class GifsicleHolder {
    static final Gifsicle instance = new Gifsicle();
}
