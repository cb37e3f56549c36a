package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

/**
 * The companion object of MuglifeShaders; the shaders themselves are read through the static
 * getters of MuglifeShaders.
 */
public final class ShaderCompanion {
    /**
     * Construction stores nothing; the shaders come from the MuglifeShaders getters.
     */
    public ShaderCompanion(Object marker) {
    }
}
