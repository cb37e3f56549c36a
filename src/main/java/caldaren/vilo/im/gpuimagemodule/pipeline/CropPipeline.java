/*
 * Wraps a crop chain in a FilterGroup whose only entry is cropFilter and whose exit is sinkFilter.
 * Frames go from cropFilter to cropper to sinkFilter. The two BeautyFilter instances belong to the
 * group but carry no frames until reset() splices them in after cropper. setCropSize changes
 * cropper's region later, on the shared dispatch queue.
 */
package caldaren.vilo.im.gpuimagemodule.pipeline;

import caldaren.vilo.im.gpuimagemodule.filter.beauty.BeautyFilter;

import com.solreno.DispatchQueue;
import com.solreno.FilterGroup;
import com.solreno.TextureFilter;
import com.solreno.filter.CropFilter;
import com.solreno.filters.PassThroughFilter;
import com.solreno.geometry.CropRegion;

import re.vilo.framework.logging.Logger;

import java.util.Vector;

/**
 * 这个类封装的是一个裁剪滤镜链.
 * 此类的过滤器如下
 * cropFilter -> cropper -> sinkFilter
 * reset() 之后: cropper -> outputFilter -> inputFilter -> sinkFilter
 */
public class CropPipeline {

    public FilterGroup filterGroup;

    public BeautyFilter inputFilter;

    public BeautyFilter outputFilter;

    private CropFilter cropper;

    private TextureFilter cropFilter;

    private PassThroughFilter sinkFilter;

    public CropPipeline() {

        filterGroup = new FilterGroup ();

        inputFilter = new BeautyFilter ();

        cropFilter = new TextureFilter ();

        outputFilter = new BeautyFilter ();

        cropper = new CropFilter ();

        sinkFilter = new PassThroughFilter ();

        filterGroup.addFilter (inputFilter);
        filterGroup.addFilter (cropFilter);
        filterGroup.addFilter (outputFilter);
        filterGroup.addFilter (cropper);

        // outputFilter starts with every parameter at zero, while inputFilter keeps the values it
        // was constructed with.
        outputFilter.setAllParams (0.0f);

        filterGroup.initialFilters = new Vector<> (1);
        filterGroup.initialFilters.add (cropFilter);

        cropFilter.addTarget (cropper);
        cropper.addTarget (sinkFilter);
        filterGroup.terminalFilter = sinkFilter;
    }


    public void setCropSize(final CropRegion rect, final int mode) {
        DispatchQueue.runOnSharedQueueAsync (() -> {

            Logger.catchInfo ("Alex_test", " setCropSize" + " rect: " + rect.toString () + "  srcSize: " + rect.toString () + " type: " + mode);

            // This runs as a queued task, so the new region applies to frames drawn after the task
            // runs, not when setCropSize returns.
            cropper.setCropRegion (rect);
        });
    }

    public void reset() {

        // cropFilter still feeds cropper. Only what follows cropper changes: sinkFilter is moved
        // to the end of the two BeautyFilter stages.
        cropper.removeAllTargets ();

        cropper.addTarget (outputFilter);
        outputFilter.addTarget (inputFilter);
        inputFilter.addTarget (sinkFilter);
    }
}
