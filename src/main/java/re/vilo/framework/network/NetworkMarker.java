/*
 * Declares an empty marker interface with no methods to implement.
 */
package re.vilo.framework.network;

public interface NetworkMarker {
}
