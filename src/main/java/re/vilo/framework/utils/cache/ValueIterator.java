/*
 * Iterates OrderedMap values by taking each node from NodeIterator and returning its value.
 */
package re.vilo.framework.utils.cache;

final class ValueIterator extends NodeIterator {

    @Override
    public final Object next() {
        return nextNode().value;
    }

    ValueIterator(OrderedMap map) {
        super(map);
    }
}
