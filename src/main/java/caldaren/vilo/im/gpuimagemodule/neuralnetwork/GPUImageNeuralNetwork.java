/*
 * Runs a neural network filter over video frames, either on the CPU through a native network
 * handle or on the GPU as a graph of layer nodes. setConfig records the item, filter type and
 * image index; setInputSize calls updateModel, which reloads model bytes and rebuilds the network
 * only when the size, type, image or item changed. It then applies color transfer and hands the
 * collected input textures to the input layers. On the GPU path, setInputFramebuffer gathers
 * locked framebuffers by index, and newFrameReady runs the layers once all of them have arrived.
 * newFrameReady also averages render cost over the first 60 frames after each model or video-type
 * change and reports it once.
 */
package caldaren.vilo.im.gpuimagemodule.neuralnetwork;

import com.solreno.geometry.ImageSize;
import android.opengl.GLES20;
import android.util.SparseArray;

import caldaren.vilo.im.gpuimagemodule.FilterConfig;
import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.gpuimagemodule.util.GlErrorLog;
import caldaren.vilo.im.statisticsmodule.StatisticsAgent;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import com.solreno.GPUImageContext;
import com.solreno.FrameOutput;
import com.solreno.Framebuffer;
import com.solreno.TextureOptions;
import com.vallaria.jni.avffmpeg.ColorConversionNative;
import com.vallaria.jni.avffmpeg.CvNeuralNetworkNative;
import com.vallaria.jni.avffmpeg.JniByteArray;
import com.vallaria.jni.neuralnetwork.NNUtils;
import com.vallaria.jni.neuralnetwork.NeuralNetwork;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Vector;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;

public class GPUImageNeuralNetwork extends com.solreno.TextureFilter {
    private final String tag = this.getClass().getSimpleName();

    public static GPUImageNeuralNetwork getInstance() {
        return NeuralNetworkHolder.network;
    }


    // Native handle of the CPU network and the GPU layer nodes
    private ByteBuffer cvNetwork = null;
    /**
     * Layer nodes in network order; null until buildLayers runs and after releaseLayers.
     */
    private Vector<NeuralLayerNode> layers = null;

    // Network mode flags
    private boolean cpuMode = false;  // true when running CPU-side inference (no per-layer GPU layers)
    private boolean useFallback = false;  // true for filter type 12, which always runs on the GPU layers

    // Multi-texture passing
    private int textureCount = 0;
    private boolean outputReady = false;  // false until all input textures have been collected
    private Runnable pendingTask = null;  // run once after the next render

    private TieTieItem2 item = null;
    /**
     * Model currently built; compared with toModelIndex(filterType) to decide whether the layers
     * must be rebuilt.
     */
    private ModelIndex modelIndex = ModelIndex.none;
    private int filterType = -1;
    private int imageIndex = 0;
    /**
     * Item id whose model bytes were last loaded successfully; a different item id triggers a
     * reload in updateModel.
     */
    private int itemId = -1;

    // Reusable buffer for the frame's extra data, used as color transfer input
    private byte[] yuvData = null;
    /**
     * Dimensions of yuvData, written by readInput and passed to the native color transfer.
     */
    private com.solreno.geometry.ImageSize yuvSize = new com.solreno.geometry.ImageSize();

    private boolean configDirty = false;  // set on a size, type or image change; forces a reload
    /**
     * Only reported with the performance statistics.
     */
    private int videoType = 0;

    // Color transfer config
    private int ctIndex = -1;     // index of the layer that receives the color transfer info
    /**
     * Native color transfer handle taken from the network; updateLayers destroys the previous one
     * before replacing it.
     */
    private ByteBuffer ctInfo = null;

    // CPU mode pixel buffer
    private byte[] pixelBuffer = null;

    // ----- Performance statistics: ---- start -----

    private int frameCount = 0;
    private boolean statsLogged = false;
    private double renderCostTotal = 0;

    private double createCpuCost = 0;
    private double createGpuCost = 0;
    private double loadParamCost = 0;
    private double readParamCost = 0;

    // ----- Performance statistics: ---- end -----

    private HashMap<Integer, Framebuffer> frameMap = new HashMap<>();

    // true while a processing size is forced; incoming sizes are then ignored
    private boolean overrideInputSize = false;

    public GPUImageNeuralNetwork() {
        layers = null;
    }

    public void setCpuMode(boolean cpuMode) {
        this.cpuMode = cpuMode;
    }

