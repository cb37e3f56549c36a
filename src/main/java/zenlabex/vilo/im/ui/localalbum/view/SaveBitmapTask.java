package zenlabex.vilo.im.ui.localalbum.view;

import android.graphics.Bitmap;
import android.os.Bundle;

import zenlabex.vilo.im.module.edit.EditRouter;
import re.vilo.framework.utils.ui.job.Job;

/**
 * Saves the picked bitmap in the background, then opens the edit page with the owner's extras.
 */
class SaveBitmapTask extends Job {
    final LocalDataPagerView owner;
    final Bitmap bitmap;

    SaveBitmapTask(LocalDataPagerView owner, Bitmap bitmap) {
        super();
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    protected void doWork() {
        this.owner.bitmapMaker.saveBitmapAsMedia(this.bitmap);
    }

    @Override
    protected void onSuccess() {
        // Reads the owner's extras, or a new bundle where the pager view has none. take_mode 1 is
        // written into that bundle itself, not a copy.
        Bundle extras = this.owner.extras != null ? this.owner.extras : new Bundle();
        extras.putInt("take_mode", 1);
        EditRouter.openEditPage(extras);
    }
}
