/*
 * Job that saves the picture as media and writes two empty ten-second WAV files, one at the audio
 * path and one at the music path derived from the media name. On success it either opens the edit
 * page or shows a failure toast and posts an event. The owner's generateOk flag carries the save
 * outcome from doWork to onSuccess.
 */
package zenlabex.vilo.im.logic.crop;

import android.graphics.Bitmap;
import android.os.Message;

import com.vallaria.jni.avffmpeg.YoYoAvUtils;

import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.module.edit.EditRouter;
import zenlabex.vilo.im.ui.edit.event.EditEvent;
import re.vilo.framework.event.EventBus;
import re.vilo.framework.utils.ToastManager;
import re.vilo.framework.utils.ui.job.Job;

class EmptyWavJob extends Job {
    final PictureToVideo owner;
    final Bitmap bitmap;

    EmptyWavJob(PictureToVideo owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    protected void doWork() {
        String relativePath = owner.saveBitmapAsMedia(bitmap);
        // An invalid media name only clears generateOk; the WAV files are still written at paths
        // derived from that name.
        if(!CaldaRenUtil.isValid((Object) relativePath)){
            owner.generateOk = false;
        }

        String filepath_1 = MediaFileSystem.getOriginAudioPath(relativePath);
        String filepath_2 = MediaFileSystem.getOriginMusicPath(relativePath);

        YoYoAvUtils.generateEmptyWavFile(filepath_1, 10.0, true);
        YoYoAvUtils.generateEmptyWavFile(filepath_2, 10.0, true);
    }

    @Override
    protected void onSuccess() {
        // On failure a toast is shown and an EditEvent carrying message code 99 is posted.
        if(owner.generateOk){
            EditRouter.openEditPage(owner.bundle);
        }else {
            ToastManager.showShortToastRes(NavigationManager.getCurrentActivity(),R.string.Generating_video_failed);
            EventBus.post(new EditEvent(Message.obtain(null,99)));
        }
    }
}
