package re.vilo.framework.model;

/**
 * Base of list items and item-like events; the type code tells adapters and handlers the kind.
 */
public class BaseItem {
    /**
     * The base kind is 0, and subclasses override it. Item type and view type follow it unless
     * they are overridden too.
     */
    public int getType() {
        return 0;
    }

    public int getItemType() {
        return getType();
    }

    public int getViewType() {
        return getType();
    }
}
