package caldaren.vilo.im.data.location.manager;

import caldaren.vilo.im.core.data.location.LocationCallback;

/**
 * Callback of a place search, handed to the location source with the request.
 */
public interface LocationSearchCallback extends LocationCallback {
}
