/*
 * Runnable, posted to the UI thread by PictureToVideo, that sets take mode 1 in the owner's bundle
 * and opens the edit page.
 */
package zenlabex.vilo.im.logic.crop;

import zenlabex.vilo.im.module.edit.EditRouter;

class EditLaunchTask implements Runnable {
    final PictureToVideo owner;

    EditLaunchTask(PictureToVideo owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.bundle.putInt("take_mode", 1);
        EditRouter.openEditPage(owner.bundle);
    }
}
