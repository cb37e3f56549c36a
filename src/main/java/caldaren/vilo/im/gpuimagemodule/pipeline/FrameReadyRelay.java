/*
 * Passes frames through unchanged and posts one frame-ready message on the first draw after
 * construction or after each resetReported call. FilterPipeline makes that call whenever it
 * switches filters.
 */
package caldaren.vilo.im.gpuimagemodule.pipeline;

import com.solreno.filters.PassThroughFilter;

public class FrameReadyRelay extends PassThroughFilter {

    final FilterPipeline outerPipeline;

    private final String logTag = getClass ().getSimpleName ();

    private boolean hasReported = false;

    public FrameReadyRelay(FilterPipeline pipeline) {
        super ();
        outerPipeline = pipeline;
    }

    @Override
    public void onDraw(float[] cubeBuffer, float[] textureBuffer) {
        super.onDraw (cubeBuffer, textureBuffer);

        // 每次切换滤镜后只通知一次
        if (!hasReported) {
            PipelineMessenger.postFrameReady ();
            hasReported = true;
        }
    }

    public void resetReported() {
        hasReported = false;
    }
}
