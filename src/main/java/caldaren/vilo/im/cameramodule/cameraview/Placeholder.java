/*
 * Empty package-private class with only a no-argument constructor.
 */
package caldaren.vilo.im.cameramodule.cameraview;

class Placeholder {

    Placeholder() {
    }
}
