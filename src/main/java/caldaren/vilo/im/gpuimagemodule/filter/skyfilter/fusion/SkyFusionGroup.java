package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.fusion;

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
import com.solreno.aa;
import com.solreno.b.b;
import com.solreno.c.i;
import com.solreno.c.j;
import com.solreno.f;
import com.solreno.l;

import java.util.Vector;

import re.vilo.framework.logging.Logger2;

/**
 * Composites a video and its mask over a neural sky result, or still images in their place when
 * flag 8 is set on the frame.
 */
public class SkyFusionGroup extends l {

    protected final String logTag = this.getClass().getSimpleName();

    private SingleVideoReader videoRenderer = new SingleVideoReader();
    private LegacyYuvInput videoFrameSource;
    private double videoDuration;
    private com.solreno.b.c videoSize;

    private SingleVideoReader maskRenderer = new SingleVideoReader();
    private LegacyYuvInput maskFrameSource;
    private com.solreno.b.c maskSize;

    private i backgroundFilter;
    private i compositeFilter;
    private NeuralSkyFilter bestImageSource;

    private aa bestImageTexture;
    private aa skyImageTexture;

    private com.solreno.c.c bestImageOverlay;
    private com.solreno.c.c skyOverlay;
    private j compositeShader;

    private f rotationFilter;
    private b fusedSkyFilter;

    private String bestImagePath;
    private String skyImagePath;

    public SkyFusionGroup(TieTieItem2 item, String videoPath,
                          String videoMaskPath, String bestImagePath, String skyImagePath) {
        Logger2.catchVerbose(logTag, " videoPath: " + videoPath + "\n" + "  bestImagepath: " + bestImagePath +
                "\n" + " videoMaskPath:" + videoMaskPath);
        this.bestImagePath = bestImagePath;
        this.skyImagePath = skyImagePath;

        backgroundFilter = new i();
        a(backgroundFilter);

        compositeFilter = new i();
        a(compositeFilter);

        bestImageTexture = new aa();
        skyImageTexture = new aa();

        // Duration and sizes are read right after opening, so the files must open in the
        // constructor.
        videoRenderer.openFile(videoPath);
        videoRenderer.setMuted(false);
        videoDuration = videoRenderer.getDuration();
        videoSize = new com.solreno.b.c(videoRenderer.getWidth(),
                videoRenderer.getHeight());
        videoFrameSource = new LegacyYuvInput();

        maskRenderer.openFile(videoMaskPath);
        maskRenderer.setMuted(false);
        maskSize = new com.solreno.b.c(maskRenderer.getWidth(),
                maskRenderer.getHeight());
        maskFrameSource = new LegacyYuvInput();

        bestImageOverlay = new com.solreno.c.c();
        a(bestImageOverlay);
        skyOverlay = new com.solreno.c.c();
        a(skyOverlay);

        // blends the sky over the background where the mask is set
        compositeShader = new j("precision mediump float;" +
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
                "gl_FragColor = vec4(backgroundInputColor.rgb * (1.0 - a) + foregroundInputColor.rgb, 1.0);" +
                "}");
        a(compositeShader);

        bestImageSource = (NeuralSkyFilter) TieTieFilterFactory.createMagicSkyFusionFilter(item, false);
        a(bestImageSource);

        backgroundFilter.a(bestImageSource);

        videoFrameSource.a(bestImageOverlay);
        maskFrameSource.a(skyOverlay);

        bestImageSource.a(compositeShader, 0);
        bestImageOverlay.a(compositeShader, 1);
        skyOverlay.a(compositeShader, 2);

        rotationFilter = new f();
        rotationFilter.a(GPUImageContext.GPUImageRotationMode.kGPUImageNoRotation, 0);
        a(rotationFilter);
        // The composite goes through a no-rotation pass before reaching the group output.
        compositeShader.a(rotationFilter);
        rotationFilter.a(compositeFilter);

        o = new Vector<>(1);
        o.add(backgroundFilter);

        m_2 = compositeFilter;
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    @Override
    public void a(final com.solreno.b.c size, int textureIndex) {
        super.a(size, textureIndex);
        if (size != null && !size.b()) {
            // The fit rect and still textures are built only once, after the sky filter reports a
            // non-empty output size.
            if (fusedSkyFilter == null &&
                    bestImageSource.getOutputSize() != null &&
                    !bestImageSource.getOutputSize().b()) {
                fusedSkyFilter = SkyDetector.computeFitRect(videoSize,
                        bestImageSource.getOutputSize());

                Logger2.catchVerbose(logTag, "mSkyFusionFilter.getSkySize() : " + bestImageSource.getOutputSize().toString() + "\n " +
                        "cropRect: " + fusedSkyFilter.toString() + " mMovieSize: " + videoSize);

                bestImageOverlay.a(fusedSkyFilter);
                skyOverlay.a(fusedSkyFilter);

                // Stills are loaded scaled to at most 512 by 512.
                Bitmap bestImageBitmap =
                        BitmapLoader.loadScaledBitmap(bestImagePath, 512, 512);
                // This replaces the empty texture made in the constructor.
                bestImageTexture = new aa(bestImageBitmap, false);
                bestImageTexture.a(bestImageOverlay);

                Bitmap skyBitmap =
                        BitmapLoader.loadScaledBitmap(skyImagePath, 512, 512);
                skyImageTexture = new aa(skyBitmap, false);
                skyImageTexture.a(skyOverlay);
            }
        }
    }

    @Override
    public void a(final double frameTime, int textureIndex) {
        super.a(frameTime, textureIndex);
        // With flag 8 the stills are pushed; otherwise video and mask frames for frameTime are
        // pumped.
        if (FrameInfoUtil.isFlag8(al)) {
            Logger2.catchVerbose(logTag, "newFrameReadyAtTime  mBestImagePictureFilter process");
            bestImageTexture.b();
            skyImageTexture.b();
        } else {
            SingleVideoReader.pumpFrame(videoRenderer, videoFrameSource,
                    videoSize, frameTime, FrameInfoUtil.isFlag9(al));

            SingleVideoReader.pumpFrame(maskRenderer, maskFrameSource,
                    maskSize, frameTime, FrameInfoUtil.isFlag9(al));
        }
    }

    @Override
    public void a() {
        super.a();
        // The sky filter is released explicitly here along with the textures and both readers.
        bestImageSource.a();

        if (bestImageTexture != null) {
            bestImageTexture.a();
            bestImageTexture = null;
        }

        if (skyImageTexture != null) {
            skyImageTexture.a();
            skyImageTexture = null;
        }

        videoRenderer.flush();
        videoFrameSource.a();

        maskRenderer.flush();
        maskFrameSource.a();
    }
}
