package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.blend;

import android.graphics.Bitmap;

import caldaren.vilo.im.gpuimagemodule.filter.base.LookupFilter;
import caldaren.vilo.im.gpuimagemodule.filter.effects.SketchFilter;
import caldaren.vilo.im.gpuimagemodule.filter.effects.MultiplyBlendFilter;
import caldaren.vilo.im.gpuimagemodule.util.BitmapLoader;

import com.solreno.FilterGroup;
import com.solreno.PictureInput;

import java.util.Vector;

/**
 * Sends the overlay image to slot 0 of endPoint and its sketch at edge strength 0.6 to slot 1. The group's
 * own input is not connected to source; the image drives both branches.
 */
public class SkyOverlayGroup extends FilterGroup {

    public SkyOverlayGroup(String overlayPath) {
        SketchFilter sketchFilter = new SketchFilter();
        addFilter(sketchFilter);
        sketchFilter.setEdgeStrength(0.6f);



        LookupFilter source = new LookupFilter();


        Bitmap bitmap = BitmapLoader.loadBitmap(overlayPath);

        PictureInput alphaPicture = new PictureInput(bitmap, false);



        source.setPicture(alphaPicture);
        addFilter(source);


        MultiplyBlendFilter endPoint = new MultiplyBlendFilter();
        addFilter(endPoint);
        // source is the only initial filter, so input to this group reaches source.
        initialFilters = new Vector<>();
        initialFilters.add(source);
        source.addTarget(endPoint, 0);
        source.addTarget(sketchFilter);
        sketchFilter.addTarget(endPoint, 1);
        this.terminalFilter = endPoint;
    }
}
