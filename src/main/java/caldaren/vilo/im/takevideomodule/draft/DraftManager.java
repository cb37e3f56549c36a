package caldaren.vilo.im.takevideomodule.draft;

import caldaren.vilo.im.takevideomodule.draft.dao.DraftDao;
import caldaren.vilo.im.takevideomodule.draft.model.DraftItem;

import java.util.List;

import re.vilo.framework.database.DataBaseManager;
import re.vilo.framework.logging.Logger;

/**
 * <pre>
 *     desc   : 草稿箱管理类,采用 INSTANCE 的单例模式
 * </pre>
 */
public class DraftManager {

    /**
     * 实际调用 DraftDao 来操作数据库
     */

    static final String TAG = "a";

    /**
     * Holder-class idiom: the instance is built by the JVM the first time DraftManagerHolder is
     * loaded, so no explicit locking is needed.
     */
    public final static DraftManager getInstance() {
        return DraftManagerHolder.INSTANCE;
    }

    DraftManager() {
    }

    /**
     * 保存草稿到数据库
     *
     * @return 如果已有草稿，则返回false
     */
    public boolean saveDraft(DraftItem item) {
        DraftDao draftDao = DataBaseManager.getInstance().getTableFromAll(DraftDao.class);
        if (null != draftDao) {

            //check if the name already exist , if exist, update the exist one
            // 检查 media name 是否存在，如果存在就更新
            List<DraftItem> matchOnes = draftDao.queryByMediaName(item.getMediaName());

            // A non-empty match means a draft with this media name exists; it is overwritten in
            // place rather than inserted, because the medianame column is UNIQUE.
            if (null != matchOnes && matchOnes.size() > 0) {

                Logger.catchWarn(TAG, "updateByMediaName : getMediaName"+item.getMediaName());
                // 这里调用的是 update 方法
                draftDao.updateByMediaName(item);
                // Returns false even when the update succeeded, so callers can tell "replaced"
                // apart from "newly inserted".
                return false;
            }
        }

        // 不存在同名草稿时新建
        return draftDao != null && draftDao.insert(item) != -1L;


    }

    /**
     * 取出所有草稿箱里面的内容
     *
     * @return 返回的 list 里面包含的是草稿，未取到数据表时返回 null
     */
    public List<DraftItem> queryAllDrafts() {
        // The table lookup can fail, in which case null is returned instead of an empty list, so
        // callers must check for null.
        DraftDao draftDao = DataBaseManager.getInstance().getTableFromAll(DraftDao.class);
        if (null != draftDao) {

            return draftDao.queryAll();
        }
        Logger.catchError(TAG, "queryAllMediaNameFromDB, get Table error");
        return null;
    }
}
