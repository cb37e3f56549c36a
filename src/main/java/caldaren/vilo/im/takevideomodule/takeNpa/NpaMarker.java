/*
 * Declares an empty package-private class with no fields or methods.
 */
package caldaren.vilo.im.takevideomodule.takeNpa;

@SuppressWarnings("unused")
class NpaMarker {
}
