/*
 * Holds the single HomeWebpUtils instance, created when this holder class is initialized and
 * returned by HomeWebpUtils.getInstance.
 */
package zenlabex.vilo.im.logic.home;

class HomeWebpHolder {
    static HomeWebpUtils INSTANCE = new HomeWebpUtils();
}
