/*
 * Composites a sky image and a video onto the group's incoming frame. The incoming frame passes
 * through a plain TextureFilter into the filter made by TieTieFilterFactory, which becomes the
 * background. A video and a mask video, or two still pictures, feed two crop filters that supply
 * the foreground and the mask. A three-input shader mixes the three, and its output passes through
 * a no-rotation filter to the terminal filter. The constructor opens both videos and wires the
 * graph, setInputSize sets up the crop and the pictures once the factory filter reports an output
 * size, and newFrameReady pushes pictures or video frames on each frame.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.fusion;

import com.solreno.geometry.ImageSize;
import android.graphics.Bitmap;

import caldaren.vilo.im.gpuimagemodule.filter.TieTieFilterFactory;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.NeuralSkyFilter;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.SkyDetector;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.gpuimagemodule.input.LegacyYuvInput;
import caldaren.vilo.im.gpuimagemodule.media.SingleVideoReader;
import caldaren.vilo.im.gpuimagemodule.util.BitmapLoader;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import com.solreno.GPUImageContext;
import com.solreno.PictureInput;
import com.solreno.geometry.CropRegion;
import com.solreno.TextureFilter;
import com.solreno.multiinput.ThreeInputFilter;
import com.solreno.TextureFilter;
import com.solreno.FilterGroup;
import com.solreno.Target;

import java.util.Vector;

import re.vilo.framework.logging.Logger;

public class SkyFusionGroup extends FilterGroup {

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    protected final String logTag = this.getClass().getSimpleName();

    /**
     * Decodes the foreground video; it is opened without looping in the constructor and flushed in
     * destroy.
     */
    private SingleVideoReader videoReader = new SingleVideoReader();
    private LegacyYuvInput videoFrameSource;
    /**
     * Read once from the video reader at construction and returned by getVideoDuration; the mask
     * video's duration is never read.
     */
    private double videoDuration;
    /**
     * Passed to pumpFrame and combined with the factory filter's output size to compute fitRect.
     */
    private com.solreno.geometry.ImageSize videoSize;

    private SingleVideoReader maskReader = new SingleVideoReader();
    private LegacyYuvInput maskFrameSource;
    /**
     * Read from the mask reader itself, so it can differ from videoSize; used only when pumping
     * mask frames.
     */
    private com.solreno.geometry.ImageSize maskSize;

    private TextureFilter backgroundFilter;
    private TextureFilter compositeFilter;
    /**
     * Cast from the factory result; it receives the group's input through backgroundFilter,
     * supplies shader input 0, and its output size drives fitRect.
     */
    private NeuralSkyFilter bestImageSource;

    /**
     * These start without a bitmap or targets; setInputSize replaces them with pictures wired into
     * the two crop filters.
     */
    private PictureInput bestImageTexture;
    private PictureInput skyImageTexture;

    /**
     * Both crop filters get the same fitRect. This one feeds shader input 1 from the video or best
     * image, and skyOverlay feeds input 2 from the mask video or sky image.
     */
    private com.solreno.filter.CropFilter bestImageOverlay;
    private com.solreno.filter.CropFilter skyOverlay;
    private ThreeInputFilter compositeShader;

    private TextureFilter rotationFilter;
    /**
     * Stays null until the factory filter first reports a non-empty output size, then never
     * changes, so later size changes keep the first crop.
     */
    private CropRegion fitRect;

    private String bestImagePath;
    private String skyImagePath;

    public SkyFusionGroup(TieTieItem2 item, String videoPath,
                          String videoMaskPath, String bestImagePath, String skyImagePath) {
        Logger.catchVerbose(logTag, " videoPath: " + videoPath + "\n" + "  bestImagepath: " + bestImagePath +
                "\n" + " videoMaskPath:" + videoMaskPath);
        this.bestImagePath = bestImagePath;
        this.skyImagePath = skyImagePath;

        backgroundFilter = new TextureFilter();
        addFilter(backgroundFilter);

        compositeFilter = new TextureFilter();
        addFilter(compositeFilter);

        bestImageTexture = new PictureInput();
        skyImageTexture = new PictureInput();

        // Duration and size are read straight after opening, so they reflect whatever openFile
        // left in the reader.
        videoReader.openFile(videoPath);
        videoReader.setLooping(false);
        videoDuration = videoReader.getDuration();
        videoSize = new com.solreno.geometry.ImageSize(videoReader.getWidth(),
                videoReader.getHeight());
        videoFrameSource = new LegacyYuvInput();

        maskReader.openFile(videoMaskPath);
        maskReader.setLooping(false);
        maskSize = new com.solreno.geometry.ImageSize(maskReader.getWidth(),
                maskReader.getHeight());
        maskFrameSource = new LegacyYuvInput();

        bestImageOverlay = new com.solreno.filter.CropFilter();
        addFilter(bestImageOverlay);
        skyOverlay = new com.solreno.filter.CropFilter();
        addFilter(skyOverlay);

        // blends the sky over the background where the mask is set
        compositeShader = new ThreeInputFilter("precision mediump float;" +
                "varying highp vec2 textureCoordinate;" +
                "varying highp vec2 textureCoordinate2;" +
                "varying highp vec2 textureCoordinate3;" +
                "uniform sampler2D inputImageTexture;" +
                "uniform sampler2D inputImageTexture2;" +
                "uniform sampler2D inputImageTexture3;" +
                "void main() {" +
                "vec4 backgroundInputColor = texture2D(inputImageTexture, textureCoordinate);" +
                "vec4 foregroundInputColor = texture2D(inputImageTexture2, textureCoordinate2);" +
                "vec4 maskInputColor = texture2D(inputImageTexture3, textureCoordinate3);" +
                "float a = max(maskInputColor.r, max(maskInputColor.g, maskInputColor.b));" +
                "gl_FragColor = vec4(backgroundInputColor.rgb * (1.0 - a) + foregroundInputColor.rgb * a, 1.0);" +
                "}");
        // Example: a mask texel of (0.2, 0.6, 0.1) gives a = 0.6, so the output is 40% background
        // plus 60% foreground, with alpha forced to 1.
        addFilter(compositeShader);

        bestImageSource = (NeuralSkyFilter) TieTieFilterFactory.createMagicSkyFusionFilter(item, false);
        addFilter(bestImageSource);

        // backgroundFilter is the group's initial filter, so every incoming frame reaches the
        // factory filter through it.
        backgroundFilter.addTarget(bestImageSource);

        // The YUV inputs are not added to the group; only pumpFrame in newFrameReady drives them.
        videoFrameSource.addTarget(bestImageOverlay);
        maskFrameSource.addTarget(skyOverlay);

        // The indices fix each source's role in the shader: 0 background, 1 foreground, 2 mask.
        // Swapping them changes the blend.
        bestImageSource.addTarget(compositeShader, 0);
        bestImageOverlay.addTarget(compositeShader, 1);
        skyOverlay.addTarget(compositeShader, 2);

        rotationFilter = new TextureFilter();
        // Sets no rotation explicitly on input 0, between the shader and the terminal filter.
        rotationFilter.setInputRotation(GPUImageContext.GPUImageRotationMode.kGPUImageNoRotation, 0);
        addFilter(rotationFilter);
        compositeShader.addTarget(rotationFilter);
        rotationFilter.addTarget(compositeFilter);

        initialFilters = new Vector<>(1);
        initialFilters.add(backgroundFilter);

        terminalFilter = compositeFilter;
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    @Override
    public void setInputSize(ImageSize size, int textureIndex) {
        super.setInputSize(size, textureIndex);
        // Crop setup waits until both the incoming size and the factory filter's output size are
        // non-empty. The fitRect guard makes it run at most once.
        if (size != null && !size.isEmpty()) {
            if (fitRect == null &&
                    bestImageSource.getOutputSize() != null &&
                    !bestImageSource.getOutputSize().isEmpty()) {
                // One rectangle from the video size and the factory output size is shared by both
                // crop filters, so foreground and mask stay aligned.
                fitRect = SkyDetector.computeFitRect(videoSize,
                        bestImageSource.getOutputSize());

                Logger.catchVerbose(logTag, "mSkyFusionFilter.getSkySize() : " + bestImageSource.getOutputSize().toString() + "\n " +
                        "cropRect: " + fitRect.toString() + " mMovieSize: " + videoSize);

                bestImageOverlay.setCropRegion(fitRect);
                skyOverlay.setCropRegion(fitRect);

                // Each picture is loaded with 512 and 512 passed as size limits. It replaces the
                // constructor's placeholder and is wired to the same crop filter as its matching
                // video stream.
                Bitmap bestImageBitmap =
                        BitmapLoader.loadScaledBitmap(bestImagePath, 512, 512);
                bestImageTexture = new PictureInput(bestImageBitmap, false);
                bestImageTexture.addTarget(bestImageOverlay);

                Bitmap skyBitmap =
                        BitmapLoader.loadScaledBitmap(skyImagePath, 512, 512);
                skyImageTexture = new PictureInput(skyBitmap, false);
                skyImageTexture.addTarget(skyOverlay);
            }
        }
    }

    @Override
    public void newFrameReady(double frameTime, int textureIndex) {
        super.newFrameReady(frameTime, textureIndex);
        // When isFlag8 holds for the frame info, the still pictures are pushed; otherwise both
        // videos are pumped at the same frameTime so foreground and mask stay in step, with
        // isFlag9 passed through.
        if (FrameInfoUtil.isFlag8(frameInfo)) {
            Logger.catchVerbose(logTag, "newFrameReadyAtTime  mBestImagePictureFilter process");
            // Before setInputSize creates the pictures, these are the empty placeholders from the
            // constructor.
            bestImageTexture.process();
            skyImageTexture.process();
        } else {
            SingleVideoReader.pumpFrame(videoReader, videoFrameSource,
                    videoSize, frameTime, FrameInfoUtil.isFlag9(frameInfo));

            SingleVideoReader.pumpFrame(maskReader, maskFrameSource,
                    maskSize, frameTime, FrameInfoUtil.isFlag9(frameInfo));
        }
    }

    @Override
    public void destroy() {
        // bestImageSource is destroyed explicitly after super. The picture fields become null, so
        // newFrameReady must not run after destroy.
        super.destroy();
        bestImageSource.destroy();

        if (bestImageTexture != null) {
            bestImageTexture.destroy();
            bestImageTexture = null;
        }

        if (skyImageTexture != null) {
            skyImageTexture.destroy();
            skyImageTexture = null;
        }

        // Each reader is flushed and its YUV input destroyed, for both the video and the mask
        // path.
        videoReader.flush();
        videoFrameSource.destroy();

        maskReader.flush();
        maskFrameSource.destroy();
    }
}
