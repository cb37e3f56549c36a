/*
 * Builds a GPU filter group that runs the same chain of face-warp, pose, eye and mouth filters
 * once per face, linking the faces in series so each face's refined output becomes the next face's
 * warp input. The constructor sizes the per-face lists from the loader count and wires the graph
 * in initFilters: sourceFilter is the group's only entry and outputFilter its terminal. On each
 * frame, newFrameReady first updates every loader's coordinates and masks in parallel. Then, face
 * by face, it binds the mask bytes to raw inputs, sets per-face parameters and pushes the masks
 * before the group processes the frame. The first loader's timestamp list supplies the last
 * timestamp and the frame rate.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.multiface;

import caldaren.vilo.im.gpuimagemodule.filter.effects.BlurFilter;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.EyeClosedFilter;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.EyeFilter;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.FaceMaskBlendFilter;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.FaceWarpFilter;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.LineFilter;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.MouthMuglifeFilter;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.MouthVisibilityFilter;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.OriginMouthFilter;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.RefinedMouthFilter;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.SecondMuglifeFilter;
import caldaren.vilo.im.gpuimagemodule.input.RgbaRawInput;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import com.solreno.FilterGroup;
import com.solreno.TextureFilter;
import com.solreno.filters.FilterPipeline;
import com.solreno.filters.MultiInputFilter;
import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;

import re.vilo.framework.logging.TimeLogger;
import re.vilo.framework.utils.ui.parallel.ForkJoin;

import java.util.ArrayList;
import java.util.Vector;

public class MultiFaceFilter extends FilterGroup {
    private final String filterName = "GPUImageMuglifeMultiFaceFinalFilter";

    /**
     * Equals loaders.size() and is fixed at construction; every per-face list below holds exactly
     * one entry per face at the same index as its loader.
     */
    private int faceCount;

    /**
     * The group's single initial filter: it feeds the first face's warp filter and also slot 1 of
     * every face's gather filter with the untouched input frame.
     */
    private FilterPipeline sourceFilter = new FilterPipeline();

    /**
     * Terminal filter; only the last face's refined mouth filter targets it.
     */
    private FilterPipeline outputFilter = new FilterPipeline();

    private ArrayList<CvMuglifeLoaderNative> loaders;
    private ArrayList<FaceWarpFilter> faceFilters;
    private ArrayList<SecondMuglifeFilter> poseFilters;
    // 眼睛配色滤镜
    private ArrayList<LineFilter> eyeColorFilters;
    // 闭眼滤镜
    private ArrayList<EyeClosedFilter> eyeClosedFilters;
    private ArrayList<BlurFilter> blurFilters;
    /**
     * Raw RGBA inputs refilled each frame from loader mask bytes; they are never passed to
     * addFilter, so release() frees them itself.
     */
    private ArrayList<RgbaRawInput> eyeMaskFilters;
    private ArrayList<RgbaRawInput> mouthMaskFilters;
    private ArrayList<RgbaRawInput> refinedMouthMaskFilters;
    private ArrayList<FaceMaskBlendFilter> eyeBlendFilters;
    private ArrayList<FaceMaskBlendFilter> mouthBlendFilters;
    /**
     * Its crop region follows the loader's refined mouth rectangle and is reset on each frame in
     * newFrameReady.
     */
    private ArrayList<MultiInputFilter> mouthChains;
    /**
     * Its crop region is set once to the warp filter's eye rectangle and never changed afterwards.
     */
    private ArrayList<MultiInputFilter> maskChains;
    private ArrayList<MouthMuglifeFilter> mouthFilters;
    private ArrayList<EyeFilter> meshFilters;
    private ArrayList<OriginMouthFilter> gatherFilters;
    private ArrayList<RefinedMouthFilter> endFilters;
    private ArrayList<MouthVisibilityFilter> gammaFilters;

    /**
     * Requires a non-empty loader list, because initFilters reads faceFilters.get(0) and
     * endFilters.get(faceCount - 1); every face's warp filter is built from the same point buffer
     * and RGBA bytes.
     */
    public MultiFaceFilter(ArrayList<CvMuglifeLoaderNative> loaders, TieTieItem2 tieTieItem, ImageSize imageSize, float[] pointBuffer, byte[] rgbaData) {
        this.faceCount = loaders.size();
        this.loaders = loaders;
        addFilter(sourceFilter);
        addFilter(outputFilter);

        // Lists are filled with add(i, ...) in rising i from 0, which appends at the end; this
        // works only while that fill order holds.
        faceFilters = new ArrayList<>(faceCount);
        poseFilters = new ArrayList<>(faceCount);
        eyeColorFilters = new ArrayList<>(faceCount);
        eyeClosedFilters = new ArrayList<>(faceCount);
        blurFilters = new ArrayList<>(faceCount);
        eyeMaskFilters = new ArrayList<>(faceCount);
        mouthMaskFilters = new ArrayList<>(faceCount);
        refinedMouthMaskFilters = new ArrayList<>(faceCount);
        eyeBlendFilters = new ArrayList<>(faceCount);
        mouthBlendFilters = new ArrayList<>(faceCount);
        mouthChains = new ArrayList<>(faceCount);
        maskChains = new ArrayList<>(faceCount);
        mouthFilters = new ArrayList<>(faceCount);
        meshFilters = new ArrayList<>(faceCount);
        gatherFilters = new ArrayList<>(faceCount);
        endFilters = new ArrayList<>(faceCount);
        gammaFilters = new ArrayList<>(faceCount);

        // Runs after all lists exist, since it adds one entry per face to each of them.
        initFilters(tieTieItem, imageSize, pointBuffer, rgbaData);

        // These inherited group fields route the group's input into sourceFilter and take its
        // output from outputFilter.
        initialFilters = new Vector<>(1);
        initialFilters.add(sourceFilter);
        terminalFilter = outputFilter;
    }

    /**
     * Works in two passes: first it builds every warp filter, then builds and wires each face's
     * other filters using that warp's size, minimum eye size, eye rectangle and image buffer, and
     * finally chains the faces and attaches source and output.
     */
    private void initFilters(TieTieItem2 tieTieItem, ImageSize imageSize, float[] pointBuffer, byte[] rgbaData) {
        TimeLogger logger = new TimeLogger("initFilters ");

        for (int i = 0; i < faceCount; i++) {
            CvMuglifeLoaderNative loader = loaders.get(i);
            // The mouth-optimize type from the item is copied onto the loader before the warp
            // filter is constructed from that loader.
            loader.typeMouseOptimize = tieTieItem.getTypeMouseOptimize();
            FaceWarpFilter faceFilter = new FaceWarpFilter(loader, imageSize, pointBuffer, "", rgbaData);
            faceFilters.add(i, faceFilter);
        }
        logger.lap("resort");

        // Per face, the eye branch runs warp, pose, eye-cropped mask chain, then mesh and eye
        // blend, then eye colour and blur, and ends in the eye-closed filter. The mouth branch
        // goes gather, mouth chain, mouth filter, gamma and mouth blend. The refined filter merges
        // pose, eye-closed and mouth-blend outputs.
        for (int i = 0; i < faceCount; i++) {
            CvMuglifeLoaderNative loader = loaders.get(i);
            FaceWarpFilter faceFilter = faceFilters.get(i);
            addFilter(faceFilter);
            SecondMuglifeFilter poseFilter = new SecondMuglifeFilter(loader);
            addFilter(poseFilter);
            FaceMaskBlendFilter eyeBlendFilter = new FaceMaskBlendFilter();
            addFilter(eyeBlendFilter);
            FaceMaskBlendFilter mouthBlendFilter = new FaceMaskBlendFilter();
            addFilter(mouthBlendFilter);
            EyeFilter meshFilter = new EyeFilter(loader, faceFilter.getImageSize(), faceFilter.getMinEyeSize());
            addFilter(meshFilter);

            LineFilter eyeColorFilter = new LineFilter();
            addFilter(eyeColorFilter);
            EyeClosedFilter eyeClosedFilter = new EyeClosedFilter();
            addFilter(eyeClosedFilter);
            // Blur strength 3f is fixed here and not changed per frame.
            BlurFilter faceBlurFilter = new BlurFilter(3f);
            addFilter(faceBlurFilter);

            OriginMouthFilter gatherFilter;
            // The same warp image size is passed for all three size arguments.
            gatherFilter = new OriginMouthFilter(loader, faceFilter.getImageSize(),
                    faceFilter.getImageSize(), faceFilter.getImageBuffer(), faceFilter.getImageSize());
            addFilter(gatherFilter);
            MultiInputFilter maskChain = new MultiInputFilter();
            addFilter(maskChain);
            // 眼睛最小正方形的位置确定了，不再需要实时计算
            maskChain.setCropRegion(faceFilter.getEyeRect());
            MultiInputFilter mouthChain = new MultiInputFilter();
            addFilter(mouthChain);
            MouthMuglifeFilter mouthFilter = new MouthMuglifeFilter(loader);
            addFilter(mouthFilter);
            MouthVisibilityFilter gammaFilter = new MouthVisibilityFilter(loader);
            // Neutral gamma until a non-empty refined mouth rectangle arrives in newFrameReady;
            // that value then stays in place until the next non-empty rectangle.
            gammaFilter.setGamma(1f);
            addFilter(gammaFilter);
            RefinedMouthFilter refinedFilter = new RefinedMouthFilter(loader);
            addFilter(refinedFilter);
            refinedFilter.setMinEyeRect(loader.mMinEyeRect, faceFilter.getImageSize());
            refinedFilter.setImageSize(faceFilter.getImageSize());

            // Created unwired; newFrameReady attaches them each frame to eye colour slot 1,
            // eye-closed slot 3, eye blend slot 2, mouth filter slot 1 and mouth blend slot 2.
            RgbaRawInput eyeMaskFilter = new RgbaRawInput();
            RgbaRawInput mouthMaskFilter = new RgbaRawInput();
            RgbaRawInput refinedMouthMaskFilter = new RgbaRawInput();


            faceFilter.addTarget(poseFilter);
            poseFilter.addTarget(maskChain);
            maskChain.addTarget(meshFilter);
            maskChain.addTarget(eyeBlendFilter, 0);
            meshFilter.addTarget(eyeBlendFilter, 1);
            eyeBlendFilter.addTarget(eyeColorFilter, 0);
            eyeColorFilter.addTarget(faceBlurFilter);
            maskChain.addTarget(eyeClosedFilter, 0);
            eyeBlendFilter.addTarget(eyeClosedFilter, 1);
            faceBlurFilter.addTarget(eyeClosedFilter, 2);

            faceFilter.addTarget(poseFilter);
            // The gather filter takes the posed face in slot 0 and the untouched input frame in
            // slot 1.
            poseFilter.addTarget(gatherFilter, 0); // slot = 0
            sourceFilter.addTarget(gatherFilter, 1); // slot = 1

            gatherFilter.addTarget(mouthChain);
            mouthChain.addTarget(mouthFilter, 0); // slot = 0
            mouthFilter.addTarget(gammaFilter);
            gammaFilter.addTarget(mouthBlendFilter, 0); // slot = 0
            mouthChain.addTarget(mouthBlendFilter, 1); // slot = 1

            faceFilter.addTarget(poseFilter);
            poseFilter.addTarget(refinedFilter, 0);
            eyeClosedFilter.addTarget(refinedFilter, 1);
            mouthBlendFilter.addTarget(refinedFilter, 2);

            eyeMaskFilters.add(i, eyeMaskFilter);
            mouthMaskFilters.add(i, mouthMaskFilter);
            refinedMouthMaskFilters.add(i, refinedMouthMaskFilter);

            eyeBlendFilters.add(i, eyeBlendFilter);
            mouthBlendFilters.add(i, mouthBlendFilter);

            mouthChains.add(i, mouthChain);
            maskChains.add(i, maskChain);

            eyeColorFilters.add(i, eyeColorFilter);
            eyeClosedFilters.add(i, eyeClosedFilter);
            blurFilters.add(i, faceBlurFilter);

            mouthFilters.add(i, mouthFilter);
            gammaFilters.add(i, gammaFilter);
            meshFilters.add(i, meshFilter);
            gatherFilters.add(i, gatherFilter);
            endFilters.add(i, refinedFilter);

        }
        logger.lap("create main pipeline");

        // 每张脸的输出接到下一张脸的输入
        for (int i = 1; i < faceCount; i++) {
            RefinedMouthFilter lastFilterFinal = endFilters.get(i - 1);
            FaceWarpFilter nextFilter = faceFilters.get(i);
            lastFilterFinal.addTarget(nextFilter);
        }

        // With three faces the path is source, warp0 to end0, warp1 to end1, warp2 to end2, then
        // output.
        sourceFilter.addTarget(faceFilters.get(0));
        endFilters.get(faceCount - 1).addTarget(outputFilter);
        logger.end();
    }

    /**
     * Taken from the first face's warp filter only.
     */
    public ImageSize getFrameSize() {
        return faceFilters.get(0).getImageSize();
    }

    /**
     * Prepares the input and attaches it to three slots given by the caller (eye colour 1,
     * eye-closed 3, eye blend 2). Bytes are reset and uploaded only when the mask is non-null;
     * with a null mask no upload happens this frame.
     */
    private void bindEyeMask(RgbaRawInput rawInput, byte[] eyeMask, ImageSize rawInputSize,
                             TextureFilter lineFilter, int attachToSlot0,
                             TextureFilter eyeClosedFilter, int attachToSlot1,
                             TextureFilter eyeBlendFilter, int attachToSlot5) {
        if (rawInput == null) {
            rawInput = new RgbaRawInput();
        }
        rawInput.prepare();
        rawInput.addTarget(lineFilter, attachToSlot0);
        rawInput.addTarget(eyeClosedFilter, attachToSlot1);
        rawInput.addTarget(eyeBlendFilter, attachToSlot5);

        if (eyeMask != null)  {
            rawInput.reset();
            rawInput.uploadBytes(eyeMask, rawInputSize);
        }
    }

    /**
     * Same steps as bindEyeMask for a single target slot; a null mask skips the reset and upload.
     */
    private void bindMouthMask(RgbaRawInput rawInput, byte[] mouthMask, ImageSize rawInputSize,
                               TextureFilter filter, int attachToSlot) {
        if (rawInput == null) {
            rawInput = new RgbaRawInput();
        }
        rawInput.prepare();
        rawInput.addTarget(filter, attachToSlot);

        if (mouthMask != null)  {
            rawInput.reset();
            rawInput.uploadBytes(mouthMask, rawInputSize);
        }
    }

    /**
     * The parallel block fills each loader's coordinate, eye-mask and mouth-mask fields. The loop
     * after it reads those fields, and the masks are pushed with processAtTime before
     * super.newFrameReady runs the group's own filters for this frame.
     */
    @Override
    public void newFrameReady(double targetTime, int fps) {
        // 并行更新每张脸的坐标和遮罩
        ForkJoin.forRange(0, faceCount - 1, faceCount, i -> {
            CvMuglifeLoaderNative loader = loaders.get(i);
            FaceWarpFilter faceFilter = faceFilters.get(i);

            // Maps the frame time to the loader's own frame index, so each face uses its own
            // tracked data for the same moment.
            int timeIndex = loader.indexForTimeStamp(targetTime);
            loader.updateCoordinate(timeIndex, faceFilter.getImageSize().width, faceFilter.getImageSize().height,
                    null, null);

            loader.updateEyeMask(timeIndex, faceFilter.getImageSize().width, faceFilter.getImageSize().height,
                    faceFilter.getMinEyeSize().width, faceFilter.getMinEyeSize().height);

            // The warp image size is passed for all three size arguments.
            loader.updateMouthMaskWithJava(timeIndex, faceFilter.getImageSize(), faceFilter.getImageSize(), faceFilter.getImageSize());
        });

        for (int i = 0; i < faceCount; i++) {
            CvMuglifeLoaderNative loader = loaders.get(i);
            FaceWarpFilter faceFilter = faceFilters.get(i);
            MultiInputFilter mouthChain = mouthChains.get(i);

            RgbaRawInput eyeMaskFilter = eyeMaskFilters.get(i);
            RgbaRawInput mouthMaskFilter = mouthMaskFilters.get(i);
            RgbaRawInput refinedMouthMaskFilter = refinedMouthMaskFilters.get(i);
            MouthVisibilityFilter gammaFilter = gammaFilters.get(i);

            FaceMaskBlendFilter eyeBlendFilter = eyeBlendFilters.get(i);
            FaceMaskBlendFilter mouthBlendFilter = mouthBlendFilters.get(i);
            MouthMuglifeFilter mouthFilter = mouthFilters.get(i);
            LineFilter eyeColorFilter = eyeColorFilters.get(i);
            EyeClosedFilter eyeClosedFilter = eyeClosedFilters.get(i);

            bindEyeMask(eyeMaskFilter, loader.mEyeMask, loader.mEyeMaskSize,
                    eyeColorFilter, 1,
                    eyeClosedFilter, 3,
                    eyeBlendFilter, 2);
            bindMouthMask(mouthMaskFilter, loader.mRefinedMouth, loader.mRefinedMouthSize,
                    mouthFilter, 1);
            bindMouthMask(refinedMouthMaskFilter, loader.mRefinedMouthMask, loader.mRefinedMouthMaskSize,
                    mouthBlendFilter, 2);

            eyeClosedFilter.setEyeClosed(loader.isEyeClosed);

            // The loader's line colour is used only when isEyeClosed is positive; otherwise an
            // all-zero colour is set.
            if (loader.isEyeClosed > 0)
                eyeColorFilter.setLineColor(loader.eyeLineColor);
            else
                eyeColorFilter.setLineColor(0f, 0f, 0f, 0f);

            // A null or empty refined mouth rectangle leaves both the previous crop region and the
            // previous gamma in place.
            if(loader.mRefinedMoutRect!=null&& !loader.mRefinedMoutRect.isEmpty())
            {
                ImageSize mouthOptSize = faceFilter.getImageSize();
                // The rectangle is divided by the warp image size on each axis, giving the crop as
                // parts of the frame rather than pixels.
                mouthChain.setCropRegion(new CropRegion(
                        loader.mRefinedMoutRect.x / mouthOptSize.width,
                        loader.mRefinedMoutRect.y / mouthOptSize.height,
                        loader.mRefinedMoutRect.width / mouthOptSize.width,
                        loader.mRefinedMoutRect.height / mouthOptSize.height
                ));
                gammaFilter.setGamma(loader.mRefinedMouthGamma);
            }

            // 众多输入之Mask
            if (eyeMaskFilter != null)
                eyeMaskFilter.processAtTime(targetTime);
            if (mouthMaskFilter != null)
                mouthMaskFilter.processAtTime(targetTime);
            if (refinedMouthMaskFilter != null)
                refinedMouthMaskFilter.processAtTime(targetTime);
        }
        super.newFrameReady(targetTime, fps);
    }

    @Override
    public void release() {
        // The group releases its added filters first; the loop then frees the raw mask inputs,
        // which were never added, and releases each gather filter directly.
        super.release();
        for (int i = 0; i < faceCount; i++) {
            RgbaRawInput eyeMaskFilter = eyeMaskFilters.get(i);
            RgbaRawInput mouthMaskFilter = mouthMaskFilters.get(i);
            RgbaRawInput refinedMouthMaskFilter = refinedMouthMaskFilters.get(i);

            if (eyeMaskFilter != null)
                eyeMaskFilter.release();
            if (mouthMaskFilter != null)
                mouthMaskFilter.release();
            if (refinedMouthMaskFilter != null)
                refinedMouthMaskFilter.release();

            gatherFilters.get(i).release();
        }
    }

    public double getLastTimestamp() {
        // Last entry of the first loader's timestamp list; an empty list throws.
        return loaders.get(0).mTimestampList[loaders.get(0).mTimestampList.length - 1];
    }

    public int getFrameRate() {
        double lastTimestamp = loaders.get(0).mTimestampList[loaders.get(0).mTimestampList.length - 1];
        int frameCount = loaders.get(0).mTimestampList.length;
        // Rounds frames per unit of the last timestamp to the nearest int: 50 frames ending at 4.0
        // gives 12.5 + 0.5 = 13. A last timestamp of 0 gives Infinity, which casts to
        // Integer.MAX_VALUE and is then capped.
        int frameRate = (int) (frameCount / lastTimestamp + 0.5);
        // Caps the result at 30, so 120 frames ending at 2.0 (60.5, cast to 60) returns 30.
        return frameRate > 30 ? 30 : frameRate;
    }
}