    // Receives an input framebuffer: kept directly in CPU mode, collected by index for the GPU layers

    @Override
    public void setInputFramebuffer(Framebuffer framebuffer, int index) {
        if (framebuffer == null) return;

        // CPU mode: single framebuffer stored directly
        if (cpuMode && !useFallback) {
            this.firstInputFramebuffer = framebuffer;
            this.firstInputFramebuffer.lock();
        } else {
            // GPU layered path: collect textures by index until all are present
            framebuffer.lock();

            if (this.frameMap.containsKey(index)) {
                Framebuffer toRemove = this.frameMap.get(index);
                toRemove.unlock();
            }

            this.frameMap.put(index, framebuffer);
        }
    }

    // Per-frame render

    @Override
    public void newFrameReady(double time, int index) {
        double start = (double) System.currentTimeMillis();
        if (this.cpuMode && !useFallback) {
            this.readCpuFrame(time, index);
        } else {
            // GPU layered path: wait until all textures arrived before running layers
            if (!outputReady) return;
            outputReady = false;

            this.runLayers(time, index);
        }

        // ----- Performance statistics: ---- start -----

        if (!this.statsLogged) {
            double end = (double) System.currentTimeMillis();
            double cost = end - start;
            this.renderCostTotal += cost;
            ++this.frameCount;
            // The average is taken once over the first 60 frames. For example, 300 ms in total
            // gives 5.0 ms, reported as the integer 5. Afterwards statsLogged stops all timing
            // until updateModel or setVideoType resets it.
            if (this.frameCount == 60) {
                this.statsLogged = true;
                double averageCost = this.renderCostTotal / (double) this.frameCount;
                GlErrorLog.info("upload neural render cost:" + averageCost + " cpu:" + this.cpuMode + " type:" + FilterConfig.renderer);
                GlErrorLog.info("upload neural size:" + this.inputTextureSize + " mode type:" + this.toModelSize(this.modelIndex));
                GlErrorLog.info("upload neural create cpu cost:" + this.createCpuCost + " gpu cost:" + this.createGpuCost + " load param cost:" + this.loadParamCost + " read param cost:" + this.readParamCost);
                StatisticsAgent.reportWithPairs(21062, new String[]{"cpuMode", this.cpuMode ? "1" : "0", "renderer", FilterConfig.renderer, "renderWidth", "" + this.inputTextureSize.width, "renderHeight", "" + this.inputTextureSize.height, "modeType", "" + this.toModelSize(this.modelIndex), "renderCost", "" + (int) averageCost, "createCPUNetwork", "" + (int) this.createCpuCost, "createGPUNetwork", "" + (int) this.createGpuCost, "readGPUParam", "" + (int) this.readParamCost, "loadGPUParam", "" + (int) this.loadParamCost, "videoType", "" + this.videoType});
            }
        }

        // run the pending task once
        if (pendingTask != null) {
            pendingTask.run();
            pendingTask = null;
        }

        this.informTargetsAboutNewFrame(time);
    }

    // Input size update — reloads the model if needed, runs color transfer and hands inputs to the layers
    @Override
    public void setInputSize(com.solreno.geometry.ImageSize size, int index) {
        // While a size is forced through a(size), incoming sizes are ignored and inputTextureSize stays fixed.
        if (!this.overrideInputSize) {
            // If size changed, mark config dirty so updateModel() regenerates the network
            if (size == null || this.inputTextureSize == null || !this.inputTextureSize.equals(size)) {
                this.configDirty = true;
            }

            if (size != null) {
                this.inputTextureSize = new com.solreno.geometry.ImageSize(size);
            } else {
                Logger.catchError(this.tag, " size == null");
            }
        }

        // check if need update model.
        this.updateModel();

        if (!this.cpuMode || this.useFallback) {
            // run color transfer before the layers get their inputs
            this.applyColorTransfer();
        }

        // hand the collected input textures to the input layers
        this.dispatchOutputs();
    }

    // Forces a processing size on the processing queue; null clears it
    @Override
    public void forceProcessingAtSize(com.solreno.geometry.ImageSize size) {
        // Applied on the processing queue so inputTextureSize and Y are not changed mid-render.
        com.solreno.DispatchQueue.runOnSharedQueueAsync(() -> {
            if (size == null) {
                this.overrideInputSize = false;
            } else {
                this.overrideInputSize = true;
                this.inputTextureSize = size;
                this.configDirty = true;
            }

        });
    }

