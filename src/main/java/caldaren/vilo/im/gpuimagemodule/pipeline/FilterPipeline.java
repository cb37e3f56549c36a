/*
 * Holds a swappable effect filter between a fixed entry relay and a fixed full-frame CropFilter
 * exit, packaged as a FilterGroup. setFilter replaces the middle filter on the shared dispatch
 * queue, re-links frameRelay to the new filter to frameListener, and posts a frame-done message.
 * frameListener then posts frame-ready once, on its next draw. The intensity setters reach into
 * the current filter only when it is a MixGroupFilter, on the same queue where currentFilter is
 * replaced.
 */
package caldaren.vilo.im.gpuimagemodule.pipeline;

import caldaren.vilo.im.gpuimagemodule.filter.TieTieFilterFactory;
import caldaren.vilo.im.gpuimagemodule.filter.blend.MixGroupFilter;
import caldaren.vilo.im.gpuimagemodule.filter.blend.SeparateFilterGroup;
import caldaren.vilo.im.gpuimagemodule.util.GlErrorLog;
import caldaren.vilo.im.tietiedatamodule.TieConstants;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import com.solreno.DispatchQueue;
import com.solreno.FilterGroup;
import com.solreno.Target;
import com.solreno.TextureFilter;
import com.solreno.filter.CropFilter;
import com.solreno.filters.PassThroughFilter;
import com.solreno.geometry.CropRegion;

import java.util.Vector;

/**
 * 这个类封装的是一个复杂的滤镜链.
 * 此类的过滤器如下
 * frameRelay -> currentFilter -> (FrameReadyRelay) -> inputFilter(裁剪)
 */
public class FilterPipeline {

    private final String logTag = getClass ().getSimpleName ();

    public FilterGroup filterGroup = new FilterGroup ();

    private PassThroughFilter frameRelay = new PassThroughFilter ();

    /**
     * This is the default effect. It is reused whenever no effect applies, and setFilter never
     * destroys it.
     */
    private TextureFilter passthroughFilter = new TextureFilter ();

    private CropFilter inputFilter = new CropFilter ();

    private FrameReadyRelay frameListener = new FrameReadyRelay (this);

    private Target currentFilter;

    private final float baseOffset = 0.0f;

    private TieTieItem2 currentItem;

    public FilterPipeline() {

        currentFilter = passthroughFilter;

        // A region with origin 0,0 and size 1x1 keeps the whole frame, so the exit stage passes
        // frames uncropped.
        inputFilter.setCropRegion (new CropRegion (0.0f, 0.0f, 1.0f, 1.0f));
        frameRelay.addTarget (currentFilter);
        currentFilter.addTarget (frameListener);
        frameListener.addTarget (inputFilter);

        filterGroup.initialFilters = new Vector<> (1);
        filterGroup.initialFilters.add (frameRelay);
        filterGroup.terminalFilter = inputFilter;
    }

    public void setFilter(final TieTieItem2 item) {
        assert item != null;
        DispatchQueue.runOnSharedQueueAsync (() -> {

            GlErrorLog.info("set filter " + item.getItem_filter_effect() + " id: " + item.getItem_id());
            currentItem = item;

            // The outgoing filter is unlinked first. It is destroyed unless it is the shared
            // passthroughFilter, which must survive so it can be reused.
            if (currentFilter != null) {
                currentFilter.removeAllTargets ();
                if (currentFilter != passthroughFilter) {
                    currentFilter.destroy ();
                }
            }

            Target newFilter = TieTieFilterFactory.createFilter (item);

            // For the primary item, the filter the factory built is destroyed and
            // passthroughFilter takes its place.
            if (currentItem.getItem_id() == TieConstants.ID_PRIMARY) {
                GlErrorLog.info("multiEffectFilter set");
                newFilter.destroy ();
                newFilter = passthroughFilter;
            }

            // Clearing the targets of both the new filter and frameRelay leaves one path:
            // frameRelay to newFilter to frameListener.
            newFilter.removeAllTargets ();
            frameRelay.removeAllTargets ();
            frameRelay.addTarget (newFilter);
            GlErrorLog.info("add filter over,id:" + item.getItem_id());
            // The flag is reset before linking, so the first frame drawn through the new filter
            // posts a fresh frame-ready message.
            frameListener.resetReported ();
            newFilter.addTarget (frameListener);

            currentFilter = newFilter;
            PipelineMessenger.postFrameDone();
        });
    }


    public void setFilterIntensity(final float intensity, final boolean firstInGroup) {
        DispatchQueue.runOnSharedQueueAsync (() -> {
            // Any other filter type ignores the call without error.
            if (currentFilter instanceof MixGroupFilter) {
                ((MixGroupFilter) currentFilter).setMixAndUpdate (intensity, firstInGroup);
            }
        });
    }

    public void setFilterSecondaryIntensity(final float intensity, final boolean firstInGroup) {
        DispatchQueue.runOnSharedQueueAsync (() -> {
            if (currentFilter instanceof MixGroupFilter) {
                Target filter = ((MixGroupFilter) currentFilter).getSourceFilter ();
                if (filter instanceof SeparateFilterGroup) {
                    ((SeparateFilterGroup) filter).setBlendAlpha (intensity, firstInGroup);
                }
            }
        });
    }
}
