package com.solreno;

/**
 * Renders as usual when the input framebuffer is ready; otherwise passes the
 * input framebuffer straight through as this filter's output.
 */
public class SwapFilter extends TextureFilter {

    @Override
    public void swapPendingInput(final float[] square, final float[] texCoord) {
        if (input.isReady()) {
            // if input is ready, fallback to usual process flow
            super.swapPendingInput(square, texCoord);
        } else {
            // if not ready, just swap frame buffer and continue
            framebuffer = input;
            // The ready-or-not input becomes this filter's output. Clearing it keeps one
            // framebuffer from being held as both.
            input = null;
        }
    }
}
