/*
 * Owns one render chain together with the pipeline objects and the controllers that drive it. Each
 * controller receives this instance and reaches the shared pipelines through the package-private
 * getters. The constructor wires the crop, filter and tail groups onto the chain. A scene call
 * then binds a source filter, either the playback output or the bitmap pipeline's settings filter,
 * and bindTarget picks where frames go. Extras stored here are copied into the bound source
 * filter's extras whenever its render callback runs. release tears everything down later on the
 * shared queue and nulls the chain, so the instance cannot be reused after it.
 */
package caldaren.vilo.im.gpuimagemodule.controller;

import android.util.SparseArray;

import caldaren.vilo.im.gpuimagemodule.pipeline.CropPipeline;
import caldaren.vilo.im.gpuimagemodule.pipeline.FilterPipeline;
import caldaren.vilo.im.gpuimagemodule.pipeline.LogoManager;
import caldaren.vilo.im.gpuimagemodule.pipeline.PipelineMessenger;
import caldaren.vilo.im.gpuimagemodule.pipeline.StickerReleaser;
import caldaren.vilo.im.gpuimagemodule.pipeline.BitmapPipeline;
import caldaren.vilo.im.gpuimagemodule.media.MediaPlaybackController;

import com.solreno.DispatchQueue;
import com.solreno.FilterChain;
import com.solreno.FrameOutput;
import com.solreno.GPUImageContext;
import com.solreno.filter.Filter;
import com.solreno.outputs.GPUImageView;

public class EditManager {

    private MediaPlaybackController playbackController = new MediaPlaybackController();

    private BitmapPipeline bitmapPipeline = new BitmapPipeline();

    private CropPipeline cropPipeline = new CropPipeline();

    private FilterPipeline filters = new FilterPipeline();

    private StickerReleaser layerGroup = new StickerReleaser();

    private LogoManager tailLayer = new LogoManager();

    /**
     * The controllers are built in field initializers, and several read pipelines from this
     * manager in their constructors. The pipeline fields above must therefore stay declared before
     * them, or those constructors would read null.
     */
    private VideoSaver videoSaver = new VideoSaver(this);

    private VideoRecorder videoRecorder = new VideoRecorder(this);

    private GifMaker gifMaker = new GifMaker(this);

    private EffectSession previewController = new EffectSession(this);

    private FilterController filterController = new FilterController(this);

    private NeuralNetworkBridge neuralBridge = new NeuralNetworkBridge(this);

    private LayerController layerController = new LayerController(this);

    private TailController tailController = new TailController(this);

    private PipelineMessenger pipelineMessenger = new PipelineMessenger(this);

    private ImageController imageController = new ImageController(this);

    private FilterChain renderEngine;

    /**
     * Int-keyed values pushed into every bound source filter. A put with an existing key
     * overwrites it, and nothing here removes entries, so a value stays in force until it is
     * overwritten.
     */
    private SparseArray<Object> extras = new SparseArray<>();

    private GPUImageView view;

    public EditManager() {
        renderEngine = new FilterChain();
        // The order crop pipeline, filters, tail sets the order of the filters in the chain.
        renderEngine.addTarget(cropPipeline.filterGroup);
        renderEngine.addTarget(filters.filterGroup);
        renderEngine.addTarget(tailLayer.filterGroup);
    }

    public void release() {
        // Only the cleanup is queued, so this method returns before any resource is freed.
        // Pipelines and playback are released before the framebuffer cache is cleared and the
        // chain is destroyed.
        DispatchQueue.runOnSharedQueueAsync(() -> {

            bitmapPipeline.release();
            playbackController.pause();
            playbackController.release();
            layerGroup.release();

            pipelineMessenger.release();

            // 清理gpu相关资源
            GPUImageContext.getSharedFramebufferCache().clear();

            // The null check makes a second release leave the already destroyed chain alone.
            if (renderEngine != null) {
                renderEngine.destroy();
                renderEngine = null;
            }
        });
    }

    public void applyFirstScene() {
        bindConfig(playbackController.getOutputFilter());
    }

    public void applySecondScene() {
        bindConfig(bitmapPipeline.getSettings());
    }

    /**
     * Installs the extras-copying callback only when the filter has none. Binding the same filter
     * again therefore does not stack callbacks, and a filter that arrives with its own callback
     * never receives extras. The callback reads extras at render time, so a putExtra shows up on
     * the next rendered frame without rebinding.
     */
    public void bindConfig(Filter filterConfig) {

        if (filterConfig.renderCallback == null) {

            filterConfig.renderCallback = (renderInput, time) -> {
                final SparseArray<Object> configExtras = filterConfig.getExtras();

                for (int i = 0; i < extras.size(); i++) {
                    configExtras.put(extras.keyAt(i), extras.valueAt(i));
                }
            };
        }

        // The config becomes the chain's source; the source bound before is destroyed.
        renderEngine.setFirstFilter(filterConfig);
    }

    /**
     * Only GPUImageView outputs are remembered in view, which SaveJob uses to restore the preview
     * after saving. Any other output replaces the chain's output but leaves view as it was.
     */
    public void bindTarget(FrameOutput frameOutput) {
        if (frameOutput instanceof GPUImageView) {
            this.view = (GPUImageView) frameOutput;
        }

        renderEngine.setOutput(frameOutput);
    }

    public void putExtra(int key, Object value) {
        extras.put(key, value);
    }

    /**
     * Returns null once the queued release has run.
     */
    FilterChain getRenderChain() {
        return renderEngine;
    }

    public GPUImageView getView() {
        return view;
    }

    CropPipeline getCropPipeline() {
        return cropPipeline;
    }

    FilterPipeline getFilters() {
        return filters;
    }

    StickerReleaser getLayerGroup() {
        return layerGroup;
    }

    LogoManager getTailLayer() {
        return tailLayer;
    }

    MediaPlaybackController getPlaybackController() {
        return playbackController;
    }

    BitmapPipeline getBitmapPipeline() {
        return bitmapPipeline;
    }

    public ImageController getImageController() {
        return imageController;
    }

    public EffectSession getPreviewController() {
        return previewController;
    }

    public VideoSaver getVideoSaver() {
        return videoSaver;
    }

    public VideoRecorder getVideoRecorder() {
        return videoRecorder;
    }

    public GifMaker getGifMaker() {
        return gifMaker;
    }

    public FilterController getFilterController() {
        return filterController;
    }

    public NeuralNetworkBridge getNeuralBridge() {
        return neuralBridge;
    }

    public TailController getTailController() {
        return tailController;
    }

    public PipelineMessenger getPipelineMessenger() {
        return pipelineMessenger;
    }
}
