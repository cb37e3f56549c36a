/*
 * Declares a final, empty subclass of aa with no added members.
 */
package kotlin.text;

public final class s extends aa {
}
