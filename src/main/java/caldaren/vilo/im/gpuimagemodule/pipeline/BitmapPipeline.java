/*
 * Feeds a still bitmap into the GPU chain. load converts the bitmap to native pixel data and wraps
 * it in a raw RGBA input. That input's settings is a single BasicFilter created once, and it is
 * the source EditManager binds in its second scene, so it survives repeated loads. applyFilter
 * needs a prior load, since it uses the renderer without a null check.
 */
package caldaren.vilo.im.gpuimagemodule.pipeline;

import android.graphics.Bitmap;

import caldaren.vilo.im.gpuimagemodule.filter.face.ImageFaceFilter;
import caldaren.vilo.im.gpuimagemodule.input.RgbaRawInput;

import com.solreno.basic.BasicFilter;
import com.solreno.filter.Filter;
import com.solreno.geometry.ImageSize;
import com.vallaria.jni.avffmpeg.ColorConversionNative;
import com.vallaria.jni.avffmpeg.JniByteArray;

public class BitmapPipeline {
    private final String tag = getClass().getSimpleName();

    private JniByteArray jniData;

    private BasicFilter settings;

    private ImageSize output;

    private RgbaRawInput renderer;

    private ImageFaceFilter filter;

    public BitmapPipeline() {
        settings = new BasicFilter();
    }

    public void load(Bitmap bitmap) {
        jniData = ColorConversionNative.getJniDataFromBitmap(bitmap);

        output = new ImageSize(bitmap.getWidth(), bitmap.getHeight());

        renderer = new RgbaRawInput(jniData, output);

        applySettings();
    }

    private void applySettings() {
        renderer.setSettings(settings);
    }

    public Filter getSettings() {
        return settings;
    }

    public void processCurrentFrame() {
        if (renderer != null) {
            renderer.processCurrentFrame();
        }
    }

    public void applyFilter(Bitmap bitmap) {
        // Clears the renderer's previous filters and then chains renderer → face filter →
        // settings, so the bound source still receives the face-filtered output.
        filter = new ImageFaceFilter(bitmap);

        renderer.clearFilters();

        renderer.setFilter(filter);

        filter.addTarget(settings);
    }

    public void release() {
        if (renderer != null) {
            renderer.release();
        }
    }
}
