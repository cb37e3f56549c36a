/*
 * Holds one fixed integer constant exposed as a layout identifier.
 */
package re.vilo.framework;

public final class LayoutIds {
    public static final int layoutId = 0x7f070038;
}
