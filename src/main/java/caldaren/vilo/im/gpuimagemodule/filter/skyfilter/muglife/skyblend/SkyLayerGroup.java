/*
 * Filter group that runs the incoming frame through a face filter and mixes the result with frames
 * from a merged overlay video reader. The constructor decides which of the foreground, background,
 * overlay and mask paths to open, and in what order, from which optional paths are non-empty. It
 * takes output size, duration and fps from the face filter before configuring the reader. Each
 * newFrameReady pushes the overlay frame for the current time into the mixer's second input.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.skyblend;

import com.solreno.geometry.ImageSize;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.multiface.MultiFaceFilter;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.gpuimagemodule.input.YuvaInput;
import caldaren.vilo.im.gpuimagemodule.media.MergedVideoReader;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import com.solreno.TextureFilter;
import com.solreno.FilterGroup;
import com.solreno.Target;

import java.util.ArrayList;
import java.util.Vector;

import re.vilo.framework.utils.StringUtils;

public class SkyLayerGroup extends FilterGroup {

    protected final String tag = getClass().getSimpleName();

    /**
     * Value passed to openFiles: 1 when only foreground and background are used, 0 when overlay
     * and mask are added, and 2 for overlay and mask alone. It stays 1 if neither is given.
     */
    private int layerMode;
    private MergedVideoReader overlayReader;
    private YuvaInput overlayRender;
    private boolean hasMask;
    private boolean hasForeground;

    /**
     * Defaults that the constructor replaces with the face filter's last timestamp and frame rate.
     */
    private double duration = 10;
    private int fps = 25;

    private ArrayList<String> texturePaths;

    private TextureFilter sourceFilter;
    private TextureFilter outputFilter;
    private com.solreno.filters.MixBlendFilter mixFilter;
    private Target sourceGroup;
    private com.solreno.geometry.ImageSize outputSize;

    public SkyLayerGroup(ArrayList<CvMuglifeLoaderNative> data, TieTieItem2 tieTieItem,
                         String basePath, String foregroundVideo, String backgroundVideo, String overlayImage, String maskImage) {
        layerMode = 1;
        overlayReader = new MergedVideoReader();
        overlayRender = new YuvaInput();
        hasMask = false;
        hasForeground = false;

        texturePaths = new ArrayList<>();

        // hasMask depends only on overlayImage; maskImage is added alongside it without its own
        // check.
        if(!StringUtils.isEmpty(overlayImage))
            hasMask = true;
        if(!StringUtils.isEmpty(foregroundVideo))
            hasForeground = true;

        sourceFilter = new TextureFilter();
        addFilter(sourceFilter);

        outputFilter = new TextureFilter();
        addFilter(outputFilter);

        // reader

        if (hasForeground) {
            texturePaths.add(0, foregroundVideo);
            texturePaths.add(1, backgroundVideo);

            layerMode = 1;
        }

        // Indexed inserts need the earlier slots already filled. With all paths the list is
        // [foreground, background, overlay, mask]; with only the overlay it is [overlay, mask].
        if (hasMask) {
            if (hasForeground) {
                texturePaths.add(2, overlayImage);
                texturePaths.add(3, maskImage);
                layerMode = 0;
            } else {
                texturePaths.add(0, overlayImage);
                texturePaths.add(1, maskImage);
                layerMode = 2;
            }
        }


        mixFilter = new com.solreno.filters.MixBlendFilter();
        mixFilter.setMix(1.0f);
        addFilter(mixFilter);

        {

            sourceGroup = new MultiFaceFilter(data, tieTieItem, null, null, null);

            outputSize = ((MultiFaceFilter)sourceGroup).getFrameSize();
            duration = ((MultiFaceFilter)sourceGroup).getLastTimestamp();
            fps = ((MultiFaceFilter)sourceGroup).getFrameRate();

        }

        addFilter(sourceGroup);

        // Read fps, output size and paths must be set before openFiles.
        overlayReader.setReadFps(fps);
        overlayReader.setDstVideoSize(outputSize);
        overlayReader.openFiles(texturePaths, layerMode);
        overlayReader.setLooping(false);

        // The face filter's output becomes mixer input 0 and the overlay becomes input 1.
        sourceFilter.addTarget(sourceGroup);
        sourceGroup.addTarget(mixFilter, 0);
        overlayRender.addTarget(mixFilter, 1);

        mixFilter.addTarget(outputFilter);


        // Only sourceFilter receives the group's input; outputFilter is the one downstream targets
        // read.
        initialFilters = new Vector<Target>(1);
        initialFilters.add(sourceFilter);

        terminalFilter = outputFilter;
    }

    @Override
    public void newFrameReady(double currentTime, int dropIndex) {
        // The overlay is pumped after the group's own frame handling, using the drop flag read
        // from frameInfo.
        super.newFrameReady(currentTime, dropIndex);

        boolean isFrameDrop = FrameInfoUtil.isFlag9(frameInfo);

        // pump source
        MergedVideoReader.pumpFrame(overlayReader, overlayRender, outputSize, currentTime, isFrameDrop);
    }

    @Override
    public void destroy() {
        super.destroy();

        sourceGroup.destroy();
        overlayReader.flush();
        overlayRender.destroy();
    }

    public double getDuration() {
        return duration;
    }

    public int getFps() {
        return fps;
    }
}