    /**
     * Build the layer graph from the network's layers and wire them according to each layer's targets.
     *
     * @param network network to read layers and their targets from
     */
    private void buildLayers(NeuralNetwork network) {
        // clear old
        this.releaseLayers();

        this.textureCount = network.textureCount;
        Logger.catchVerbose(this.tag, "createGPUNetwork mTextureCount: " + this.textureCount);

        // One layer node per network layer
        Vector<NeuralLayerNode> _layers = new Vector<NeuralLayerNode>();
        for (int i = 0; i < network.layers.length; i++) {
            _layers.add(new NeuralLayerNode(network.layers[i]));
        }
        // link nodes according to model layer pre-connection
        for (int index = 0; index < _layers.size(); index++) {
            Vector lts = network.layers[index].targets;

            for (int it = 0; it < lts.size(); it++) {
                for (int it2 = 0; it2 < network.layers.length; it2++) {
                    if (lts.get(it) == network.layers[it2]) {
                        _layers.get(index).addTarget(_layers.get(it2));
                        break;
                    }
                }
            }
        }

        // assign to field
        this.layers = _layers;

        // Shader programs are initialised for every new node before any frame runs through them.
        this.enableLayers();
    }

    /**
     * Pushes the network's parameters into the existing nodes by position, so the node list must
     * line up with network.layers. This is why buildLayers, when it runs, comes first.
     */
    private void updateLayers(NeuralNetwork network) {
        if (this.layers != null && this.layers.size() > 0) {
            for (int i = 0; i < this.layers.size(); ++i) {
                NeuralLayerNode layer = this.layers.get(i);
                layer.updateFilters(network.layers[i]);
            }
        }

        this.ctIndex = network.ctIndex;
        if (this.ctInfo != null) {
            NNUtils.destroyNeuralFilterCTHandler(this.ctInfo);
        }

        this.ctInfo = network.ctInfo;
    }

    /**
     * Public so the graph can be torn down from outside; updateModel rebuilds it on the next
     * change.
     */
    public void releaseLayers() {
        // clear old
        if (this.layers != null) {
            for (int i = 0; i < this.layers.size(); i++) {
                this.layers.get(i).release();
            }
        }

        this.layers = null;
    }

    public void enableLayers() {
        if (this.layers != null) {
            for (int i = 0; i < this.layers.size(); i++) {
                this.layers.get(i).initPrograms();
            }
        }
    }

    /**
     * Hands inputs to the layers only when every expected texture has arrived. For example, with
     * textureCount 2, a single received framebuffer leaves outputReady false and the frame is not
     * rendered.
     */
    private void dispatchOutputs() {
        if (this.frameMap.size() != this.textureCount) {
            this.outputReady = false;
        } else {
            if (this.layers != null && this.layers.size() > 0) {
                Vector<Framebuffer> inputs = new Vector<Framebuffer>();

                // collect from frameMap in index order, from 0 to textureCount-1
                for (int i = 0; i < this.textureCount; ++i) {
                    inputs.add(frameMap.get(i));
                }

                for (int i = 0; i < this.layers.size(); ++i) {
                    NeuralLayerNode layer = this.layers.get(i);
                    // only input layers take the collected textures
                    if (layer.isInputLayer) {
                        layer.addInputTextures(inputs);
                    }
                }

                // Once the input layers hold the textures, the locks taken in setInputFramebuffer
                // are released and the map is emptied for the next frame.
                for (int i = 0; i < this.textureCount; i++) {
                    Framebuffer frameBuffer = frameMap.get(i);
                    frameBuffer.unlock();
                }

                frameMap.clear();

                this.outputReady = true;
            }

        }
    }

    /**
     * Runs layers in vector order, and each layer's output is handed to its targets before they
     * run. Intermediate outputs are released once passed on, and the last layer's first output
     * texture becomes this filter's output framebuffer.
     */
    private void runLayers(double time, int index) {
        if (this.layers != null && this.layers.size() > 0) {
            for (int i = 0; i < this.layers.size(); ++i) {
                NeuralLayerNode layer = this.layers.get(i);
                layer.newFrameReady(time, index);
                if (i < this.layers.size() - 1) {
                    Vector<FrameOutput> targets = layer.getTargets();

                    for (int filterPositionAttribute = 0; filterPositionAttribute < targets.size(); ++filterPositionAttribute) {
                        NeuralLayerNode target = (NeuralLayerNode) targets.get(filterPositionAttribute);
                        target.addInputTextures(layer.getOutputTextures());
                    }

                    layer.releaseOutputs();
                } else {
                    this.outputFramebuffer = layer.getOutputTextures().firstElement();
                }
            }

        }
    }

