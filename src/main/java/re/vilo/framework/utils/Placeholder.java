package re.vilo.framework.utils;

/**
 * An empty package-private class with no members.
 */
class Placeholder {
}
