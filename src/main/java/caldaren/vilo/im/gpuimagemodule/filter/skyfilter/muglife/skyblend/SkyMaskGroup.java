/*
 * Filter group that composites foreground and background videos, and optionally a pair of mask
 * videos, over the face-filtered input frame. Foreground and background pass through crop filters
 * into one MaskShaderFilter, which feeds blender input 2. When an alpha video is given, the two
 * mask videos pass through their own crop filters into a second MaskShaderFilter feeding input 1.
 * The face filter feeds input 0. computeFitMode decides whether the videos are cropped by the crop
 * filters or drawn into a sub-rectangle by the blender.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.skyblend;

import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.SkyDetector;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.multiface.MultiFaceFilter;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.gpuimagemodule.input.YuvInput;
import caldaren.vilo.im.gpuimagemodule.media.SingleVideoReader;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import com.solreno.TextureFilter;
import com.solreno.TextureFilter;
import com.solreno.FilterGroup;
import com.solreno.Target;

import java.util.ArrayList;
import java.util.Vector;

import re.vilo.framework.utils.StringUtils;

public class SkyMaskGroup extends FilterGroup {

    protected final String tag = getClass().getSimpleName();

    private SingleVideoReader maskReader;
    private YuvInput maskRender;
    private SingleVideoReader alphaReader;
    private YuvInput alphaRender;
    private SingleVideoReader foregroundReader;
    private YuvInput foregroundRender;
    private SingleVideoReader backgroundReader;
    private YuvInput backgroundRender;
    /**
     * Normalized region filled by computeFitMode; reset to the full frame when fitMode is 1.
     */
    private com.solreno.geometry.CropRegion cropRect;
    private boolean hasMask;

    private double duration = 10;
    private int fps = 25;

    private TextureFilter sourceFilter;
    private TextureFilter outputFilter;
    /**
     * Set only when hasMask is true.
     */
    private com.solreno.geometry.ImageSize maskSize;
    /**
     * Used when pumping both the foreground and the background frames.
     */
    private com.solreno.geometry.ImageSize foregroundSize;
    private TextureFilter blender;
    private MaskShaderFilter maskShader;
    private MaskShaderFilter combineShader;
    private com.solreno.filter.CropFilter foregroundScaler;
    private com.solreno.filter.CropFilter backgroundScaler;
    private com.solreno.filter.CropFilter maskScaler;
    private com.solreno.filter.CropFilter alphaScaler;
    private Target sourceGroup;
    private com.solreno.geometry.ImageSize outputSize;
    /**
     * Chosen once in the constructor and read again in setInputSize.
     */
    private int fitMode;

    public SkyMaskGroup(ArrayList<CvMuglifeLoaderNative> data, TieTieItem2 tieTieItem,
                        String basePath, String foregroundPath, String backgroundPath,
                        String alphaVideo, String maskVideo) {

        maskReader = new SingleVideoReader();
        maskRender = new YuvInput();
        alphaReader = new SingleVideoReader();
        alphaRender = new YuvInput();
        foregroundReader = new SingleVideoReader();
        foregroundRender = new YuvInput();
        backgroundReader = new SingleVideoReader();
        backgroundRender = new YuvInput();
        cropRect = new com.solreno.geometry.CropRegion();
        hasMask = false;

        // Only alphaVideo decides hasMask; maskVideo is opened only together with it.
        if(!StringUtils.isEmpty(alphaVideo))
            hasMask = true;

        sourceFilter = new TextureFilter();
        addFilter(sourceFilter);

        outputFilter = new TextureFilter();
        addFilter(outputFilter);

        // reader
        if (hasMask) {
            // The alphaVideo path feeds maskReader and maskVideo feeds alphaReader; maskSize is
            // taken from the alphaVideo file.
            maskReader.openFile(alphaVideo);
            maskReader.setLooping(false);

            maskSize = new com.solreno.geometry.ImageSize(maskReader.getWidth(), maskReader.getHeight());

            alphaReader.openFile(maskVideo);
            alphaReader.setLooping(false);
        }

        // Foreground and background are always opened; only the foreground's size drives the fit
        // computation.
        foregroundReader.openFile(foregroundPath);
        foregroundReader.setLooping(false);
        foregroundSize = new com.solreno.geometry.ImageSize(foregroundReader.getWidth(), foregroundReader.getHeight());

        backgroundReader.openFile(backgroundPath);
        backgroundReader.setLooping(false);

        // The masked renderer takes the three inputs wired below; the single renderer is used when
        // there are no mask videos.
        if (hasMask) {
            blender = new MaskedBlendRenderer();
        } else {
            blender = new SingleBlendRenderer();
        }
        addFilter(blender);

        // Two instances of one shader. maskShader keeps foreground pixels where the background
        // frame is bright, and combineShader keeps maskReader's pixels where alphaReader's frame
        // is bright.
        maskShader = new MaskShaderFilter();
        addFilter(maskShader);
        combineShader = new MaskShaderFilter();
        addFilter(combineShader);

        foregroundScaler = new com.solreno.filter.CropFilter();
        addFilter(foregroundScaler);
        backgroundScaler = new com.solreno.filter.CropFilter();
        addFilter(backgroundScaler);
        maskScaler = new com.solreno.filter.CropFilter();
        addFilter(maskScaler);
        alphaScaler = new com.solreno.filter.CropFilter();
        addFilter(alphaScaler);

        {

            sourceGroup = new MultiFaceFilter(data, tieTieItem, null, null, null);

            // Output size, duration and fps come from the face group, so every fit computation
            // below depends on it being built first.
            outputSize = ((MultiFaceFilter)sourceGroup).getFrameSize();
            duration = ((MultiFaceFilter)sourceGroup).getLastTimestamp();
            fps = ((MultiFaceFilter)sourceGroup).getFrameRate();

        }

        fitMode = computeFitMode(outputSize, foregroundSize, cropRect);

        // Example: a 1080x1920 output with 1920x1080 media gives cropRect y 0.684 and height
        // 0.316, so the blender draws into pixel rows 1312.5 to 1920 across the full width.
        if (fitMode == 1) {
            // the media is drawn into a part of the output instead of being cropped
            com.solreno.geometry.CropRegion cropRegion = new com.solreno.geometry.CropRegion(
                    cropRect.x * outputSize.width,
                    cropRect.y * outputSize.height,
                    cropRect.width * outputSize.width,
                    cropRect.height * outputSize.height
            );
            if (hasMask) {
                ((MaskedBlendRenderer) blender).setCropRegion(cropRegion, outputSize);
            } else {
                ((SingleBlendRenderer) blender).setCropRegion(cropRegion, outputSize);
            }

            // This full-frame cropRect is not applied to the scalers, since setInputSize only
            // crops when fitMode is 0.
            cropRect = new com.solreno.geometry.CropRegion(0.0f, 0.0f, 1.0f, 1.0f);
        }

        addFilter(sourceGroup);

        // The group input goes only to the face filter; the video inputs are driven by the readers
        // in newFrameReady.
        sourceFilter.addTarget(sourceGroup);

        foregroundRender.addTarget(foregroundScaler);
        backgroundRender.addTarget(backgroundScaler);

        foregroundScaler.addTarget(maskShader, 0);
        backgroundScaler.addTarget(maskShader, 1);

        if (hasMask) {
            // Both mask scalers get the same region so the two mask videos stay aligned.
            com.solreno.geometry.CropRegion maskRect = SkyDetector.computeFitRect(maskSize, outputSize);
            maskScaler.setCropRegion(maskRect);
            alphaScaler.setCropRegion(maskRect);
        }

        maskRender.addTarget(maskScaler);
        alphaRender.addTarget(alphaScaler);

        maskScaler.addTarget(combineShader, 0);
        alphaScaler.addTarget(combineShader, 1);

        // Blender input slots are 0 for the face-filtered frame, 1 for the combined mask layer and
        // 2 for the masked foreground.
        sourceGroup.addTarget(blender, 0);

        if (hasMask) {
            combineShader.addTarget(blender, 1);
        }

        maskShader.addTarget(blender, 2);

        blender.addTarget(outputFilter);

        // Only sourceFilter receives the group input; outputFilter holds the group's result.
        initialFilters = new Vector<Target>(1);
        initialFilters.add(sourceFilter);

        terminalFilter = outputFilter;
    }


    @Override
    public void setInputSize(ImageSize imageSize, int i) {
        // Cropping waits for a real input size: a null or empty size returns right after the
        // superclass call, and the crop is reapplied on each later size change.
        super.setInputSize(imageSize, i);
        if (imageSize == null || imageSize.isEmpty()) {
            return;
        }

        if(cropRect != null && fitMode == 0) {
            foregroundScaler.setCropRegion(cropRect);
            backgroundScaler.setCropRegion(cropRect);
        }
    }

    @Override
    public void newFrameReady(double currentTime, int dropIndex) {
        // The background reader is also pumped with foregroundSize; the mask pair is pumped only
        // when it was opened.
        super.newFrameReady(currentTime, dropIndex);

        boolean isFrameDrop = FrameInfoUtil.isFlag9(frameInfo);

        // pump source
        SingleVideoReader.pumpFrame(foregroundReader, foregroundRender, foregroundSize, currentTime, isFrameDrop);
        SingleVideoReader.pumpFrame(backgroundReader, backgroundRender, foregroundSize, currentTime, isFrameDrop);
        if (hasMask) {
            SingleVideoReader.pumpFrame(maskReader, maskRender, maskSize, currentTime, isFrameDrop);
            SingleVideoReader.pumpFrame(alphaReader, alphaRender, maskSize, currentTime, isFrameDrop);
        }
    }

    @Override
    public void destroy() {
        // The mask reader pair is released only when it was opened.
        super.destroy();

        foregroundReader.flush();
        foregroundRender.destroy();
        backgroundReader.flush();
        backgroundRender.destroy();
        if (hasMask) {
            maskReader.flush();
            maskRender.destroy();
            alphaReader.flush();
            alphaRender.destroy();
        }
    }

    /**
     * Fills {@code crop} with the normalized region to use and returns 0 when the media is cropped,
     * 1 when the media is fitted into a part of the output, 2 when both aspect ratios are equal.
     */
    public static int computeFitMode(com.solreno.geometry.ImageSize outputSize, com.solreno.geometry.ImageSize mediaSize, com.solreno.geometry.CropRegion crop) {
        // Ratios use float division, so a NaN from a 0x0 size fails both comparisons and falls
        // into mode 2.
        float outputRatio = (float) outputSize.width / outputSize.height;
        float mediaRatio = (float) mediaSize.width / mediaSize.height;
        int fitMode;
        // Example for mode 0: a 1920x1080 output with 1080x1920 media gives scaledHeight 607.5 and
        // offsetY 1312.5, so the crop keeps media rows from 0.684 to 1.0 of its height at full
        // width.
        if (outputRatio > mediaRatio) {
            // crop media source vertically
            float scaledHeight = (float) outputSize.height / outputSize.width * mediaSize.width;
            float cropHeight = scaledHeight;
            float offsetY = mediaSize.height - scaledHeight;

            crop.x = 0;
            crop.y = offsetY / mediaSize.height;
            crop.width = 1.0f;
            crop.height = cropHeight / mediaSize.height;

            fitMode = 0;
        } else if (outputRatio < mediaRatio) {
            // Here the offset and height are fractions of the output, not of the media. For
            // example, a 1080x1920 output with 1920x1080 media gives mediaHeight 607.5, crop y
            // 0.684 and height 0.316.
            float mediaHeight = (float) mediaSize.height / mediaSize.width * outputSize.width;
            float cropHeight = mediaHeight;
            float offsetY = outputSize.height - mediaHeight;

            crop.x = 0;
            crop.y = offsetY / outputSize.height;
            crop.width = 1.0f;
            crop.height = cropHeight / outputSize.height;

            fitMode = 1;
        } else {
            // Equal ratios use the whole media, for example a 1920x1080 output with 1280x720
            // media.
            crop.y = crop.x = 0;
            crop.height = crop.width = 1.0f;

            fitMode = 2;
        }

        return fitMode;
    }

    public double getDuration() {
        return duration;
    }

    public int getFps() {
        return fps;
    }
}
