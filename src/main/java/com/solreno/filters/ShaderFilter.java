/*
 * Exposes TextureFilter's constructors so a filter can be built from a custom fragment shader, or
 * from a vertex and fragment pair.
 */
package com.solreno.filters;

import com.solreno.TextureFilter;

/**
 * A filter given by its own shaders.
 */
public class ShaderFilter extends TextureFilter {
    public ShaderFilter() {
        super();
    }

    public ShaderFilter(String fragmentShader) {
        super(fragmentShader);
    }

    public ShaderFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
