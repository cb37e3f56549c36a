/*
 * Overlays a looping sequence of images onto the incoming frame, one image per frame.
 * setImagePaths stores the paths and discards images already loaded. newFrameReady loads bitmaps
 * lazily, in path order, up to the current index, and advances the index once per distinct frame
 * time. onDraw alpha-blends the current image over the input framebuffer, which also serves as the
 * output. loopImages owns the loaded PictureInputs, which are destroyed when the list changes or
 * the filter is destroyed.
 */
package caldaren.vilo.im.gpuimagemodule.filter.effects;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import caldaren.vilo.im.gpuimagemodule.util.BitmapLoader;
import caldaren.vilo.im.gpuimagemodule.util.GlErrorLog;

import com.solreno.GPUImageContext;
import com.solreno.PictureInput;
import com.solreno.TextureFilter;

import java.util.Vector;

public class ImageListFilter extends TextureFilter {
    private Vector<PictureInput> loopImages; // 實際在畫面上迴圈撥放圖片的結構
    private Vector<String> imagePaths; // 存放每一張圖片的檔案路徑

    int currentImageIndex;
    double lastFrameTime; // 用來判斷一個新的 frame 來了
    int imageCount; // 圖片總張數

    {
        loopImages = new Vector<>();
    }

    /**
     * A null or empty list disables drawing. Images loaded for an earlier list are destroyed and
     * removed from loopImages.
     */
    public void setImagePaths(Vector<String> paths) {
        for (int i = 0; i < loopImages.size(); i++) {
            loopImages.get(i).destroy();
        }
        loopImages.clear();
        if (paths == null || paths.size() == 0) {
            imagePaths = null;
            imageCount = 0;
            return;
        }
        // -1 makes a first frame at time 0 count as a new frame.
        lastFrameTime = -1;
        imagePaths = paths;
        currentImageIndex = 0;
        imageCount = paths.size();
    }

    @Override
    public void newFrameReady(double time, int frameCount) {
        if (imageCount > 0) {
            // Loads images only as far as the current index needs; e.g. with one image loaded and
            // index 2, this loads paths 1 and 2. The second bound stops the loop once every path
            // is loaded.
            while (currentImageIndex >= loopImages.size()
                    && loopImages.size() < imagePaths.size()) {
                Bitmap bitmap = BitmapLoader.loadBitmap(imagePaths.get(loopImages.size()));
                PictureInput pictureInput = new PictureInput(bitmap);
                loopImages.add(pictureInput);
            }
        }

        super.newFrameReady(time, frameCount);

        // Advancing only when the time moves by more than 1 ms keeps repeated calls for the same
        // frame from skipping images. The modulo wraps, e.g. index 4 of 5 goes back to 0.
        if (Math.abs(lastFrameTime - time) > 0.001 && imageCount > 0) {
            currentImageIndex = (currentImageIndex + 1) % imageCount;
        }
        lastFrameTime = time;
    }

    @Override
    public void onDraw(float[] cubeBuffer, float[] textureBuffer) {
        if (preventRendering) {
            firstInputFramebuffer.unlock();
            firstInputFramebuffer = null;
            return;
        }

        GPUImageContext.useProgram(filterProgram);

        // Draws onto the input framebuffer itself, so the input is not unlocked here and its
        // contents become the background of the blend.
        outputFramebuffer = firstInputFramebuffer;
        outputFramebuffer.activate();

        // Both checks only log. The condition below then skips drawing, and the frame passes
        // through unchanged.
        if (currentImageIndex >= loopImages.size()) {
            GlErrorLog.logError(this, "mCurImageIdx >= mLoopImages.size()");
        }
        if (currentImageIndex < loopImages.size()
                && loopImages.get(currentImageIndex).getOutputFramebuffer() == null) {
            GlErrorLog.logError(this, "mCurImageIdx < mLoopImages.size() && mLoopImages.get(mCurImageIdx).outputFramebuffer == null");
        }

        if (imageCount != 0
                && currentImageIndex < loopImages.size()
                && loopImages.get(currentImageIndex).getOutputFramebuffer() != null) {
            // Source-over blending lets transparent image pixels show the frame underneath.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
                    loopImages.get(currentImageIndex).getOutputFramebuffer().getTexture());
            GLES20.glUniform1i(filterInputTextureUniform, 2);

            vertexBuffer = com.solreno.util.Filter.updateBuffer(vertexBuffer, cubeBuffer);
            GLES20.glVertexAttribPointer(filterPositionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);

            textureCoordinateBuffer = com.solreno.util.Filter.updateBuffer(textureCoordinateBuffer, textureBuffer);
            GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureCoordinateBuffer);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisable(GLES20.GL_BLEND);
        }

        if (usingNextFrameForImageCapture) {
            imageCaptureSemaphore.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < loopImages.size(); i++) {
            loopImages.get(i).destroy();
        }
        loopImages.clear();
    }
}
