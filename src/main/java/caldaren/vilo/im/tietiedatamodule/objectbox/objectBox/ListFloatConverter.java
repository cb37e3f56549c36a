/*
 * ObjectBox property converter that keeps a List<Float> as a single string, joined and later split
 * on ObjectBoxManager.SEPARATOR.
 */
package caldaren.vilo.im.tietiedatamodule.objectbox.objectBox;

import caldaren.vilo.im.tietiedatamodule.objectbox.dao.ObjectBoxManager;

import io.objectbox.converter.PropertyConverter;

import java.util.List;

import re.vilo.framework.utils.StringUtils;

public class ListFloatConverter implements PropertyConverter<List<Float>, String> {

    @Override
    public List<Float> convertToEntityProperty(String databaseValue) {
        // A stored null becomes a null list rather than an empty one.
        if (databaseValue == null) {
            return null;
        }

        return StringUtils.splitToFloatList(databaseValue, ObjectBoxManager.SEPARATOR);
    }

    @Override
    public String convertToDatabaseValue(List<Float> entityProperty) {
        return StringUtils.join(entityProperty, ObjectBoxManager.SEPARATOR);
    }
}
