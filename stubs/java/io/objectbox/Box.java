// Stand-in for ObjectBox 1.x io.objectbox.Box: the rows of one entity class, kept in memory in id order. Writes go
// through the entity's generated Cursor; reads build a fresh entity from the stored row, so changing an object
// changes the store only when it is put again.
package io.objectbox;

import io.objectbox.converter.PropertyConverter;
import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> entityInfo;
    /**
     * Rows live only in this map, by ascending id, each mapping property id to value; unlike
     * ObjectBox's database file, nothing outlasts the process.
     */
    private final TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
    private final Map<Property, Field> fields = new HashMap<>();
    private final Map<Class<?>, PropertyConverter<Object, Object>> converters = new HashMap<>();

    Box(BoxStore store, EntityInfo<T> entityInfo) {
        this.store = store;
        this.entityInfo = entityInfo;
    }

    public synchronized long put(T entity) {
        Cursor<T> cursor = entityInfo.getCursorFactory()
                .createCursor(new Transaction(), Cursor.newHandle(), store);
        try {
            return cursor.put(entity);
        } finally {
            cursor.close();
        }
    }

    public synchronized void put(Collection<T> entities) {
        for (T entity : entities) {
            put(entity);
        }
    }

    /** Called by the Cursor once all values of a put are collected. */
    synchronized long store(long id, Map<Integer, Object> row) {
        if (id == 0) {
            // A zero id becomes one past the highest stored id, or 1 when empty: with rows 1, 2
            // and 7 a new row gets 8, and after removing 8 the next gets 8 again.
            id = rows.isEmpty() ? 1 : rows.lastKey() + 1;
        }
        row.put(entityInfo.getIdProperty().id, id);
        rows.put(id, row);
        return id;
    }

    public synchronized T get(long id) {
        Map<Integer, Object> row = rows.get(id);
        return row == null ? null : read(row);
    }

    public synchronized List<T> getAll() {
        List<T> all = new ArrayList<>(rows.size());
        for (Map<Integer, Object> row : rows.values()) {
            all.add(read(row));
        }
        return all;
    }

    public synchronized long count() {
        return rows.size();
    }

    public synchronized void remove(long id) {
        rows.remove(id);
    }

    public synchronized void remove(T entity) {
        rows.remove(entityInfo.getIdGetter().getId(entity));
    }

    public synchronized void removeByKeys(Collection<Long> ids) {
        for (Long id : ids) {
            rows.remove(id);
        }
    }

    public synchronized void removeAll() {
        rows.clear();
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** The rows whose value of each given property equals the given number, for Query. */
    public synchronized List<T> find(List<Property> properties, List<Long> values) {
        List<T> found = new ArrayList<>();
        for (Map<Integer, Object> row : rows.values()) {
            boolean match = true;
            for (int i = 0; i < properties.size() && match; i++) {
                Object value = row.get(properties.get(i).id);
                match = value instanceof Number && ((Number) value).longValue() == values.get(i);
            }
            if (match) {
                found.add(read(row));
            }
        }
        return found;
    }

    private T read(Map<Integer, Object> row) {
        try {
            // Rebuilds the entity by reflection rather than generated code: a declared no-arg
            // constructor, then each non-null stored value set on the field named by its property,
            // found up the superclasses.
            Constructor<T> constructor = entityInfo.getEntityClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Property property : entityInfo.getAllProperties()) {
                Object value = row.get(property.id);
                if (value == null) {
                    continue;
                }
                if (property.converterClass != null) {
                    value = converter(property.converterClass).convertToEntityProperty(value);
                }
                Field field = field(property);
                field.set(entity, toFieldType(value, field.getType()));
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + entityInfo.getEntityName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private PropertyConverter<Object, Object> converter(Class<?> type) throws ReflectiveOperationException {
        PropertyConverter<Object, Object> converter = converters.get(type);
        if (converter == null) {
            converter = (PropertyConverter<Object, Object>) type.getDeclaredConstructor().newInstance();
            converters.put(type, converter);
        }
        return converter;
    }

    private Field field(Property property) throws NoSuchFieldException {
        Field field = fields.get(property);
        if (field == null) {
            for (Class<?> c = entityInfo.getEntityClass(); c != null && field == null; c = c.getSuperclass()) {
                try {
                    field = c.getDeclaredField(property.name);
                } catch (NoSuchFieldException ignored) {
                    // declared further up
                }
            }
            if (field == null) {
                throw new NoSuchFieldException(property.name);
            }
            field.setAccessible(true);
            fields.put(property, field);
        }
        return field;
    }

    private static Object toFieldType(Object value, Class<?> type) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number n = (Number) value;
        if (type == int.class || type == Integer.class) {
            return n.intValue();
        } else if (type == long.class || type == Long.class) {
            return n.longValue();
        } else if (type == short.class || type == Short.class) {
            return n.shortValue();
        } else if (type == byte.class || type == Byte.class) {
            return n.byteValue();
        } else if (type == float.class || type == Float.class) {
            return n.floatValue();
        } else if (type == double.class || type == Double.class) {
            return n.doubleValue();
        } else if (type == boolean.class || type == Boolean.class) {
            return n.longValue() != 0;
        }
        return value;
    }
}
