/*
 * Empty package-private class that declares no fields, constructors or methods.
 */
package zenlabex.vilo.im.logic.startguide;

class StartGuideUtil {
}
