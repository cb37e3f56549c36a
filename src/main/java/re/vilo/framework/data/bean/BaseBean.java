package re.vilo.framework.data.bean;

/**
 * Base of the persisted records: the row id.
 */
public class BaseBean {
    /**
     * Boxed, so the id can be null.
     */
    protected Long id;

    public void setId(Long id) {
        this.id = id;
    }
}
