/*
 * Static switchboard holding the one current CameraPreview. createPreview builds a CameraContainer
 * or a CameraView and records which one. The dispatch and setting methods forward to the
 * CameraView only when type 1 is active and a preview exists, and otherwise do nothing. Both
 * fields are shared static state, so a later createPreview changes the target of every forwarder.
 */
package caldaren.vilo.im.cameramodule.preview;

import android.content.Context;

import caldaren.vilo.im.cameramodule.cameraview.CameraContainer;
import caldaren.vilo.im.gpuimagemodule.cameraview.CameraView;
import caldaren.vilo.im.gpuimagemodule.pipeline.VideoSizeUtil;

import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;
import com.vallaria.jni.avffmpeg.JniByteArray;

public class CameraManager {
    public static CameraPreview preview;
    // 0: CameraContainer, 1: CameraView
    public static int cameraType = 1;

    /**
     * A type other than 0 or 1 builds a CameraContainer but cameraType keeps the given value. For
     * example, type 2 gives a CameraContainer, and every forwarder stays disabled for it.
     */
    public static CameraPreview createPreview(Context context, int type) {
        cameraType = type;
        switch (type) {
            case 0:
                preview = new CameraContainer(context);
                break;
            case 1:
                preview = new CameraView(context);
                break;
            default:
                preview = new CameraContainer(context);
                break;
        }
        return preview;
    }

    public static void dispatchGpuFrame(ImageSize imageSize, int type) {
        // The crop region is computed even when no CameraView will receive it.
        CropRegion cropRegion = VideoSizeUtil.getEditCropRect(imageSize, type);
        if (cameraType == 1 && preview != null) {
            ((CameraView)preview).applyFilter(cropRegion, type);
        }
    }

    /**
     * Frames that are not forwarded are released here with Unref; a null frame is skipped.
     */
    public static void dispatchJniFrame(JniByteArray data, int width, int height, int rotation) {
        if (cameraType == 1 && preview != null) {
            ((CameraView)preview).processFrame(data, width, height, rotation);
        } else {
            if (data != null) {
                data.Unref();
            }
        }
    }

    /**
     * Audio bytes are dropped when no CameraView is active.
     */
    public static void dispatchBytes(byte[] data, int length) {
        if (cameraType == 1 && preview != null) {
            ((CameraView)preview).writeAudio(data, length);
        }
    }

    /**
     * The white level is applied through the view's setSmoothLevel.
     */
    public static void setWhiteLevel(int level) {
        if (cameraType == 1 && preview != null) {
            ((CameraView)preview).setSmoothLevel(level);
        }
    }

    public static void setShapeLevel(int level) {
        if (cameraType == 1 && preview != null) {
            ((CameraView)preview).setShapeLevel(level);
        }
    }

    public static void startRecording() {
        if (cameraType == 1 && preview != null) {
            ((CameraView)preview).startRecording();
        }
    }

    public static void stopRecording(boolean generateCover) {
        if (cameraType == 1 && preview != null) {
            ((CameraView)preview).stopRecording(generateCover);
        }
    }
}
