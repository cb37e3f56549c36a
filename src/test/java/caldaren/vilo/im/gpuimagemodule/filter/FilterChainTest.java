/*
 * Each test builds filters from the solreno graph or the app's factories, pushes synthetic frames
 * through them on the shared dispatch queue and checks what a Sink at the end received. push acts
 * as a source: in one synchronous queue task it takes a framebuffer from the shared cache, hands
 * it and its size to the target, unlocks it and signals newFrameReady, so the frame has already
 * been delivered when push returns. Framebuffer return is checked by fetching from the cache again
 * afterwards and comparing object identities. The multi-face test sets the static face data on
 * CvMuglifeLoaderNative and clears it in a finally block.
 */
package caldaren.vilo.im.gpuimagemodule.filter;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;
import com.sensetime.stmobile.model.STMobile106;
import com.sensetime.stmobile.model.STPoint;
import com.sensetime.stmobile.model.STRect;
import com.solreno.DispatchQueue;
import com.solreno.FilterChain;
import com.solreno.Framebuffer;
import com.solreno.GPUImageContext;
import com.solreno.Target;
import com.solreno.TextureFilter;
import com.solreno.TextureOptions;
import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import caldaren.vilo.im.editmodule.layoutconst.CropLayoutHelper;
import caldaren.vilo.im.gpuimagemodule.filter.base.LookupFilter;
import caldaren.vilo.im.gpuimagemodule.filter.blend.MixGroupFilter;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.MouthMuglifeFilter;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.multiface.MultiFaceFilter;
import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;
import caldaren.vilo.im.gpuimagemodule.pipeline.CropPipeline;
import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieItemStatus;
import re.vilo.framework.ui.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The GPU filter graph as the editors wire it. Robolectric's GLES20 draws nothing, so
 * these check what the code decides: which filter a type gets, where each frame goes, what size it
 * has and that every framebuffer goes back to the cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FilterChainTest {

    /** the last node of a chain: records the frames that reach it */
    static class Sink extends Target {
        /**
         * Each size is copied, so later changes to the passed object do not alter the record.
         */
        final List<ImageSize> sizes = new ArrayList<>();
        /**
         * References are kept so identity can be compared with later cache fetches.
         */
        final List<Framebuffer> frames = new ArrayList<>();

        @Override
        public void setInputSize(ImageSize size, int textureIndex) {
            sizes.add(new ImageSize(size));
        }

        @Override
        public void setInputFramebuffer(Framebuffer framebuffer, int textureIndex) {
            frames.add(framebuffer);
        }
    }

    private static void onQueue(Runnable r) {
        // Blocks until r has run on the shared queue, so frame handling and cache access are
        // finished when this returns.
        DispatchQueue.runOnSharedQueueSync(r);
    }

    /** hands one frame of the given size to a filter, as a picture or camera input does */
    private static Framebuffer push(Target input, int width, int height) {
        Framebuffer[] fb = new Framebuffer[1];
        onQueue(() -> {
            ImageSize size = new ImageSize(width, height);
            fb[0] = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(size, new TextureOptions(), false);
            input.setInputFramebuffer(fb[0], 0);
            input.setInputSize(size, 0);
            // The source drops its own hold before signalling, so once the filters let go the
            // framebuffer can go back to the cache.
            fb[0].unlock();
            input.newFrameReady(0, 0);
        });
        // Assigned inside the synchronous task, so it is set by the time this line runs.
        return fb[0];
    }

    @Test
    public void editChainWiresHeadTargetsAndOutputInOrderAndReturnsEveryFramebuffer() {
        TextureFilter head = new TextureFilter();
        TextureFilter beauty = new TextureFilter();
        Sink out = new Sink();
        // addTarget places beauty between head and out, as the two assertions below check. The
        // empty task waits for the wiring queued on the dispatch queue.
        FilterChain chain = new FilterChain(head, out);
        chain.addTarget(beauty);
        onQueue(() -> { });
        assertEquals(Collections.singletonList(beauty), head.getTargets());
        assertEquals(Collections.singletonList(out), beauty.getTargets());

        // Pass-through filters keep the size, so the sink sees one 64 x 48 frame.
        Framebuffer input = push(head, 64, 48);
        assertEquals(1, out.frames.size());
        assertEquals(new ImageSize(64, 48), out.sizes.get(0));

        // the input, the head's and the beauty filter's output are all back in the cache
        Set<Framebuffer> reused = new HashSet<>();
        // Three fetches of the same size return three distinct objects, among them the input and
        // the frame the sink got, which shows all three were released.
        onQueue(() -> {
            for (int i = 0; i < 3; i++) {
                reused.add(GPUImageContext.getSharedFramebufferCache().fetch(new ImageSize(64, 48), false));
            }
        });
        assertTrue(reused.contains(input));
        assertTrue(reused.contains(out.frames.get(0)));
        assertEquals(3, reused.size());

        // a new head takes the old one's place, which is let go
        TextureFilter lut = new TextureFilter();
        // After the swap the new head feeds beauty and the old head has no targets.
        chain.setFirstFilter(lut);
        onQueue(() -> { });
        assertEquals(Collections.singletonList(beauty), lut.getTargets());
        assertTrue(head.getTargets().isEmpty());
    }

    @Test
    public void cropPipelineOutputsTheRegionsPixelSize() {
        CropPipeline crop = new CropPipeline();
        Sink out = new Sink();
        // The sink is attached to input index 0 of the pipeline's filter group.
        crop.filterGroup.addTarget(out, 0);

        // The region is given as fractions of the frame: width 1 * 100 = 100 and height 0.5 * 200
        // = 100, so the output is 100 x 100.
        crop.setCropSize(new CropRegion(0f, 0.25f, 1f, 0.5f), 0);
        push(crop.filterGroup, 100, 200);
        assertEquals(new ImageSize(100, 100), out.sizes.get(out.sizes.size() - 1));

        // an empty region falls back to the whole frame
        crop.setCropSize(new CropRegion(0f, 0f, 0f, 0f), 0);
        push(crop.filterGroup, 100, 200);
        assertEquals(new ImageSize(100, 200), out.sizes.get(out.sizes.size() - 1));
    }

    @Test
    public void previewAndCropRectFollowTheCropMode() {
        // Static preview size shared by the helper. Mode 0 is square at the preview's width, and
        // mode 1 is the full preview.
        CropLayoutHelper.previewSize = new ImageSize(720, 1280);
        CropLayoutHelper.getInstance().setCropMode(0);
        assertEquals(new ImageSize(720, 720), CropLayoutHelper.computePreviewSize());
        CropLayoutHelper.getInstance().setCropMode(1);
        assertEquals(new ImageSize(720, 1280), CropLayoutHelper.computePreviewSize());

        // 3:4 from a sideways 1920x1080 camera frame: the trim moves to the source's x axis
        assertEquals(new Rect(240, 0, 1080, 1440), CropLayoutHelper.computeCropRect(1920, 1080, 90, 1));
    }

    /**
     * Every test item has intensity 0.7, a single image name and a fresh status; only the id, type
     * and image differ.
     */
    private static TieTieItem2 item(int id, int type, String image) {
        TieTieItem2 item = new TieTieItem2();
        item.setItem_id(id);
        item.setItem_filter_filter_type(type);
        item.setItem_filter_concentration(0.7f);
        item.setItem_images(Collections.singletonList(image));
        item.setTietieItemStatus(new TietieItemStatus());
        return item;
    }

    @Test
    public void factoryPicksTheFilterForTheItemsType() throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img");
        cache.mkdirs();
        ReImageLoader.getInstance().initImageLoader(RuntimeEnvironment.getApplication(), cache);
        TieTieItem2 lut = item(901, 3, "lut.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // Writes a 64 x 64 PNG under the item's image name into item 901's folder, so the LUT is
        // found on disk.
        File dir = new File(TietieFileSystem.getItemDirPath(901, 0));
        dir.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(dir, "lut.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }

        // a LUT item: its lookup filter, mixed with the original by the item's intensity
        Target filter = TieTieFilterFactory.createFilter(lut);
        assertTrue(filter instanceof MixGroupFilter);
        assertTrue(((MixGroupFilter) filter).getSourceFilter() instanceof LookupFilter);
        Sink out = new Sink();
        ((MixGroupFilter) filter).addTarget(out, 0);
        push(filter, 32, 16);
        // The mix group keeps the input's 32 x 16 size.
        assertEquals(new ImageSize(32, 16), out.sizes.get(0));

        // a LUT that is not on disk still renders, through a plain filter
        Target missing = TieTieFilterFactory.createFilter(item(902, 3, "gone.png"));
        // The source is exactly TextureFilter, not a subclass, and it is still wrapped in a
        // MixGroupFilter.
        assertSame(TextureFilter.class, ((MixGroupFilter) missing).getSourceFilter().getClass());

        // an unknown type gets the plain pass-through
        assertSame(TextureFilter.class, TieTieFilterFactory.createFilter(item(903, 99, "x.png")).getClass());
    }

    @Test
    public void duetItemOnAPictureWithTwoCatsGetsItsFilter() {
        // a cat pack's duet item (ext type 6); the cat detector fills faces but no lastFaces
        TieTieItem2 duet = item(904, 24, "x.png");
        duet.setExt_type(6);
        duet.setExt("{}");
        FaceExtraInfo cats = new FaceExtraInfo();
        cats.dataSize = new ImageSize(64, 64);
        cats.faceCount = 2;
        // Both faces share three landmark points with empty rectangles; only the face count and
        // point data are set.
        STPoint[] points = {new STPoint(10, 10), new STPoint(20, 10), new STPoint(15, 20)};
        cats.faces = new STMobile106[]{new STMobile106(new STRect(0, 0, 0, 0), 0f, points, 0f, 0f, 0f, 0f, 0),
                new STMobile106(new STRect(0, 0, 0, 0), 0f, points, 0f, 0f, 0f, 0f, 0)};
        // Static state read during createFilter; it is reset to null in finally so other tests do
        // not see the two faces.
        CvMuglifeLoaderNative.faceExtraInfo = cats;
        try {
            assertTrue(TieTieFilterFactory.createFilter(duet) instanceof MultiFaceFilter);
        } finally {
            CvMuglifeLoaderNative.faceExtraInfo = null;
        }
    }

    @Test
    public void muglifeMouthWithoutARefinedMouthReturnsBothFramebuffers() {
        // the picture passes on unchanged while the lip-sync has no refined mouth for the frame
        MouthMuglifeFilter mouth = new MouthMuglifeFilter(new CvMuglifeLoaderNative(0));
        Sink out = new Sink();
        mouth.addTarget(out);
        ImageSize size = new ImageSize(40, 30);
        Framebuffer[] fb = new Framebuffer[2];
        onQueue(() -> {
            // Index 1 gets its frame first and index 0 last.
            for (int i = 1; i >= 0; i--) {
                fb[i] = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(size, new TextureOptions(), false);
                mouth.setInputFramebuffer(fb[i], i);
                mouth.setInputSize(size, i);
                fb[i].unlock();
                mouth.newFrameReady(0, i);
            }
        });
        // The sink gets exactly one frame, and it is the index-0 input itself: the picture is
        // passed on without a new framebuffer being drawn.
        assertEquals(Collections.singletonList(fb[0]), out.frames);

        // Both inputs come back out of the cache, so the filter released the frame it forwarded as
        // well as the one it dropped.
        Set<Framebuffer> reused = new HashSet<>();
        onQueue(() -> {
            for (int i = 0; i < 2; i++) {
                reused.add(GPUImageContext.getSharedFramebufferCache().fetch(size, false));
            }
        });
        assertTrue(reused.contains(fb[0]));
        assertTrue(reused.contains(fb[1]));
    }
}
