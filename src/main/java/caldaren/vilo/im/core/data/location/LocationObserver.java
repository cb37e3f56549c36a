/*
 * Empty type that LocationHelper implements so it can register with its LocationSource through
 * setObserver.
 */
package caldaren.vilo.im.core.data.location;

public interface LocationObserver {

}
