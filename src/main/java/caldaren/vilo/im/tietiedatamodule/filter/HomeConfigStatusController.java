/*
 * Lazily created singleton that keeps a set of home config URLs mirrored in Preferences as one
 * comma-joined string under all_home_config_list. The constructor loads the set once. addUrl and
 * removeUrl change it while holding a lock on the set, then rewrite the whole stored string.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import caldaren.vilo.im.util.CaldaRenUtil;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.prefs.Preferences;
import re.vilo.framework.utils.StringUtils;

/**
 * 操作集合的读写与类存储
 */
public class HomeConfigStatusController {
    private static volatile HomeConfigStatusController instance;
    Set<String> urls = new HashSet<>();
    /**
     * Double-checked locking; the volatile field makes other threads see a fully built instance.
     */
    public static HomeConfigStatusController getInstance(){
        if (instance == null){
            synchronized (HomeConfigStatusController.class){
                if (instance == null){
                    instance = new HomeConfigStatusController();
                }
            }
        }
        return instance;
    }
    private HomeConfigStatusController(){
        loadUrls();
    }

    private void loadUrls(){
        urls = readUrlsFromStore();
    }
    private Set<String> readUrlsFromStore(){
        Set<String> urls = new HashSet<>();
        String homeConfigUrlsStr = Preferences.getString("all_home_config_list");
        // An invalid stored string yields an empty set rather than null.
        if (CaldaRenUtil.isValid((Object) homeConfigUrlsStr)){
            urls = StringUtils.splitToSet(homeConfigUrlsStr, ",");
        }
        return urls;
    }

    public Set<String> getUrls(){
        // Returns the live set, not a copy, so changes made through it are not persisted until
        // saveUrls.
        return urls;
    }

    public void saveUrls(Set<String> urls){
        this.urls = urls;
        String temp = "";
        Iterator<String> it = urls.iterator();
        while(it.hasNext()){
            // Every URL gets a trailing comma, so {a, b} is stored as a,b, in set iteration order.
            temp += it.next() + ",";
        }
        Preferences.putString("all_home_config_list", temp);
    }

    public void addUrl(String url){
        synchronized (urls){
            urls.add(url);
            Logger.catchDebug("HomeConfigDownloadStatusController","jdoe add url--" + url);
            saveUrls(urls);
        }
    }

    public void removeUrl(String url){
        synchronized (urls){
            urls.remove(url);
            Logger.catchDebug("HomeConfigDownloadStatusController","jdoe remove url--" + url);
            saveUrls(urls);
        }
    }
}
