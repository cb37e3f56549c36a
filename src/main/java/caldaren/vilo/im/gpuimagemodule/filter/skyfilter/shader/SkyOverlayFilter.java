package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.shader;

import com.solreno.multiinput.ThreeInputFilter;

/**
 * Puts the network's output (second input) over the frame (first input) where the sky mask (third input) is set.
 */
public class SkyOverlayFilter extends ThreeInputFilter {
    /**
     * The same mix as SkyInputFilter's.
     */
    public SkyOverlayFilter() {
        // Any change to SkyInputFilter.FRAGMENT_SHADER changes this filter too.
        super(SkyInputFilter.FRAGMENT_SHADER);
    }
}
