package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.skyblend;

import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.SkyDetector;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.multiface.MultiFaceFilter;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.gpuimagemodule.input.YuvInput;
import caldaren.vilo.im.gpuimagemodule.media.SingleVideoReader;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import com.solreno.c.i;
import com.solreno.f;
import com.solreno.l;

import java.util.ArrayList;
import java.util.Vector;

import re.vilo.framework.utils.StringUtils;

/**
 * Filter group that blends the MultiFaceFilter output with foreground and background videos,
 * optionally gated by a mask and alpha video pair. Only sourceFilter is an input and outputFilter
 * is the single output.
 */
public class SkyMaskGroup extends l {

    protected final String tag = getClass().getSimpleName();

    private SingleVideoReader maskFrame;
    private YuvInput maskRender;
    private SingleVideoReader alphaFrame;
    private YuvInput alphaRender;
    private SingleVideoReader foregroundFrame;
    private YuvInput foregroundRender;
    private SingleVideoReader backgroundFrame;
    private YuvInput backgroundRender;
    private com.solreno.b.b cropRect;
    private boolean hasMask;

    private double blurRadius = 10;
    private int blurSize = 25;

    private i sourceFilter;
    private i outputFilter;
    private com.solreno.b.c maskSize;
    private com.solreno.b.c foregroundSize;
    private f blender;
    private MaskShaderFilter maskShader;
    private MaskShaderFilter combineShader;
    private com.solreno.c.c foregroundScaler;
    private com.solreno.c.c backgroundScaler;
    private com.solreno.c.c maskScaler;
    private com.solreno.c.c alphaScaler;
    private l sourceGroup;
    private com.solreno.b.c outputSize;
    private int fitMode;

    public SkyMaskGroup(ArrayList<CvMuglifeLoaderNative> data, TieTieItem2 tieTieItem,
                        String basePath, String foregroundPath, String backgroundPath,
                        String alphaVideo, String maskVideo) {

        maskFrame = new SingleVideoReader();
        maskRender = new YuvInput();
        alphaFrame = new SingleVideoReader();
        alphaRender = new YuvInput();
        foregroundFrame = new SingleVideoReader();
        foregroundRender = new YuvInput();
        backgroundFrame = new SingleVideoReader();
        backgroundRender = new YuvInput();
        cropRect = new com.solreno.b.b();
        hasMask = false;

        // An alpha video alone switches on masking; maskVideo is then opened too, so both paths
        // are expected together.
        if(!StringUtils.isEmpty(alphaVideo))
            hasMask = true;

        sourceFilter = new i();
        a(sourceFilter);

        outputFilter = new i();
        a(outputFilter);

        // reader
        if (hasMask) {
            // The alphaVideo path feeds maskFrame and maskVideo feeds alphaFrame; maskSize is
            // taken from the alphaVideo file.
            maskFrame.openFile(alphaVideo);
            maskFrame.setMuted(false);

            maskSize = new com.solreno.b.c(maskFrame.getWidth(), maskFrame.getHeight());

            alphaFrame.openFile(maskVideo);
            alphaFrame.setMuted(false);
        }

        foregroundFrame.openFile(foregroundPath);
        foregroundFrame.setMuted(false);
        foregroundSize = new com.solreno.b.c(foregroundFrame.getWidth(), foregroundFrame.getHeight());

        backgroundFrame.openFile(backgroundPath);
        backgroundFrame.setMuted(false);

        // The blender type follows hasMask, and the casts in the fitMode == 1 branch rely on this
        // choice.
        if (hasMask) {
            blender = new MaskedBlendRenderer();
        } else {
            blender = new SingleBlendRenderer();
        }
        a(blender);

        maskShader = new MaskShaderFilter();
        a(maskShader);
        combineShader = new MaskShaderFilter();
        a(combineShader);

        foregroundScaler = new com.solreno.c.c();
        a(foregroundScaler);
        backgroundScaler = new com.solreno.c.c();
        a(backgroundScaler);
        maskScaler = new com.solreno.c.c();
        a(maskScaler);
        alphaScaler = new com.solreno.c.c();
        a(alphaScaler);

        {

            sourceGroup = new MultiFaceFilter(data, tieTieItem, null, null, null);

            // Output size and blur values come from the face group, so every fit computation below
            // depends on it being built first.
            outputSize = ((MultiFaceFilter)sourceGroup).getOutputSize();
            blurRadius = ((MultiFaceFilter)sourceGroup).getBlurRadius();
            blurSize = ((MultiFaceFilter)sourceGroup).getBlurSize();

        }

        // Fit mode uses the foreground size only; the background is assumed to share it, and
        // pumpFrame is also given foregroundSize for it.
        fitMode = computeFitMode(outputSize, foregroundSize, cropRect);

        // In fit mode 1 the normalized crop is turned into output pixels and handed to the blender
        // as a draw region. cropRect is then reset to the full frame, but the scalers only apply
        // cropRect in mode 0.
        if (fitMode == 1) {
            // the media is drawn into a part of the output instead of being cropped
            com.solreno.b.b cropRegion = new com.solreno.b.b(
                    cropRect.a * outputSize.a,
                    cropRect.b * outputSize.b,
                    cropRect.c * outputSize.a,
                    cropRect.d * outputSize.b
            );
            if (hasMask) {
                ((MaskedBlendRenderer) blender).setCropRegion(cropRegion, outputSize);
            } else {
                ((SingleBlendRenderer) blender).setCropRegion(cropRegion, outputSize);
            }

            cropRect = new com.solreno.b.b(0.0f, 0.0f, 1.0f, 1.0f);
        }

        a(sourceGroup);

        sourceFilter.a(sourceGroup);

        foregroundRender.a(foregroundScaler);
        backgroundRender.a(backgroundScaler);

        // Foreground goes to input 0 and background to input 1 of maskShader, which keeps
        // foreground pixels where the background's brightest channel is at least 0.5.
        foregroundScaler.a(maskShader, 0);
        backgroundScaler.a(maskShader, 1);

        // Without a mask, maskScaler and alphaScaler are wired with no fit rect, and their readers
        // are never opened or pumped.
        if (hasMask) {
            com.solreno.b.b maskRect = SkyDetector.computeFitRect(maskSize, outputSize);
            maskScaler.a(maskRect);
            alphaScaler.a(maskRect);
        }

        maskRender.a(maskScaler);
        alphaRender.a(alphaScaler);

        maskScaler.a(combineShader, 0);
        alphaScaler.a(combineShader, 1);

        // Blender inputs: 0 = face output, 1 = combined mask (only with a mask), 2 = masked
        // foreground.
        sourceGroup.a(blender, 0);

        if (hasMask) {
            combineShader.a(blender, 1);
        }

        maskShader.a(blender, 2);

        blender.a(outputFilter);

        o = new Vector<l>(1);
        o.add(sourceFilter);

        m_2 = outputFilter;
    }