    /**
     * Fills yuvData with the frame's extra data, reusing the array while its length matches.
     * Format 4 is copied as-is; any other format is converted to I420 by the native converter.
     */
    private void readInput(JniByteArray array, int width, int height, int pixelFormat) {
        if (this.yuvData == null || this.yuvData.length != array.size()) {
            this.yuvData = new byte[array.size()];
        }

        if (pixelFormat == 4) {
            array.readBytes(this.yuvData, 0, this.yuvData.length, 0);
        } else {
            double[] params = new double[]{(double) width, (double) height, 0, 0, 0, 0, 0, 0, 0, 0, 0.0D, (double) width, (double) height, (double) width, (double) height, (double) pixelFormat};
            ColorConversionNative.convertToI420(null, params, this.yuvData, array.getHandle());
        }

        com.solreno.geometry.ImageSize size = this.yuvSize;
        size.width = width;
        size.height = height;
        return;
    }

    /**
     * Runs only when the network names a valid color transfer layer and a handle exists. If this
     * frame has no extra data, the last yuvData read is used again.
     */
    private void applyColorTransfer() {
        if (this.ctIndex >= 0 && this.layers != null && this.layers.size() > this.ctIndex && this.ctInfo != null) {
            JniByteArray extraData = FrameInfoUtil.getExtraData(this.frameInfo);
            FaceExtraInfo faceInfo = FrameInfoUtil.getFaceInfo(this.frameInfo);
            if (extraData != null && faceInfo != null && extraData.size() != 0) {
                this.readInput(extraData, faceInfo.dataSize.width, faceInfo.dataSize.height, 4);
            }

            if (this.yuvData != null) {
                CvNeuralNetworkNative.colorTransfer(this.yuvData, this.yuvSize.width, this.yuvSize.height, this.ctInfo);
                this.layers.get(this.ctIndex).updateCTFilters(this.ctInfo);
            }
        }
    }

    /**
     * Destroys any previous native network before creating one for the current input size and
     * model size.
     */
    private void generateNetwork(byte[] configData) {
        if (this.cvNetwork != null) {
            CvNeuralNetworkNative.destroyCvNeuralNetworkSy(this.cvNetwork);
        }

        this.cvNetwork = CvNeuralNetworkNative.generateCvNeuralNetworkSy(configData, this.inputTextureSize.width, this.inputTextureSize.height, this.toModelSize(this.modelIndex));
    }

