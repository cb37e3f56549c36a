/*
 * Declares an empty final class with no fields or methods.
 */
package re.vilo.framework;

public final class FrameworkPlaceholder {
}
