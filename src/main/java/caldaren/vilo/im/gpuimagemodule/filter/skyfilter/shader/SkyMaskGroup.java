/*
 * Multiplies the mask picture, held by a lookup filter that is the group's only initial filter,
 * with a sketch of itself. The multiply blend is exposed as the terminal filter.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.shader;

import android.graphics.Bitmap;

import caldaren.vilo.im.gpuimagemodule.filter.base.LookupFilter;
import caldaren.vilo.im.gpuimagemodule.filter.effects.SketchFilter;
import caldaren.vilo.im.gpuimagemodule.filter.effects.MultiplyBlendFilter;
import caldaren.vilo.im.gpuimagemodule.util.BitmapLoader;

import com.solreno.FilterGroup;
import com.solreno.PictureInput;

import java.util.Vector;

/**
 * Same shape as SkyOverlayGroup: the mask image feeds slot 0 of endPoint directly and slot 1
 * through the sketch filter at edge strength 0.6.
 */
public class SkyMaskGroup extends FilterGroup {
    public SkyMaskGroup(String maskPath) {
        SketchFilter sketchFilter = new SketchFilter();
        addFilter(sketchFilter);
        sketchFilter.setEdgeStrength(0.6f);



        LookupFilter source = new LookupFilter();
        addFilter(source);

        Bitmap bitmap = BitmapLoader.loadBitmap(maskPath);

        PictureInput alphaPicture = new PictureInput(bitmap);

        source.setPicture(alphaPicture);

        MultiplyBlendFilter endPoint = new MultiplyBlendFilter();
        addFilter(endPoint);
        // Listing source as the initial filter routes the group's own input into it, as when
        // SkyCompositeFilter's raw input targets this group.
        initialFilters = new Vector<>();
        initialFilters.add(source);
        source.addTarget(endPoint, 0);
        source.addTarget(sketchFilter);
        sketchFilter.addTarget(endPoint, 1);
        this.terminalFilter = endPoint;
    }

}
