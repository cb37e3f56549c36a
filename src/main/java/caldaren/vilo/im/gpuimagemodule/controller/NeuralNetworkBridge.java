/*
 * Forwards filter items and the two intensity values to the manager's filter pipeline, passing
 * runNow through unchanged. setNetworkSize configures the shared neural-network singletons with a
 * size scaled down from the output size.
 */
package caldaren.vilo.im.gpuimagemodule.controller;

import caldaren.vilo.im.gpuimagemodule.neuralnetwork.GPUImageNeuralNetwork;
import caldaren.vilo.im.gpuimagemodule.neuralnetwork.NeuralNetworkFilterGroup;
import caldaren.vilo.im.gpuimagemodule.pipeline.FilterPipeline;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.ViewBitmapUtil;

import com.solreno.geometry.ImageSize;

import re.vilo.framework.logging.Logger;

public class NeuralNetworkBridge {

    private FilterPipeline filterGroup;
    private EditManager manager;

    NeuralNetworkBridge(EditManager manager) {
        this.manager = manager;
        this.filterGroup = manager.getFilters();
    }

    public void setNetworkSize(ImageSize outputSize) {
        Logger.catchVerbose("Casey_test", "setNeuralNetworkSize ~~~ ");

        // 230400.0F is the area budget handed to scaleSize, and the rescaled width and height are
        // then copied into a new ImageSize.
        ImageSize realSize = ViewBitmapUtil.scaleSize(outputSize, 230400.0F);
        NeuralNetworkFilterGroup.getInstance().setNetworkSize(new ImageSize(realSize.width, realSize.height));
        GPUImageNeuralNetwork.getInstance().setCpuMode(false);
        GPUImageNeuralNetwork.getInstance().setVideoType(1);
    }

    public void setItem(TieTieItem2 item) {
        filterGroup.setFilter(item);
    }

    public void setOpacity(float value, boolean runNow) {
        filterGroup.setFilterIntensity(value, runNow);
    }

    public void setBlendAmount(float value, boolean runNow) {
        filterGroup.setFilterSecondaryIntensity(value, runNow);
    }
}
