/*
 * ObjectBox property converter that stores a List<Double> in one string column, joining the
 * elements with ObjectBoxManager.SEPARATOR and splitting on it when reading back.
 */
package caldaren.vilo.im.tietiedatamodule.objectbox.objectBox;

import caldaren.vilo.im.tietiedatamodule.objectbox.dao.ObjectBoxManager;

import io.objectbox.converter.PropertyConverter;

import java.util.List;

import re.vilo.framework.utils.StringUtils;

public class ListDoubleConverter implements PropertyConverter<List<Double>, String> {

    @Override
    public List<Double> convertToEntityProperty(String databaseValue) {
        // A null column maps to a null list, not an empty one.
        if (databaseValue == null) {
            return null;
        }

        return StringUtils.splitToDoubleList(databaseValue, ObjectBoxManager.SEPARATOR);
    }

    @Override
    public String convertToDatabaseValue(List<Double> entityProperty) {
        return StringUtils.join(entityProperty, ObjectBoxManager.SEPARATOR);
    }
}
