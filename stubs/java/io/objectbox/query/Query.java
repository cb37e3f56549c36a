// Stand-in for ObjectBox 1.x io.objectbox.query.Query: finds the entities of a Box matching the built conditions.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.List;

public class Query<T> {
    private final Box<T> box;
    private final List<Property> properties;
    private final List<Long> values;

    Query(Box<T> box, List<Property> properties, List<Long> values) {
        this.box = box;
        this.properties = properties;
        this.values = values;
    }

    public List<T> find() {
        return box.find(properties, values);
    }
}
