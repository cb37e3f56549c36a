package caldaren.vilo.im.tietiedatamodule.download;

/**
 * One file or folder of the filter cache, as the start-up size check lists it: type 1 is a
 * group/item json file, type 0 an effect's resources.
 */
public class CacheFileEntry {
    /**
     * All fields are final and there are no setters. An entry keeps the values it was listed with,
     * even if the file later changes or goes away.
     */
    private final int type;
    private final String path;
    private final String name;
    private final long modifiedTime;
    private final long size;

    public CacheFileEntry(int type, String path, String name, long modifiedTime, long size) {
        this.type = type;
        this.path = path;
        this.name = name;
        this.modifiedTime = modifiedTime;
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public long getSize() {
        return size;
    }
}
