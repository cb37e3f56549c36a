package zenlabex.vilo.im.logic.crop;

import android.graphics.Bitmap;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvNeuralDetectorNative;
import zenlabex.vilo.im.ui.startguide.update.PreLoadTaskController;
import re.vilo.framework.utils.ui.job.Job;

class CatFaceDetectJob extends Job {
    final PictureToVideo owner;
    final Bitmap bitmap;

    CatFaceDetectJob(PictureToVideo owner, Bitmap sourceBitmap) {
        this.owner = owner;
        this.bitmap = sourceBitmap;
    }

    @Override
    protected void doWork() {
        // Waits for the preload cache before the cat mouth model is loaded; detection runs only
        // after that model is loaded.
        PreLoadTaskController.awaitCacheFinish();
        CvMuglifeLoaderNative.loadCatMouthModelFile();
        CvNeuralDetectorNative.getInstance().detectCatFace(bitmap);
    }

    @Override
    protected void onSuccess() {
        // The detector's RGBA frame and face info replace the FaceSession buffers before the
        // video is generated; no I420 buffer is set on this path.
        FaceSession.getInstance().frameBuffer = CvNeuralDetectorNative.getInstance().getImageRGBA();
        FaceSession.getInstance().gpuInput = CvNeuralDetectorNative.getInstance().getFaceExtraInfo();

        owner.generateVideoAsync(bitmap);
    }
}
