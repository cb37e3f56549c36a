/*
 * Declares an empty package-private class with no members.
 */
package re.vilo.framework.utils;

class Placeholder2{
}
