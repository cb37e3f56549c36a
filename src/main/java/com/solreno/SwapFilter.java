package com.solreno;

/**
 * Renders as usual when the firstInputFramebuffer framebuffer is ready; otherwise passes the
 * firstInputFramebuffer framebuffer straight through as this filter's output.
 */
public class SwapFilter extends TextureFilter {

    @Override
    public void onDraw(final float[] square, final float[] texCoord) {
        if (firstInputFramebuffer.isReady()) {
            // if input is ready, fallback to usual process flow
            super.onDraw(square, texCoord);
        } else {
            // if not ready, just swap frame buffer and continue
            outputFramebuffer = firstInputFramebuffer;
            // The not-ready input becomes this filter's output. Clearing it keeps one
            // framebuffer from being held as both.
            firstInputFramebuffer = null;
        }
    }
}
