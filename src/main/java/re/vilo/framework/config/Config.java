/*
 * Holds two mutable names, defaultCatch and secondaryCatch, plus a static charset for the whole
 * process. Both static getters return the one Config kept in ConfigHolder.
 */
package re.vilo.framework.config;

public class Config {
    public static String charset = "UTF-8";

    public static final Config getInstance() {
        return ConfigHolder.INSTANCE;
    }
    
    public static final Config getSharedInstance() {
        return ConfigHolder.INSTANCE;
    }

    /**
     * Package-private, so code outside this package reaches the instance only through the two
     * getters.
     */
    Config() {
        setDefaultCatch("Catch_default");
        
        setSecondaryCatch("Catch_robin");
    }

    private String defaultCatch;
    private String secondaryCatch;

    public void setDefaultCatch(String catchName){
        this.defaultCatch = catchName;
    }

    public String getDefaultCatch() {
        return defaultCatch ;
    }
    
    public String getSecondaryCatch() {
        return secondaryCatch;
    }
    
    public void setSecondaryCatch(String secondaryCatch) {
        this.secondaryCatch = secondaryCatch;
    }

}
