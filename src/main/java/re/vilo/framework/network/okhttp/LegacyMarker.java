package re.vilo.framework.network.okhttp;

/**
 * Deprecated marker interface, do not use.
 */
@Deprecated
public interface LegacyMarker {
}
