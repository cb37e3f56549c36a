package zenlabex.vilo.im.module.ad;

import java.io.Serializable;
import java.util.List;

/**
 * The splash ad config: its version and the ads it lists; cached with Java serialization.
 */
public class StartPageModel implements Serializable {

    /**
     * Kept fixed so configs already cached with Java serialization still read back; a new value
     * makes old cached configs fail to load.
     */
    private static final long serialVersionUID = 65537L;

    private long mAdHomeVersion;

    private List<AdModel> list;

    public long getmAdHomeVersion() {
        return mAdHomeVersion;
    }

    public void setmAdHomeVersion(long mAdHomeVersion) {
        this.mAdHomeVersion = mAdHomeVersion;
    }

    public List<AdModel> getList() {
        return list;
    }

    public void setList(List<AdModel> list) {
        this.list = list;
    }
}
