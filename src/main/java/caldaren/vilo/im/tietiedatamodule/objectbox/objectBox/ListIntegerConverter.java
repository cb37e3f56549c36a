/*
 * ObjectBox property converter that writes a List<Integer> as one string joined with
 * ObjectBoxManager.SEPARATOR and parses it back into integers on read.
 */
package caldaren.vilo.im.tietiedatamodule.objectbox.objectBox;

import caldaren.vilo.im.tietiedatamodule.objectbox.dao.ObjectBoxManager;

import io.objectbox.converter.PropertyConverter;

import java.util.List;

import re.vilo.framework.utils.StringUtils;

public class ListIntegerConverter implements PropertyConverter<List<Integer>, String> {

    @Override
    public List<Integer> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }

        return StringUtils.splitToIntegerList(databaseValue, ObjectBoxManager.SEPARATOR);
    }

    @Override
    public String convertToDatabaseValue(List<Integer> entityProperty) {
        // SEPARATOR is read on every call, so changing it makes strings that are already stored
        // split differently.
        return StringUtils.join(entityProperty, ObjectBoxManager.SEPARATOR);
    }
}
