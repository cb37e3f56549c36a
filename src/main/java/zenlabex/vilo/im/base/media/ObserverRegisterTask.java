/*
 * Posted by MediaAlbumHelper.init through UiThread.post, it creates the image and video change
 * observers and registers both on the external MediaStore URIs. Each observer's Handler is created
 * on the thread that runs this task.
 */
package zenlabex.vilo.im.base.media;

import android.provider.MediaStore;

class ObserverRegisterTask implements Runnable {

    final MediaAlbumHelper helper;

    ObserverRegisterTask(MediaAlbumHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.imageObserver = new ImageChangeObserver(helper);
        helper.videoObserver = new VideoChangeObserver(helper);
        helper.registerObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, helper.imageObserver);
        helper.registerObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, helper.videoObserver);
    }
}
