/*
 * Counts each frame that reaches this filter, then passes the frame on unchanged to the filters
 * that follow.
 */
package caldaren.vilo.im.gpuimagemodule.media;

import com.solreno.filter.ImageFilter;

public class FrameCountFilter extends ImageFilter {

    private int frameCount = 0;

    public int getFrameCount() {
        return frameCount;
    }

    @Override
    public void newFrameReady(double timeStamp, int frameIndex) {
        frameCount++;
        super.newFrameReady(timeStamp, frameIndex);
    }
}
