/*
 * Camera listener installed by TakeNPaManager.startCapture. Preview frames get a running timestamp
 * kept in the manager's frameTime and are queued on its CameraDataProcessLogic. Still pictures are
 * decoded, rotated and flipped per their CameraDataParam and saved as JPEGs in the image cache;
 * recordType 0 saves two square versions, recordType 1 saves one image and posts it on the
 * EventBus.
 */
package caldaren.vilo.im.takevideomodule.takeNpa;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;

import caldaren.vilo.im.storage.AppDirectoryHelper;
import com.vallaria.common.camera.CameraDataParam;
import com.vallaria.common.camera.FrameCallback;
import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.BitmapUtil;
import re.vilo.framework.utils.RandomUtils;

class CameraFrameCallback implements FrameCallback {
    final TakeNPaManager manager;
    public final int frameRate;
    public final int frameSkip;
    private long lastFrameTime;
    private double frameDuration;

    CameraFrameCallback(TakeNPaManager manager) {
        this.manager = manager;

        frameRate = 25;
        frameSkip = 3;
        lastFrameTime = 0;
        frameDuration = 0.0;
    }

    @Override
    public void onPreviewFrame(byte[] data, CameraDataParam param) {
        manager.frameTimer.updateFps();

        // The first frame gets time 0.0, then frameTime is nudged to 0.0001 so this branch never
        // runs again; later frames add the measured interval times 0.001, so an interval of 40
        // adds 0.04.
        if (manager.frameTime == 0.0D) {
            param.currDuration = this.manager.frameTime;
            manager.frameTime += 0.0001D;
        } else {
            manager.frameTime += manager.frameTimer.getInterval() * 0.001D;
            param.currDuration = this.manager.frameTime;
        }

        param.ready = false;
        manager.processor.submitFrame(param);
    }

    @Override
    public void onPictureFrame(byte[] data, CameraDataParam param) {

        // Any other recordType leaves the picture unprocessed.
        if (manager.recordType == 0){

            processSquarePhoto(data, param);

        } else if (manager.recordType == 1){

            processFramePhoto(data, param);
            Logger.catchVerbose("TakeNPaManager", "onTakePicture mRecordType:  " + manager.recordType);
        }
    }

    private void processSquarePhoto(byte[] imgData, CameraDataParam param){

        Bitmap bm = BitmapUtil.decodeByteArrayOptimized(imgData, param.width, param.height);
        int dw = param.width;
        int dh = param.height;
        int dl = param.cropLeft;
        int dt = param.cropTop;

        // A negative product means the bitmap and the target differ in orientation, so the target
        // sides are swapped: a 1280x720 bitmap with param 720x1280 gives 560*(-560)<0 and targets
        // 1280x720; square sides give 0 and no swap.
        if((bm.getWidth()-bm.getHeight())*(dw-dh)<0){
            dw = param.height;//Exchange variables
            dh = param.width;
        }
        // The crop offsets follow the bitmap's orientation the same way, swapping left and top
        // when their difference has the opposite sign.
        if((bm.getWidth()-bm.getHeight())*(dl-dt)<0){
            dl = param.cropTop;//Exchange variables
            dt = param.cropLeft;
        }

        Bitmap oldBitmap=null,newBitmap=null;
        // On an exact size match, oldBitmap keeps the full frame at offset 0,0 and newBitmap is
        // cut at the crop offsets.
        if (bm.getWidth() == dw && bm.getHeight() == dh) {
            oldBitmap = BitmapUtil.cropAndRotate(bm, 0, 0, param.rotate, param.flipHorizontal, false);
            newBitmap = BitmapUtil.cropAndRotate(bm, dl, dt, param.rotate, param.flipHorizontal, true);
        }else{
            Logger.catchVerbose("TakeNPaManager", "(w:"+bm.getWidth()
                    +",h:"+bm.getHeight()+") not match width target(w:"+dw+",h:"+dh+")");
            // Otherwise the largest centered square, e.g. 800x800 from 1000x800, is stretched with
            // FIT_XY to the target size, and both outputs share that one bitmap.
            int size = (bm.getWidth()>bm.getHeight())?bm.getHeight():bm.getWidth();
            Bitmap centerBitmap = BitmapUtil.cropCenter(bm,size,size,true);
            centerBitmap = BitmapUtil.scaleToFill(centerBitmap, dw, dh, ImageView.ScaleType.FIT_XY, true);
            newBitmap = BitmapUtil.cropAndRotate(centerBitmap,
                    0, 0, param.rotate, param.flipHorizontal, true);
            oldBitmap = newBitmap;
        }
        if(newBitmap==null)
            Logger.catchError("TakeNPaManager", "onTakePicture error,outBitmap == null"
                    + Logger.currentCallerStack());
        else
            Logger.catchVerbose("TakeNPaManager", "onTakePicture config: " + newBitmap.getConfig()
                    + " width: " + newBitmap.getWidth()  + " height: " + newBitmap.getHeight() );

        // Each image gets its own random file name; the returned indices are not kept.
        saveBitmap(newBitmap);
        saveBitmap(oldBitmap);
        Logger.catchInfo("aftertake","processSquareImage");
    }

    /**
     * Names the file by a random integer from RandomUtils and returns it so callers can refer to
     * the saved image.
     */
    private int saveBitmap(Bitmap bitmap){

        int index = RandomUtils.randomInt(Integer.MAX_VALUE);

        BitmapUtil.saveToFile(bitmap, AppDirectoryHelper
                .getImagesCachePath() + File.separator + index + ".jpg");

        return index;
    }

    private void processFramePhoto(byte[] imgData, final CameraDataParam param){

        Bitmap bm = BitmapUtil.decodeByteArrayOptimized(imgData, param.width, param.height);
        Bitmap newBitmap = BitmapUtil.cropAndRotate(bm, 0, 0, param.rotate, param.flipHorizontal, false);

        int index = saveBitmap(newBitmap);

        // Posts message 101 carrying the file index in arg1 and the bitmap itself as obj.
        EventBus.post(new MessageEvent(
                Message.obtain(null, 101, index, 0,
                        newBitmap)));
    }

}
