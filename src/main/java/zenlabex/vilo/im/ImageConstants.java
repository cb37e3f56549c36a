/*
 * Declares a final class with no fields or methods.
 */
package zenlabex.vilo.im;

public final class ImageConstants {
}
