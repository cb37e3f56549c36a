package caldaren.vilo.im.data.location.db.table;

/**
 * A place the user used, with the time it was last used.
 */
public class LocationRecord {
    private String name;
    /**
     * When the place was last used; a row with no time reads as 0.
     */
    private long time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
