/*
 * Runs the native beautify engine on each frame on the GPU, and the engine's output texture
 * becomes this filter's output. The face data attached to the frame decides between a face-aware
 * call and a plain processing call. Six strength fields are kept on the Java side and pushed into
 * the engine by slot number. They are pushed singly by the setters, in groups by the level
 * methods, or all at once after the engine is recreated on a size change. When no face info is
 * attached, or the face session asks to skip, the input framebuffer is passed through untouched.
 */
package caldaren.vilo.im.gpuimagemodule.filter.beauty;

import android.opengl.GLES20;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.gpuimagemodule.filter.face.FaceDetector;
import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.gpuimagemodule.util.GlErrorLog;

import com.solreno.DispatchQueue;
import com.solreno.GPUImageContext;
import com.solreno.TextureFilter;
import com.solreno.geometry.ImageSize;
import com.sensetime.stmobile.STBeautifyNative;
import com.sensetime.stmobile.model.STHumanAction;

public class BeautyFilter extends TextureFilter {

    private final String logTag = getClass().getSimpleName();
    /**
     * Native engine handle, recreated in setInputSize whenever the frame size changes, so every
     * strength must also live in the fields below to survive that.
     */
    private STBeautifyNative beautifyNative = new STBeautifyNative();
    private ImageSize inputSize = ImageSize.DEFAULT;
    private float smooth = 0.1f; // 磨皮
    private float whiten = 0.1f; // 美白
    private float ruddy = 0.1f; // 红润
    private float eyeEnlarge = 0.1f;// 大眼
    private float faceSlim = 0.1f; // 瘦脸
    private float jawSlim = 0.1f; // 瘦下巴

    /**
     * Reused object that the engine fills with the face data it reports back after processing;
     * only the face path reads it.
     */
    private STHumanAction humanAction = new STHumanAction();

    @Override
    public void setInputSize(ImageSize outputSize, int force) {
        // Only a real change of width or height rebuilds the engine; a null size or an equal size
        // leaves the engine and its parameters alone.
        if (outputSize != null && (inputSize == null || inputSize.width != outputSize.width || inputSize.height != outputSize.height)) {
            beautifyNative.destroyBeautify();
            beautifyNative.createInstance();
            // A fresh instance starts without these settings, so the stored field values are
            // replayed before the new size is recorded.
            applyParams();
            inputSize = new ImageSize(outputSize);
        }
        super.setInputSize(outputSize, force);

    }

    @Override
    public void newFrameReady(double time, int force) {
        FaceExtraInfo info = FrameInfoUtil.getFaceInfo(frameInfo);
        if (info == null || FaceSession.getInstance().shouldSkipFrame(info.faceCount)) {
            // Passthrough: the input framebuffer itself becomes the output, so it is not unlocked
            // here and ownership moves downstream.
            outputFramebuffer = firstInputFramebuffer;
            firstInputFramebuffer = null;
        } else {
            GPUImageContext.useProgram(filterProgram);
            outputFramebuffer = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(sizeOfFBO(), outputTextureOptions, false);
            outputFramebuffer.activate();
            int err;
            if (info.faceCount > 0) {
                // With faces present, this call also writes adjusted face data into humanAction,
                // which is read right after.
                err = beautifyNative.processTextureAndOutputBuffer(firstInputFramebuffer.getTexture(),
                        inputSize.width, inputSize.height, info.humanAction, outputFramebuffer.getTexture(), null, 3, humanAction);
                if (null != humanAction.getMobileFaces() && humanAction.getMobileFaces().length > 0) {
                    // If the engine reported faces, the frame's face info is replaced by one built
                    // from them, so later filters see the adjusted positions; a null result keeps
                    // the old info.
                    FaceExtraInfo beautifyInfo = FaceDetector.withFaces(info, humanAction.getMobileFaces());
                    if (beautifyInfo != null)
                        FrameInfoUtil.setFaceInfo(frameInfo, beautifyInfo);
                }
            } else {
                err = beautifyNative.processTexture(firstInputFramebuffer.getTexture(),
                        inputSize.width, inputSize.height, info.humanAction, outputFramebuffer.getTexture(), humanAction);
            }
            // A nonzero status is only logged, and the output framebuffer is still sent on.
            if (err != 0) {
                GlErrorLog.info("st beauty process texture error");
            }

            GLES20.glEnableVertexAttribArray(filterPositionAttribute);
            GLES20.glEnableVertexAttribArray(filterTextureCoordinateAttribute);

            // The input is released only after the engine has read its texture.
            firstInputFramebuffer.unlock();
            firstInputFramebuffer = null;
        }
        informTargetsAboutNewFrame(time);
    }

