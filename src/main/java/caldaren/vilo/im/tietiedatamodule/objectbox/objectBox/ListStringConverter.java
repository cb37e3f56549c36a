/*
 * ObjectBox property converter that stores a List<String> as one string, joined with
 * ObjectBoxManager.SEPARATOR and split on that separator when the entity is loaded.
 */
package caldaren.vilo.im.tietiedatamodule.objectbox.objectBox;

import caldaren.vilo.im.tietiedatamodule.objectbox.dao.ObjectBoxManager;

import io.objectbox.converter.PropertyConverter;

import java.util.List;

import re.vilo.framework.utils.StringUtils;

public class ListStringConverter implements PropertyConverter<List<String>, String> {

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        // A null column value gives a null list, not an empty one.
        if (databaseValue == null) {
            return null;
        }

        return StringUtils.split(databaseValue, ObjectBoxManager.SEPARATOR);
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        return StringUtils.join(entityProperty, ObjectBoxManager.SEPARATOR);
    }
}
