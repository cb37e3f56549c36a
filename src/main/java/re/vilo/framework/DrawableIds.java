/*
 * Holds one fixed integer constant exposed as a drawable identifier.
 */
package re.vilo.framework;

public final class DrawableIds {
    public static final int drawableId = 0x7f020031;
}
