package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

import com.solreno.multiinput.ThreeInputFilter;

/**
 * Mixes the first and second inputs by the mask (third input).
 */
public class FaceMaskBlendFilter extends ThreeInputFilter {
    public FaceMaskBlendFilter() {
        // The first and second inputs are mixed by the third, the mask.
        super(MuglifeShaders.getMaskBlendShader());
    }
}
