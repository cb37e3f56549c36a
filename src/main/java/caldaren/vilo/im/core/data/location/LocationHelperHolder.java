/*
 * Initialization-on-demand holder: its static field is created when LocationHelper.getInstance
 * first touches the class.
 */
package caldaren.vilo.im.core.data.location;

class LocationHelperHolder {
    static final LocationHelper INSTANCE = new LocationHelper();
}
