/*
 * Declares a source that returns values by key and can be cleared.
 */
package re.vilo.framework.data;

public interface DataSource {

    Object getValue(String key);

    void clear();

}