    /**
     * Reads the locked input framebuffer back as RGBA, runs the native network on those bytes and
     * uploads the result into a freshly fetched framebuffer at inputTextureSize.
     */
    private void readCpuFrame(double time, int index) {
        // read the input framebuffer into an array, run the CPU network on it and upload the result
        Logger.catchVerbose(this.tag, "mFirstInputFramebuffer size: " + this.firstInputFramebuffer.getSize() + " mInputTextureSize: " + this.inputTextureSize);
        this.firstInputFramebuffer.activateFramebuffer();
        // The buffer must hold both the readback and the network's output. For example, a 720x1280
        // input with a 360x640 model size needs max(3,686,400, 921,600) = 3,686,400 bytes.
        int pixelBytes = Math.max(this.firstInputFramebuffer.getSize().width * this.firstInputFramebuffer.getSize().height * 4,
                this.inputTextureSize.width * this.inputTextureSize.height * 4);
        if (this.pixelBuffer == null || this.pixelBuffer.length != pixelBytes) {
            this.pixelBuffer = new byte[pixelBytes];
        }
        ByteBuffer bb = ByteBuffer.wrap(pixelBuffer);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        GLES20.glReadPixels(0, 0, this.firstInputFramebuffer.getSize().width, this.firstInputFramebuffer.getSize().height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);
        bb.rewind();

        // The input is released right after readback; setInputFramebuffer must supply a new one
        // before the next CPU frame.
        this.firstInputFramebuffer.unlock();
        this.firstInputFramebuffer = null;

        // run the neural network on the pixels
        CvNeuralNetworkNative.cvnnFilterSy(this.cvNetwork, this.pixelBuffer, this.inputTextureSize.width, this.inputTextureSize.height, this.pixelBuffer);
        // upload the result into a new output framebuffer
        this.outputFramebuffer = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(this.inputTextureSize, new TextureOptions(), false);
        this.outputFramebuffer.lock();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.outputFramebuffer.getTexture());
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.inputTextureSize.width, this.inputTextureSize.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(this.pixelBuffer));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void setConfig(TieTieItem2 tieTieItem, int filterType) {
        this.setConfig(tieTieItem, filterType, 0);
    }

    /**
     * Synchronized with updateModel. Only a change of type or image index marks the config dirty;
     * a new item is detected in updateModel by comparing item ids.
     */
    public void setConfig(TieTieItem2 tieTieItem, int filterType, int imageIndex) {
        synchronized (this) {
            if (this.filterType != filterType || this.imageIndex != imageIndex) {
                this.configDirty = true;
            }
            this.item = tieTieItem;
            this.filterType = filterType;
            this.imageIndex = imageIndex;
        }
    }

    /**
     * Decides under the lock whether anything changed and which bytes to load, then does the
     * timing-heavy network creation outside it. It returns early when nothing needs updating or
     * when no bytes could be read.
     */
    public void updateModel() {
        byte[] configData;
        boolean update;
        synchronized (this) {
            update = true;
            // filter type 12 always runs on the GPU layers
            if (this.filterType == 12) {
                this.useFallback = true;
            } else {
                this.useFallback = false;
            }

            // These types load no model bytes. They rebuild only when the config is dirty or the
            // model differs, and the network is generated with null config data.
            if (filterType == 7 || filterType == 6 || filterType == 18) {
                if (!this.configDirty && this.modelIndex == this.toModelIndex(filterType)) {
                    return;
                }

                this.modelIndex = toModelIndex(this.filterType);
                this.itemId = item.getItem_id();
                configDirty = false;

                configData = null;
            } else {
                configData = null;

                // Bytes are reloaded only on a size, type or image change or a new item; with no
                // new bytes the update returns early.
                if (this.configDirty ||
                        this.itemId != item.getItem_id()) {
                    configData = this.readModelBytes(this.item, this.toModelIndex(this.filterType));
                    if (configData != null) {
                        this.itemId = this.item.getItem_id();
                    }
                }

                if (configData == null) {
                    return;
                }

                // New bytes with an unchanged type, size and image mean only the item changed. For
                // example, a new item under type 4 skips buildLayers and only updateLayers loads
                // the new parameters.
                if (!configDirty &&
                        this.modelIndex == this.toModelIndex(filterType)) {
                    update = false;
                } else {
                    this.modelIndex = this.toModelIndex(this.filterType);
                }

                this.configDirty = false;
            }
        }

        // Statistics restart so the next 60 frames measure the new model.
        this.createCpuCost = 0.0D;
        this.createGpuCost = this.createCpuCost;
        this.loadParamCost = this.createCpuCost;
        this.readParamCost = this.createCpuCost;
        this.statsLogged = false;
        this.renderCostTotal = 0.0D;
        this.frameCount = 0;
        if (configData != null) {
            GlErrorLog.info("configData size: " + configData.length + " filter type: " + this.filterType);
        } else {
            GlErrorLog.info("configData is null.  filter type: " + this.filterType);
        }

        NeuralNetwork network;
        // The CPU path creates only the native network. The GPU path always parses the bytes and
        // updates parameters, but rebuilds the node graph only when update is true.
        if (this.cpuMode && !this.useFallback) {
            double start = (double) System.currentTimeMillis();
            this.generateNetwork(configData);
            double end = (double) System.currentTimeMillis();
            this.createCpuCost = end - start;
        } else {
            GlErrorLog.info("update model mInputTextureSize: " + this.inputTextureSize + " type:" + this.modelIndex);
            double start = (double) System.currentTimeMillis();
            network = NNUtils.generateNeuralNetwork(configData, this.inputTextureSize.width, this.inputTextureSize.height, this.toModelSize(this.modelIndex));
            double end = (double) System.currentTimeMillis();
            this.readParamCost = end - start;
            if (update) {
                GlErrorLog.info("create network");
                start = (double) System.currentTimeMillis();
                this.buildLayers(network);
                double built = (double) System.currentTimeMillis();
                this.createGpuCost = built - start;
            }

            double s1 = (double) System.currentTimeMillis();
            this.updateLayers(network);
            double s2 = (double) System.currentTimeMillis();
            this.loadParamCost = s2 - s1;
        }

        GlErrorLog.info("update model end");
    }

    /**
     * Type 4 picks between model86 and model114 according to FilterConfig.neuralModelSize; any
     * type not listed maps to none.
     */
    private ModelIndex toModelIndex(int type) {
        if (type == 4) {
            return FilterConfig.neuralModelSize == 86 ? ModelIndex.model86 : ModelIndex.model114;
        } else if (type == 5) {
            return ModelIndex.model179;
        } else if (type == 7) {
            return ModelIndex.comic;
        } else if (type == 6) {
            return ModelIndex.comicLine;
        } else if (type == 12) {
            return ModelIndex.model181;
        } else {
            return type == 18 ? ModelIndex.poissonBlend : ModelIndex.none;
        }
    }

    /**
     * Model size passed to the native network builders; none gives -1.
     */
    private int toModelSize(ModelIndex index) {
        switch (index) {
            case model86:
                return 86;
            case model114:
                return 114;
            case model179:
                return 179;
            case model181:
                return 181;
            case comic:
                return 1100;
            case comicLine:
                return 1200;
            case poissonBlend:
                return 1300;
            default:
                return -1;
        }
    }

    /**
     * Only model86, model114, model179 and model181 have a path; every other index returns null
     * and logs an error. model114 reads the image after imageIndex, the others read imageIndex
     * itself.
     */
    private byte[] readModelBytes(TieTieItem2 tieTieItem, ModelIndex index) {
        String path = null;
        if (index == ModelIndex.model86) {
            path = tieTieItem.getImages().get(this.imageIndex);
        } else if (index == ModelIndex.model181) {
            path = tieTieItem.getImages().get(this.imageIndex);
        } else if (index == ModelIndex.model179) {
            path = tieTieItem.getImages().get(this.imageIndex);
        } else if (index == ModelIndex.model114) {
            path = tieTieItem.getImages().get(this.imageIndex + 1);
        }

        if (path != null) {
            try {
                return com.nostra13.universalimageloader.yoyo.ReImageLoader.readBytes(path);
            } catch (Exception e) {

                Logger.catchException("YoYoFilterSource", e);
                // When the first read fails and the path contains a five-digit resource folder,
                // the folder is replaced with the item's group id. For example,
                // ".../resource_12345_a/m.bin" with group id 678 becomes
                // ".../resource_678_a/m.bin", and that path is tried once.
                if (path.matches("^.*/resource_\\d{5}_.*$")) {
                    String dst = "/resource_" + tieTieItem.getGroup_id();
                    String src = "/resource_\\d{5}";
                    String newPath = path.replaceAll(src, dst);

                    try {
                        return com.nostra13.universalimageloader.yoyo.ReImageLoader.readBytes(newPath);
                    } catch (Exception ex) {

                        Logger.catchException("YoYoFilterSource", ex);

                        BaseApplication.getInstance().reportException(ex);
                        GlErrorLog.info("readNeuralNetworkConfig read bytes error");
                    }
                } else {
                    BaseApplication.getInstance().reportException(e);
                    GlErrorLog.info("readNeuralNetworkConfig read bytes error");
                }
            }
        }

        // Reached when no path applies or every read attempt failed.
        GlErrorLog.logError(Thread.currentThread().getClass(), "readNeuralNetworkConfig error return null! model index:" + index);
        return null;
    }

    // Frame info of the current frame
    @Override
    public void setFrameInfo(SparseArray<Object> sparseArray) {
        // Stored so applyColorTransfer can pull extra data and face info for the current frame.
        this.frameInfo = sparseArray;
    }

    /**
     * Applied on the shared queue together with a statistics reset, so the next 60 frames are
     * reported under the new video type.
     */
    public void setVideoType(int videoType) {
        com.solreno.DispatchQueue.runOnSharedQueueAsync(() -> {
            this.videoType = videoType;
            this.createCpuCost = 0.0D;
            this.createGpuCost = 0.0D;
            this.loadParamCost = 0.0D;
            this.readParamCost = 0.0D;
            this.statsLogged = false;
            this.renderCostTotal = 0.0D;
            this.frameCount = 0;
        });
    }

    public enum ModelIndex {
        none,
        model86,
        model114,
        model179,
        model181,
        comic,
        comicLine,
        poissonBlend
    }
}
