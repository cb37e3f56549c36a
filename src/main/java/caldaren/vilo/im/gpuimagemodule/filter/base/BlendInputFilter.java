package caldaren.vilo.im.gpuimagemodule.filter.base;

import com.solreno.TextureFilter;

/**
 * Copies its input unchanged, to feed one source into a blend through its own node.
 */
public class BlendInputFilter extends TextureFilter {
}
