package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.newyear;

import com.solreno.geometry.ImageSize;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.MuglifeSingleFaceFilter;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.multiface.MultiFaceFilter;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.gpuimagemodule.input.LegacyYuvInput;
import caldaren.vilo.im.gpuimagemodule.input.RgbaRawInput;
import caldaren.vilo.im.gpuimagemodule.media.SingleVideoReader;
import caldaren.vilo.im.gpuimagemodule.util.BitmapLoader;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import com.solreno.filters.MixBlendFilter;
import com.solreno.TextureFilter;
import com.solreno.FilterGroup;
import com.solreno.Target;

import java.util.ArrayList;
import java.util.Vector;

import re.vilo.framework.utils.StringUtils;

// GPU filter group for the Muglife face-blend effect.
//
// The blended face image (faceBlendSource) feeds faceFilter, whose output is mixed with the
// first source (blendFilterA) by colorFilter. When a second source path is given, extraFilter
// combines colorFilter's output with two more sources (blendFilterB/C).
//
// faceFilter is chosen at setup based on useAltFilter:
//   false (default) — MultiFaceFilter
//   true            — MuglifeSingleFaceFilter
public class MuglifeFaceBlendFilter extends FilterGroup {

    private final String tag = this.getClass().getSimpleName();

    // Entry and exit filters of the group.
    private TextureFilter landmarkBufferA;
    private TextureFilter landmarkBufferB;

    // Sources: B and C are only opened when a second source path is given.
    private SingleVideoReader paramA, paramB, paramC;
    private boolean useAltFilter;

    private com.solreno.geometry.ImageSize mainTexture;
    private CvMuglifeLoaderNative loaderNative;
    private CvNeuralAvatarFaceBlendNative faceBlendNative;
    private RgbaRawInput faceBlendSource;
    private Target faceFilter;
    private com.solreno.geometry.ImageSize renderSizeA;
    private LegacyYuvInput blendFilterA;
    private MixBlendFilter colorFilter;
    private com.solreno.geometry.ImageSize renderSizeB;
    private LegacyYuvInput blendFilterB;
    private com.solreno.geometry.ImageSize renderSizeC;
    private LegacyYuvInput blendFilterC;
    private DefaultSizeFilter extraFilter;

    /**
     * Builds the whole graph at construction; the native target and source must be loaded before
     * transformForFaceBlend, whose outputs (mFaceBlendImg, its size, aligned landmarks) feed
     * faceBlendSource and faceFilter.
     */
    public MuglifeFaceBlendFilter(CvMuglifeLoaderNative loader, TieTieItem2 item, String configPath, String targetImagePath, String targetLandmarksPath, String sourcePathA, String sourcePathB, String sourcePathC) {
        super();
        this.landmarkBufferA = new TextureFilter();
        this.landmarkBufferB = new TextureFilter();
        this.paramA = new SingleVideoReader();
        this.paramB = new SingleVideoReader();
        this.paramC = new SingleVideoReader();
        // Fixed to false here, so the MultiFaceFilter branch is the one taken unless this line
        // changes.
        this.useAltFilter = false;
        this.loaderNative = loader;
        this.faceBlendNative = new CvNeuralAvatarFaceBlendNative();
        this.mainTexture = BitmapLoader.getImageSize(targetImagePath);
        // The LUT is set before loadTarget and setupSource so the native blend has it before any
        // image is loaded.
        this.faceBlendNative.setLutTable(CvMuglifeLoaderNative.mLutImagePath);
        this.loadTarget(targetLandmarksPath, targetImagePath);
        this.setupSource();
        // Must run after both loadTarget and setupSource; mFaceBlendImg is read on the next line.
        this.faceBlendNative.transformForFaceBlend(this.loaderNative.getNativeHandle());
        this.faceBlendSource = new RgbaRawInput(this.faceBlendNative.mFaceBlendImg, this.faceBlendNative.mFaceBlendImgSize);
        addFilter(this.landmarkBufferA);
        addFilter(this.landmarkBufferB);
        // Fills mAlignedLandmarks, which both face filter constructors below take, so this call
        // must stay ahead of them.
        this.faceBlendNative.getAlignedLandmarks();
        if (this.useAltFilter) {
            this.faceFilter = new MuglifeSingleFaceFilter(this.loaderNative, item, configPath, this.faceBlendNative.mFaceBlendImgSize, this.faceBlendNative.mAlignedLandmarks, this.faceBlendNative.mFaceBlendImg);
            addFilter(this.faceFilter);
        } else {
            // MultiFaceFilter takes a list of loaders; only this filter's loader is passed, so one
            // face is blended.
            ArrayList<CvMuglifeLoaderNative> loaders = new ArrayList<>();
            loaders.add(this.loaderNative);
            this.faceFilter = new MultiFaceFilter(loaders, item, this.faceBlendNative.mFaceBlendImgSize, this.faceBlendNative.mAlignedLandmarks, this.faceBlendNative.mFaceBlendImg);
            addFilter(this.faceFilter);
        }

        this.paramA.openFile(sourcePathA);
        this.paramA.setLooping(false);
        this.renderSizeA = new com.solreno.geometry.ImageSize(this.paramA.getWidth(), this.paramA.getHeight());
        this.blendFilterA = new LegacyYuvInput();
        this.colorFilter = new MixBlendFilter();
        addFilter(this.colorFilter);
        // Mix weight of 1.0 for the two-input colorFilter.
        this.colorFilter.setMix(1.0F);
        // Only sourcePathB is tested; when it is set, sourcePathC is opened too, so both must be
        // given together.
        boolean noExtraSource = StringUtils.isEmpty(sourcePathB);
        if (!noExtraSource) {
            this.paramB.openFile(sourcePathB);
            this.paramB.setLooping(false);
            this.renderSizeB = new com.solreno.geometry.ImageSize(this.paramB.getWidth(), this.paramB.getHeight());
            this.blendFilterB = new LegacyYuvInput();
            this.paramC.openFile(sourcePathC);
            this.paramC.setLooping(false);
            this.renderSizeC = new com.solreno.geometry.ImageSize(this.paramC.getWidth(), this.paramC.getHeight());
            this.blendFilterC = new LegacyYuvInput();
            this.extraFilter = new DefaultSizeFilter();
            addFilter(this.extraFilter);
        }

        // Wiring: faceBlendSource to faceFilter; blendFilterA is colorFilter input 0 and the face
        // output is input 1.
        this.faceBlendSource.addTarget(this.faceFilter);
        this.blendFilterA.addTarget(this.colorFilter, 0);
        this.faceFilter.addTarget(this.colorFilter, 1);
        // With the extra sources, extraFilter becomes the exit node; otherwise colorFilter feeds
        // landmarkBufferB directly.
        if (this.blendFilterB != null && this.extraFilter != null) {
            this.colorFilter.addTarget(this.extraFilter, 0);
            this.blendFilterB.addTarget(this.extraFilter, 1);
            this.blendFilterC.addTarget(this.extraFilter, 2);
            this.extraFilter.addTarget(this.landmarkBufferB);
        } else {
            this.colorFilter.addTarget(this.landmarkBufferB);
        }

        // landmarkBufferA is the group's only initial filter and landmarkBufferB its terminal
        // filter.
        this.initialFilters = new Vector<>();
        this.initialFilters.add(this.landmarkBufferA);
        this.terminalFilter = this.landmarkBufferB;
        forceProcessingAtSize(this.mainTexture);
    }

