/*
 * An empty package-private class with no fields or methods.
 */
package com.vallaria.jni.gifencoder;

class GifPlaceholder {
}
