/*
 * Renders each input frame through a shader that makes every pixel with nonzero alpha opaque and
 * every other pixel transparent black. It then reads the result back into a reused byte array and
 * hands that array to the callback. In mode 1, frames that GifMaker reports as kept are not read
 * back and the callback gets null for them, unless forceReadback is set. newFrameReady releases
 * its output at the end and never passes the frame on to targets.
 */
package caldaren.vilo.im.gpuimagemodule.filter.blend;

import android.opengl.GLES20;

import caldaren.vilo.im.gpuimagemodule.controller.GifMaker;

import com.solreno.TextureFilter;
import com.vallaria.jni.avffmpeg.FrameDataInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PixelReaderFilter extends TextureFilter {

    private byte[] pixelBuffer;
    private PixelCallback callback;
    private int mode = 0; //0: read every frame, 1: gif, kept frames are not read back
    private FrameDataInfo[] frameInfos = null;
    private boolean forceReadback = false;
    int frameIndex = 0;

    public PixelReaderFilter() {
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "varying highp vec2 textureCoordinate;\n" +
                        "              uniform sampler2D inputImageTexture;\n" +
                        "              \n" +
                        "              void main() {\n" +
                        "                  highp vec4 origin = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "                  highp float alpha = origin.a;\n" +
                        "                  if (alpha > 0.0)                      gl_FragColor = vec4(origin.r, origin.g, origin.b, 1.0);                  else                      gl_FragColor = vec4(0.0, 0.0, 0.0, 0.0);              }"
        );
    }


    public void setFrameInfos(FrameDataInfo[] frameInfos) {
        this.frameInfos = frameInfos;
    }

    public void setForceReadback(boolean forceReadback) {
        this.forceReadback = forceReadback;
    }

    public void setCallback(PixelCallback callback) {
        this.callback = callback;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void newFrameReady(double time, int force) {
        // Draws with the standard vertices and rotation-adjusted texture coordinates, producing
        // outputFramebuffer before any read.
        super.onDraw(imageVertices, textureCoordinatesForRotation(inputRotation));
        // Mode values other than 0 and 1 only draw and release the frame.
        if (mode == 0) {
            readPixels(time);
        }
        if (mode == 1) {
            if (forceReadback) {
                readPixels(time);
            } else if (GifMaker.isKeepFrameAt(frameInfos, time)) {
                notifyCallback(null, time);
            } else {
                readPixels(time);
            }
        }
        // Unlocked after reading, since nothing downstream takes this framebuffer.
        outputFramebuffer.unlock();
        outputFramebuffer = null;
    }

    private void notifyCallback(byte[] image, double time) {
        if (callback != null) {
            callback.onPixels(image, time);
        }
    }

    private void readPixels(double time) {
        // Allocated once at four bytes per pixel of the input texture size; later frames reuse it,
        // and the same array goes to every callback.
        if (pixelBuffer == null) {
            pixelBuffer = new byte[inputTextureSize.width * inputTextureSize.height * 4];
        }
        outputFramebuffer.activate();
        ByteBuffer mPixelBuffer = ByteBuffer.wrap(pixelBuffer);
        mPixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, outputFramebuffer.getSize().width, outputFramebuffer.getSize().height, 6408, 5121, mPixelBuffer);
        mPixelBuffer.rewind();
        notifyCallback(pixelBuffer, time);
    }

}
