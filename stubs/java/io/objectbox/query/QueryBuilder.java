// Stand-in for ObjectBox 1.x io.objectbox.query.QueryBuilder: gathers equal conditions for a Query on one Box.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Only equal exists here; ObjectBox's builder also has less and greater.
 */
public class QueryBuilder<T> {
    private final Box<T> box;
    private final List<Property> properties = new ArrayList<>();
    private final List<Long> values = new ArrayList<>();

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property property, long value) {
        properties.add(property);
        values.add(value);
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(properties), new ArrayList<>(values));
    }
}
