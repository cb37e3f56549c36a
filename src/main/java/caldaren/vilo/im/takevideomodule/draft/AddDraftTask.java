/*
 * Job that inserts one draft into the draft table: doWork performs the insert and records the
 * outcome in added, and onSuccess logs that outcome by media name.
 */
package caldaren.vilo.im.takevideomodule.draft;

import caldaren.vilo.im.takevideomodule.draft.dao.DraftDao;
import caldaren.vilo.im.takevideomodule.draft.model.DraftItem;

import re.vilo.framework.database.DataBaseManager;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.Job;

class AddDraftTask extends Job {

    /**
     * Must be set before the job runs; left null, doWork does nothing and added stays false.
     */
    DraftItem draft;
    boolean added;

    @Override
    protected void doWork() {
        if (null == draft) {
            return;
        }

        DraftDao draftDao = DataBaseManager.getInstance().getTableFromAll(DraftDao.class);
        if (null != draftDao) {
            // Only a result other than -1 sets added, so a missing table or a -1 insert both leave
            // it false.
            if (draftDao.insert(draft)
                    != -1L)
            {
                added = true;
            }
        }
    }

    @Override
    protected void onSuccess() {
        if (added) {
            Logger.catchVerbose(logTag, draft.getMediaName() + " 添加成功");
        } else {
            Logger.catchVerbose(logTag, draft.getMediaName() + " 添加失败");
        }
    }
}
