package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife;

import android.opengl.GLES20;

import com.solreno.DispatchQueue;
import com.solreno.GPUImageContext;
import com.solreno.multiinput.TwoInputFilter;

/**
 * Draws the eye line colour over the first input where the eye mask (second input) is set.
 */
public class LineFilter extends TwoInputFilter {
    public LineFilter() {
        super(MuglifeShaders.getLineOverlayShader());
    }

    public void setLineColor(float[] rgba) {
        // rgba needs at least four values, in red, green, blue, alpha order.
        setLineColor(rgba[0], rgba[1], rgba[2], rgba[3]);
    }

    public void setLineColor(float red, float green, float blue, float alpha) {
        // Set on the shared GL queue because the uniform needs the program in use; the call
        // returns before the colour is applied.
        DispatchQueue.runOnSharedQueueAsync(() -> {
            GPUImageContext.useProgram(filterProgram);
            GLES20.glUniform4f(filterProgram.getUniformLocation("lineRGBA"), red, green, blue, alpha);
        });
    }
}
