/*
 * Package-private callback with a single no-argument run method.
 */
package caldaren.vilo.im.editmodule.sticker;

interface SimpleCallback {
    void run();
}