    public com.solreno.geometry.ImageSize getTexture() {
        return this.mainTexture;
    }

    @Override
    public void newFrameReady(double time, int index) {
        super.newFrameReady(time, index);
        if (this.faceBlendSource != null) {
            this.faceBlendSource.processAtTime(time);
        }

        // paramB and paramC are pumped even when never opened; blendFilterB, blendFilterC and
        // their render sizes are then null.
        SingleVideoReader.pumpFrame(this.paramA, this.blendFilterA, this.renderSizeA, time, FrameInfoUtil.isFlag9(this.frameInfo));
        SingleVideoReader.pumpFrame(this.paramB, this.blendFilterB, this.renderSizeB, time, FrameInfoUtil.isFlag9(this.frameInfo));
        SingleVideoReader.pumpFrame(this.paramC, this.blendFilterC, this.renderSizeC, time, FrameInfoUtil.isFlag9(this.frameInfo));
    }

    private void loadTarget(String landmarksPath, String imagePath) {
        this.faceBlendNative.loadLandmarks(landmarksPath);
        this.faceBlendNative.setTarget(imagePath, this.faceBlendNative.mLoadLandmarks, this.faceBlendNative.mLoadLandmarks.length);
    }

    private void setupSource() {
        // Takes the landmarks of the face chosen by the shared faceExtraInfo.faceIndex; the length
        // passed is the float count.
        float[] landmarks = this.loaderNative.currentLandmarks(CvMuglifeLoaderNative.faceExtraInfo.dataSize);
        this.faceBlendNative.setSource(CvMuglifeLoaderNative.mImagePath, landmarks, landmarks.length);
    }

    @Override
    public void destroy() {
        super.destroy();
        // All three readers are flushed even if B and C were never opened; the null checks below
        // cover only the inputs.
        this.paramA.flush();
        this.paramB.flush();
        this.paramC.flush();
        this.blendFilterA.destroy();
        if (this.blendFilterB != null) {
            this.blendFilterB.destroy();
        }

        if (this.blendFilterC != null) {
            this.blendFilterC.destroy();
        }

        this.faceFilter.destroy();
        this.faceBlendSource.destroy();
    }

    /**
     * The value comes from the face filter (duration or last timestamp), and the cast must match
     * the branch picked in the constructor.
     */
    public double getBlendStrength() {
        if (this.useAltFilter) {
            MuglifeSingleFaceFilter single = (MuglifeSingleFaceFilter) this.faceFilter;
            return single.getDuration();
        } else {
            MultiFaceFilter multi = (MultiFaceFilter) this.faceFilter;
            return multi.getLastTimestamp();
        }
    }

    /**
     * Reads the face filter's frame rate; cast depends on useAltFilter as in the constructor.
     */
    public int getFrameCount() {
        if (this.useAltFilter) {
            MuglifeSingleFaceFilter single = (MuglifeSingleFaceFilter) this.faceFilter;
            return single.getFps();
        } else {
            MultiFaceFilter multi = (MultiFaceFilter) this.faceFilter;
            return multi.getFrameRate();
        }
    }
}
