/*
 * Wraps the muglife blend-type shader as a plain shader filter with no parameters; the index field
 * is not read within this class.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.newyear;

import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.MuglifeShaders;

import com.solreno.filters.ShaderFilter;

public class DefaultSizeFilter extends ShaderFilter {
    private int index = 0;

    public DefaultSizeFilter() {
        super(MuglifeShaders.getBlendTypeShader());
    }
}
