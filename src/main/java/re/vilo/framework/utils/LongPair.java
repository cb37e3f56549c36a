package re.vilo.framework.utils;

/**
 * Two long fields that start at zero and can be reached from this package.
 */
class LongPair {
	long first = 0, second = 0;

}
