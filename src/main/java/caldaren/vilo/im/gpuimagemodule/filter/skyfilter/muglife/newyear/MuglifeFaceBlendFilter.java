/*
 * Blends a face from the loader's current image onto a target image, then composites the animated
 * result over one or three video sources as a single filter group. The constructor sets the native
 * face-blend object up before any filter is built: LUT, then target, then source, then the
 * transform, then aligned landmarks. That object's blended image and landmarks seed both the raw
 * input and the face filter. Each frame, newFrameReady renders the blended image at the frame time
 * and pumps one decoded video frame per reader into its YUV input. mixFilter and, when present,
 * extraFilter then combine these into exitFilter.
 */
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
// first source (inputA) by mixFilter. When a second source path is given, extraFilter
// combines mixFilter's output with two more sources (inputB/C).
//
// faceFilter is chosen at setup based on useAltFilter:
//   false (default) — MultiFaceFilter
//   true            — MuglifeSingleFaceFilter
public class MuglifeFaceBlendFilter extends FilterGroup {

    private final String tag = this.getClass().getSimpleName();

    // Entry and exit filters of the group.
    private TextureFilter entryFilter;
    private TextureFilter exitFilter;

    // Sources: B and C are only opened when a second source path is given.
    private SingleVideoReader readerA, readerB, readerC;
    /**
     * Also decides which concrete class getDuration and getFps cast faceFilter to, so it must
     * match the filter built in the constructor.
     */
    private boolean useAltFilter;

    /**
     * Size of the target image; the whole group is forced to process at this size.
     */
    private com.solreno.geometry.ImageSize targetSize;
    private CvMuglifeLoaderNative loaderNative;
    private CvNeuralAvatarFaceBlendNative faceBlendNative;
    /**
     * Wraps the native blended RGBA image and its size. It is built only after
     * transformForFaceBlend, so it sees the transformed pixels.
     */
    private RgbaRawInput faceBlendSource;
    private Target faceFilter;
    private com.solreno.geometry.ImageSize renderSizeA;
    private LegacyYuvInput inputA;
    private MixBlendFilter mixFilter;
    private com.solreno.geometry.ImageSize renderSizeB;
    private LegacyYuvInput inputB;
    private com.solreno.geometry.ImageSize renderSizeC;
    private LegacyYuvInput inputC;
    private DefaultSizeFilter extraFilter;

    /**
     * Order matters: the LUT, target and source are loaded before transformForFaceBlend, and
     * mFaceBlendImg and mAlignedLandmarks are read only after that call and after
     * getAlignedLandmarks.
     */
    public MuglifeFaceBlendFilter(CvMuglifeLoaderNative loader, TieTieItem2 item, String configPath, String targetImagePath, String targetLandmarksPath, String sourcePathA, String sourcePathB, String sourcePathC) {
        super();
        this.entryFilter = new TextureFilter();
        this.exitFilter = new TextureFilter();
        this.readerA = new SingleVideoReader();
        this.readerB = new SingleVideoReader();
        this.readerC = new SingleVideoReader();
        this.useAltFilter = false;
        this.loaderNative = loader;
        this.faceBlendNative = new CvNeuralAvatarFaceBlendNative();
        this.targetSize = BitmapLoader.getImageSize(targetImagePath);
        this.faceBlendNative.setLutTable(CvMuglifeLoaderNative.mLutImagePath);
        this.loadTarget(targetLandmarksPath, targetImagePath);
        this.setupSource();
        this.faceBlendNative.transformForFaceBlend(this.loaderNative.getNativeHandle());
        this.faceBlendSource = new RgbaRawInput(this.faceBlendNative.mFaceBlendImg, this.faceBlendNative.mFaceBlendImgSize);
        addFilter(this.entryFilter);
        addFilter(this.exitFilter);
        // Fills mAlignedLandmarks, which both face filter constructors below take as an argument.
        this.faceBlendNative.getAlignedLandmarks();
        if (this.useAltFilter) {
            this.faceFilter = new MuglifeSingleFaceFilter(this.loaderNative, item, configPath, this.faceBlendNative.mFaceBlendImgSize, this.faceBlendNative.mAlignedLandmarks, this.faceBlendNative.mFaceBlendImg);
            addFilter(this.faceFilter);
        } else {
            // MultiFaceFilter takes a list of loaders; here it gets a one-element list holding
            // this group's loader.
            ArrayList<CvMuglifeLoaderNative> loaders = new ArrayList<>();
            loaders.add(this.loaderNative);
            this.faceFilter = new MultiFaceFilter(loaders, item, this.faceBlendNative.mFaceBlendImgSize, this.faceBlendNative.mAlignedLandmarks, this.faceBlendNative.mFaceBlendImg);
            addFilter(this.faceFilter);
        }

        this.readerA.openFile(sourcePathA);
        this.readerA.setLooping(false);
        // The render size is read after openFile, so it reflects the opened video's dimensions;
        // pumpFrame uses it for every frame of reader A.
        this.renderSizeA = new com.solreno.geometry.ImageSize(this.readerA.getWidth(), this.readerA.getHeight());
        this.inputA = new LegacyYuvInput();
        this.mixFilter = new MixBlendFilter();
        addFilter(this.mixFilter);
        // Mix weight of 1.0 for the two-input mixFilter.
        this.mixFilter.setMix(1.0F);
        // Only sourcePathB is checked; sourcePathC is opened whenever B is non-empty, so the two
        // are expected to come as a pair.
        boolean noExtraSource = StringUtils.isEmpty(sourcePathB);
        if (!noExtraSource) {
            this.readerB.openFile(sourcePathB);
            this.readerB.setLooping(false);
            this.renderSizeB = new com.solreno.geometry.ImageSize(this.readerB.getWidth(), this.readerB.getHeight());
            this.inputB = new LegacyYuvInput();
            this.readerC.openFile(sourcePathC);
            this.readerC.setLooping(false);
            this.renderSizeC = new com.solreno.geometry.ImageSize(this.readerC.getWidth(), this.readerC.getHeight());
            this.inputC = new LegacyYuvInput();
            this.extraFilter = new DefaultSizeFilter();
            addFilter(this.extraFilter);
        }

        // Wiring: faceBlendSource to faceFilter; inputA is mixFilter input 0 and the face
        // output is input 1.
        this.faceBlendSource.addTarget(this.faceFilter);
        this.inputA.addTarget(this.mixFilter, 0);
        this.faceFilter.addTarget(this.mixFilter, 1);
        // With the extra sources, extraFilter becomes the exit node; otherwise mixFilter feeds
        // exitFilter directly.
        if (this.inputB != null && this.extraFilter != null) {
            this.mixFilter.addTarget(this.extraFilter, 0);
            this.inputB.addTarget(this.extraFilter, 1);
            this.inputC.addTarget(this.extraFilter, 2);
            this.extraFilter.addTarget(this.exitFilter);
        } else {
            this.mixFilter.addTarget(this.exitFilter);
        }

        // entryFilter is the group's only initial filter and exitFilter its terminal
        // filter.
        this.initialFilters = new Vector<>();
        this.initialFilters.add(this.entryFilter);
        this.terminalFilter = this.exitFilter;
        // Every filter in the group renders at the target image's dimensions, whatever size the
        // sources have.
        forceProcessingAtSize(this.targetSize);
    }

