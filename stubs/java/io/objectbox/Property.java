// Stand-in for ObjectBox 1.x io.objectbox.Property, with the 1.x constructors the generated *_ classes call. The
// in-memory Box keys a property's values by id, sets them on the field called name, and reads converted values back
// through converterClass.
package io.objectbox;

public class Property {
    public final int id;
    public final String name;
    public final Class<?> converterClass;

    public Property(int ordinal, int id, Class<?> type, String name) {
        this(ordinal, id, type, name, false, name, null, null);
    }

    public Property(int ordinal, int id, Class<?> type, String name, boolean primaryKey, String dbName) {
        this(ordinal, id, type, name, primaryKey, dbName, null, null);
    }

    public Property(int ordinal, int id, Class<?> type, String name, boolean primaryKey, String dbName,
                    Class<?> converterClass, Class<?> customType) {
        // Drops all but id, name and converterClass, unlike ObjectBox.
        this.id = id;
        this.name = name;
        this.converterClass = converterClass;
    }
}