    /**
     * Slots 1 and 3 to 7 match the six fields; setAllParams and engine recreation both rely on
     * this one mapping.
     */
    private void applyParams() {
        beautifyNative.setParam(1, smooth);
        beautifyNative.setParam(3, whiten);
        beautifyNative.setParam(4, ruddy);
        beautifyNative.setParam(5, eyeEnlarge);
        beautifyNative.setParam(6, faceSlim);
        beautifyNative.setParam(7, jawSlim);
    }

    public void setAllParams(float value) {
        smooth = value;
        whiten = value;
        ruddy = value;
        eyeEnlarge = value;
        faceSlim = value;
        jawSlim = value;
        applyParams();
    }

    public void setSmooth(float smooth) {
        this.smooth = smooth;
        beautifyNative.setParam(1, this.smooth);
    }

    public void setWhiten(float whiten) {
        this.whiten = whiten;
        beautifyNative.setParam(3, this.whiten);
    }

    public void setRuddy(float ruddy) {
        this.ruddy = ruddy;
        beautifyNative.setParam(4, this.ruddy);
    }

    public void setEyeEnlarge(float eyeEnlarge) {
        this.eyeEnlarge = eyeEnlarge;
        beautifyNative.setParam(5, this.eyeEnlarge);
    }

    public void setFaceSlim(float faceSlim) {
        this.faceSlim = faceSlim;
        beautifyNative.setParam(6, this.faceSlim);
    }

    public void setJawSlim(float jawSlim) {
        this.jawSlim = jawSlim;
        beautifyNative.setParam(7, this.jawSlim);
    }

    /**
     * Maps an integer level onto the three tone fields, with a larger base when the face session
     * is ready. For example, level 50 gives smooth 0.6, whiten 0.45 and ruddy 0.41 when ready, and
     * 0.4, 0.5 and 0.3 otherwise.
     */
    public void setBeautyLevel(int level) {
        if (FaceSession.getInstance().isReady()) {
            smooth = 0.2f + 0.008f * level;
            whiten = 0.1f + 0.007f * level;
            ruddy = 0.02f + 0.0078f * level;
        } else {
            smooth = 0.008f * level;
            whiten = 0.01f * level;
            ruddy = 0.006f * level;
        }

        beautifyNative.setParam(1, this.smooth);
        beautifyNative.setParam(3, whiten);
        beautifyNative.setParam(4, ruddy);
    }

    /**
     * Scales the three shape fields linearly with no offset, so level 0 turns them off and level
     * 100 gives 0.15, 0.22 and 0.17.
     */
    public void setShapeLevel(int level) {
        eyeEnlarge = 0.0015f * level;
        faceSlim = 0.0022f * level;
        jawSlim = 0.0017f * level;
        beautifyNative.setParam(5, this.eyeEnlarge);
        beautifyNative.setParam(6, faceSlim);
        beautifyNative.setParam(7, jawSlim);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The engine is destroyed on the shared queue rather than on the caller's thread, after
        // the superclass teardown.
        DispatchQueue.runOnSharedQueueAsync(() -> beautifyNative.destroyBeautify());
    }

}
