/*
 * Declares an empty public class with no fields or methods.
 */
package zenlabex.vilo.im.logic.effects;

public class Placeholder {
}
