/*
 * Turns a picture into input for the edit page. processBitmap runs a beauty capture and stores the
 * result on FaceSession as RGB and I420 buffers plus face info. Then, depending on the group
 * state, it either starts EmptyWavJob through generateVideoAsync or saves the image and posts
 * EditLaunchTask. detectCatFaces runs CatFaceDetectJob instead, which fills FaceSession itself and
 * then calls generateVideoAsync. Both paths read the bundle, so setBundle must be called first;
 * EmptyWavJob reports its save result through generateOk.
 */
package zenlabex.vilo.im.logic.crop;

import android.graphics.Bitmap;
import android.os.Bundle;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;
import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;
import caldaren.vilo.im.gpuimagemodule.imageprocess.FaceBeautyProcessor;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.util.CaldaRenUtil;
import com.nostra13.universalimageloader.yoyo.ReImageLoader;
import com.vallaria.jni.avffmpeg.ColorConversionNative;
import com.vallaria.jni.avffmpeg.JniByteArray;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.BitmapUtil;
import re.vilo.framework.utils.ui.UiThread;
import re.vilo.framework.utils.ui.job.JobExecutor;

public class PictureToVideo {
    private final static String TAG = "c";


    /**
     * Cleared by EmptyWavJob when the saved media name is invalid; its onSuccess then shows a
     * failure instead of opening the edit page.
     */
    boolean generateOk = true;

    Bundle bundle;

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Queues EmptyWavJob on JobExecutor. It is reached from the capture callback and from
     * CatFaceDetectJob.onSuccess.
     */
    final void generateVideoAsync(final Bitmap bitmap) {
        JobExecutor.execute(new EmptyWavJob(this, bitmap), "getVideoFromPicture_Bitmap_Job");

    }



    /**
     * Returns the timestamp name, not the file path. EmptyWavJob derives the audio and music paths
     * from that name, and the same name becomes the FaceSession label.
     */
    public String saveBitmapAsMedia(Bitmap bitmap) {
        String mediaName = MediaFileSystem.createTimestampName();
        String outPath = MediaFileSystem.getFinalPicPath(mediaName);
        FaceSession.getInstance().setLabel(mediaName);
        // The output path is stored in picturePath here; saveBitmapData later overwrites that field
        // with its label.
        FaceSession.getInstance().picturePath = outPath;
        ReImageLoader.getInstance().saveBitmap(outPath, bitmap);
        String resultBitmap = BitmapUtil.saveToFile(bitmap, outPath);
        // A failed write is only logged; the media name is still returned.
        if (resultBitmap == null) {
            Logger.catchError(TAG, "saveMediaNameToLocalDataManager writeToFile  error");
        }
        return mediaName;
    }

    /**
     * Decodes as ARGB_8888 within 1024 by 1024, then scales to 1024 with zero rotation.
     */
    public Bitmap loadScaledBitmap(String imagePath) {
        Bitmap sourceBitmap = BitmapUtil.decodeFileWithConfig(imagePath, Bitmap.Config.ARGB_8888, 1024, 1024);
        return BitmapUtil.scaleAndRotate(sourceBitmap, 1024.0F, 0, true);

    }



    public void processBitmap(Bitmap sourceBitmap,boolean disableBeauty) {
        Logger.catchVerbose("Alex_test", "Origin bitmap w: " + sourceBitmap.getWidth() + " h:" + sourceBitmap.getHeight());

        FaceBeautyProcessor  faceBeautyProcessor = new FaceBeautyProcessor(sourceBitmap);
        if(!disableBeauty){
            faceBeautyProcessor.setBeautyLevels(BeautyManager.getInstance().getWhiteLevel(),BeautyManager.getInstance().getShapeLevel());
        }
        // For filter types 1 to 3 the mouth model is loaded before capture; the callback repeats
        // the same check to route the result to video generation.
        if (TieGroupState.getInstance().isFilterType1to3()){
            CvMuglifeLoaderNative.loadManMouthModelFile();
        }

        // The capture runs asynchronously. The processor is released first, then the result is
        // saved to FaceSession, and then the next step is chosen from the group state. When no
        // branch matches, nothing is opened.
        faceBeautyProcessor.capture((resultBitmap, gpuInput) -> {
            faceBeautyProcessor.release();
            saveBitmapData(resultBitmap, gpuInput, "");

            // Filter types 1 to 3, group status 40 items and filter type 24 go to EmptyWavJob.
            // Group status 41 saves the image here and opens the editor on the UI thread, without
            // writing empty audio.
            if (CaldaRenUtil.isValid(TieGroupState.getInstance().getGroup())) {
                if(TieGroupState.getInstance().isFilterType1to3()||TieGroupState.getInstance().isGroupStatus40Item()||TieGroupState.getInstance().isFilterType24()){
                    generateVideoAsync(resultBitmap);
                }else if(TieGroupState.getInstance().isGroupStatus41()){
                    saveBitmapAsMedia(resultBitmap);
                    UiThread.post(new EditLaunchTask(this));
                }
            }
        });

    }


    private void saveBitmapData(Bitmap bitmap, FaceExtraInfo faceExtraInfo,String label) {


        // The bitmap is converted to RGB native data and then to I420. Both buffers are stored on
        // the FaceSession singleton, replacing any earlier ones.
        JniByteArray rgb = ColorConversionNative.getJniDataFromBitmap(bitmap);
        JniByteArray byteArray = ColorConversionNative.convertToI420WithNativeData(rgb.getHandle(), bitmap.getWidth(), bitmap.getHeight());

        FaceSession.getInstance().yuvBuffer = byteArray;
        FaceSession.getInstance().frameBuffer = rgb;
        FaceSession.getInstance().gpuInput = faceExtraInfo;
        FaceSession.getInstance().picturePath = label;

        // faceExtraInfo must not be null here, because its faceCount is read for the log.
        Logger.catchVerbose("Alex_test", "savebitmap bitmap w: " + bitmap.getWidth() + " h:" + bitmap.getHeight() + " facecount: " + faceExtraInfo.faceCount);
    }

    /**
     * Only logs and queues the job; the face data and video generation follow in CatFaceDetectJob.
     */
    public void detectCatFaces(Bitmap sourceBitmap) {

        Logger.catchVerbose("Alex_test", "cat Origin bitmap w: " + sourceBitmap.getWidth() + " h:" + sourceBitmap.getHeight());

         JobExecutor.execute(new CatFaceDetectJob(this, sourceBitmap), "detectCatFace_Job");

    }
}
