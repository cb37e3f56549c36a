/*
 * Keeps an in-memory list of cat image URLs and hands out a random one. loadCatList parses the
 * local cat-urls file when it exists. Otherwise requestCatJson starts a background
 * ResourceDownloadTask, which is given this manager and a versioned URL. parseCatList turns a JSON
 * string array into the list, replacing its previous contents, and then reports a random entry
 * through the optional TietieUpdateCallback. randomUrl reads the shared catList, so it yields ""
 * until a parse has filled it.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.yoyo.ReImageLoader;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import re.vilo.framework.serialization.AnnotationExclusionStrategy;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.NetworkUtils;
import re.vilo.framework.utils.StringUtils;
import re.vilo.framework.utils.ui.job.JobExecutor;

/**
 * description: 加载猫图片 url 列表，优先读取本地文件，不存在时从服务器获取
 */
public class CatListManager {

    private final String tag = CatListManager.class.getName();

    /**
     * Filled only by parseCatList. clear sets it to null, after which no other method of this
     * instance may be called.
     */
    ArrayList<String> catList = new ArrayList<>();
    boolean loaded = false;

    private TietieUpdateCallback listener;

    public CatListManager() {
    }

    public CatListManager(TietieUpdateCallback listener) {
        this.listener = listener;
    }

    /**
     * 初始化加载猫列表 json 资源
     */
    public void loadCatList() {
        //如果存在加载存储的资源文件
        File jsonfile = new File(TietieFileSystem.getCatUrlsPath());
        // Only existence is checked. A present but malformed file fails to parse, the list stays
        // as it was, and no server request is made.
        if (jsonfile.exists()) {
            parseCatList(TietieFileSystem.getCatUrlsPath());
        } else {
            Logger.catchInfo(tag, "文件不存在");
            //否则从服务器中获取
            requestCatJson();
        }
    }

    /**
     * 从服务器远程访问资源 json
     */
    public void requestCatJson() {
        // Without a network the listener gets onComplete at once, so it still hears back even
        // though the list is unchanged.
        if (!NetworkUtils.isNetworkAvailable()) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }

        // The app version is appended as the v query parameter, giving the base URL followed by
        // "?v=" and the version string.
        String jsurl = TietieFileSystem.getInstance().getCatImgUrl() + "?v=" + BaseApplication.getInstance().getAppVersion();

        ResourceDownloadTask getJsonTask = new ResourceDownloadTask(this, jsurl);
        JobExecutor.execute(getJsonTask, "getCatJsonFile");
    }

    /**
     * 解析 url 列表
     */
    private void parseCatList(final String path) {
        final Gson gson=new GsonBuilder()
                .addSerializationExclusionStrategy(new AnnotationExclusionStrategy())
                .create();

        InputStream ins;
        try {
            ins = ReImageLoader.openStream(path, BaseApplication.getInstance());
            String catListJsonStr = FileUtils.readString(ins);
            Type type = new StringListTypeToken(this).getType();
            ArrayList<String> list = gson.fromJson(catListJsonStr, type);
            if (ins != null) {
                ins.close();
            }
            if (list != null) {
                Logger.catchDebug(tag, "已经解析的cat数量：" + list.size());
                // The list is replaced, not merged. A null parse result, which Gson returns for
                // empty input, leaves the old entries in place.
                catList.clear();
                catList.addAll(list);
            }
        } catch (Exception e) {
            Logger.catchErrorWithThrowable(tag, "IOException error!, " + path, e);
        }

        // Runs even when parsing threw. onError receives a random URL whenever the list holds at
        // least one entry, including entries kept from an earlier successful parse.
        if (listener != null && !StringUtils.isEmpty(randomUrl())) {
            listener.onError(randomUrl());
        }
    }

    public String randomUrl() {
        String randomurl = "";
        // An empty list gives "". With 3 entries, nextInt(3) picks index 0, 1 or 2.
        if (catList.size() > 0) {
            int size = catList.size();
            Random rand = new Random();
            int random = rand.nextInt(size);
            randomurl = catList.get(random);
        } else {
            Logger.catchInfo(tag, "catlist size is 0");
        }
        Logger.catchInfo(tag, "randomUrl=" + randomurl);
        return randomurl;
    }

    public void clear() {
        catList.clear();
        catList = null;
    }

}