    public com.solreno.geometry.ImageSize getTargetSize() {
        return this.targetSize;
    }

    @Override
    public void newFrameReady(double time, int index) {
        super.newFrameReady(time, index);
        if (this.faceBlendSource != null) {
            this.faceBlendSource.processAtTime(time);
        }

        // readerB and readerC are pumped even when never opened; inputB, inputC and
        // their render sizes are then null.
        SingleVideoReader.pumpFrame(this.readerA, this.inputA, this.renderSizeA, time, FrameInfoUtil.isFlag9(this.frameInfo));
        SingleVideoReader.pumpFrame(this.readerB, this.inputB, this.renderSizeB, time, FrameInfoUtil.isFlag9(this.frameInfo));
        SingleVideoReader.pumpFrame(this.readerC, this.inputC, this.renderSizeC, time, FrameInfoUtil.isFlag9(this.frameInfo));
    }

    /**
     * loadLandmarks fills mLoadLandmarks, which is then passed to setTarget together with its
     * length.
     */
    private void loadTarget(String landmarksPath, String imagePath) {
        this.faceBlendNative.loadLandmarks(landmarksPath);
        this.faceBlendNative.setTarget(imagePath, this.faceBlendNative.mLoadLandmarks, this.faceBlendNative.mLoadLandmarks.length);
    }

    /**
     * Takes the loader's current landmarks for the face data size and pairs them with the loader's
     * shared image path as the blend source.
     */
    private void setupSource() {
        float[] landmarks = this.loaderNative.currentLandmarks(CvMuglifeLoaderNative.faceExtraInfo.dataSize);
        this.faceBlendNative.setSource(CvMuglifeLoaderNative.mImagePath, landmarks, landmarks.length);
    }

    @Override
    public void destroy() {
        super.destroy();
        this.readerA.flush();
        this.readerB.flush();
        this.readerC.flush();
        this.inputA.destroy();
        if (this.inputB != null) {
            this.inputB.destroy();
        }

        if (this.inputC != null) {
            this.inputC.destroy();
        }

        this.faceFilter.destroy();
        this.faceBlendSource.destroy();
    }

    /**
     * Comes from the face filter: getDuration for the single-face filter, or the last timestamp
     * for the multi-face filter.
     */
    public double getDuration() {
        if (this.useAltFilter) {
            MuglifeSingleFaceFilter single = (MuglifeSingleFaceFilter) this.faceFilter;
            return single.getDuration();
        } else {
            MultiFaceFilter multi = (MultiFaceFilter) this.faceFilter;
            return multi.getLastTimestamp();
        }
    }

    /**
     * Frame rate of the face filter's animation, taken from whichever concrete filter was built.
     */
    public int getFps() {
        if (this.useAltFilter) {
            MuglifeSingleFaceFilter single = (MuglifeSingleFaceFilter) this.faceFilter;
            return single.getFps();
        } else {
            MultiFaceFilter multi = (MultiFaceFilter) this.faceFilter;
            return multi.getFrameRate();
        }
    }
}
