/*
 * Package-private class with no fields or methods.
 */
package zenlabex.vilo.im.ui.camera.listener;

class GestureHolder {

}
