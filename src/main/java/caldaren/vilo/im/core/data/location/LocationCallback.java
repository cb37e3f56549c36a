/*
 * Empty type passed unchanged from LocationHelper.requestLocation to the source's requestLocation.
 */
package caldaren.vilo.im.core.data.location;

public interface LocationCallback {
}