    @Override
    public void a(com.solreno.b.c imageSize, int i) {
        super.a(imageSize, i);
        if (imageSize == null || imageSize.b()) {
            return;
        }

        if(cropRect != null && fitMode == 0) {
            foregroundScaler.a(cropRect);
            backgroundScaler.a(cropRect);
        }
    }

    @Override
    public void a(double currentTime, int dropIndex) {
        super.a(currentTime, dropIndex);

        boolean isFrameDrop = FrameInfoUtil.isFlag9(al);

        // pump source
        SingleVideoReader.pumpFrame(foregroundFrame, foregroundRender, foregroundSize, currentTime, isFrameDrop);
        SingleVideoReader.pumpFrame(backgroundFrame, backgroundRender, foregroundSize, currentTime, isFrameDrop);
        if (hasMask) {
            SingleVideoReader.pumpFrame(maskFrame, maskRender, maskSize, currentTime, isFrameDrop);
            SingleVideoReader.pumpFrame(alphaFrame, alphaRender, maskSize, currentTime, isFrameDrop);
        }
    }

    @Override
    public void a() {
        super.a();

        foregroundFrame.flush();
        foregroundRender.a();
        backgroundFrame.flush();
        backgroundRender.a();
        if (hasMask) {
            maskFrame.flush();
            maskRender.a();
            alphaFrame.flush();
            alphaRender.a();
        }
    }

    /**
     * Fills {@code crop} with the normalized region to use and returns 0 when the media is cropped,
     * 1 when the media is fitted into a part of the output, 2 when both aspect ratios are equal.
     */
    public static int computeFitMode(com.solreno.b.c outputSize, com.solreno.b.c mediaSize, com.solreno.b.b crop) {
        float outputRatio = (float) outputSize.a / outputSize.b;
        float mediaRatio = (float) mediaSize.a / mediaSize.b;
        int fitMode;
        if (outputRatio > mediaRatio) {
            // crop media source vertically
            float scaledHeight = (float) outputSize.b / outputSize.a * mediaSize.a;
            float cropHeight = scaledHeight;
            float offsetY = mediaSize.b - scaledHeight;

            crop.a = 0;
            crop.b = offsetY / mediaSize.b;
            crop.c = 1.0f;
            crop.d = cropHeight / mediaSize.b;

            fitMode = 0;
        } else if (outputRatio < mediaRatio) {
            float mediaHeight = (float) mediaSize.b / mediaSize.a * outputSize.a;
            float cropHeight = mediaHeight;
            float offsetY = outputSize.b - mediaHeight;

            crop.a = 0;
            crop.b = offsetY / outputSize.b;
            crop.c = 1.0f;
            crop.d = cropHeight / outputSize.b;

            fitMode = 1;
        } else {
            crop.b = crop.a = 0;
            crop.d = crop.c = 1.0f;

            fitMode = 2;
        }

        return fitMode;
    }

    public double getBlurRadius() {
        return blurRadius;
    }

    public int getBlurSize() {
        return blurSize;
    }
}
