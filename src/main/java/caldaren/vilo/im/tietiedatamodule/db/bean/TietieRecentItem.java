/*
 * Plain bean for a recent item, holding an int item ID, its URL and a timestamp, with accessors
 * and a toString for logging. It carries no @Entity annotation, so unlike TietieItemStatus it has
 * no ObjectBox cursor or metadata.
 */
package caldaren.vilo.im.tietiedatamodule.db.bean;

public class TietieRecentItem extends TietieBaseBean {

    public void setItemId(int item_id) {
        this.itemId = item_id;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemUrl(String item_url) {
        this.itemUrl = item_url;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    private int itemId;

    private String itemUrl;

    private long timestamp;

    @Override
    public String toString() {
        return "TietieRecentItem{" +
                "item_id=" + itemId +
                ", item_url=" + itemUrl +
                ", timestamp=" + timestamp +
                '}';
    }
}
