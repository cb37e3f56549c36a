/*
 * Builds a singleton filter chain: input passes through a resizable TextureFilter into the shared
 * GPUImageNeuralNetwork and leaves through a SwapFilter. setNetworkSize sets the TextureFilter's
 * output size, and that output is what the network receives.
 */
package caldaren.vilo.im.gpuimagemodule.neuralnetwork;

import com.solreno.FilterGroup;
import com.solreno.SwapFilter;
import com.solreno.TextureFilter;
import com.solreno.geometry.ImageSize;
import re.vilo.framework.logging.Logger;

public class NeuralNetworkFilterGroup extends FilterGroup {

    private GPUImageNeuralNetwork network;
    private TextureFilter filter;

    /**
     * Only NeuralNetworkFilterGroupHolder creates this. The TextureFilter is the chain's entry
     * point and the SwapFilter its terminal filter.
     */
    NeuralNetworkFilterGroup(){
        filter = new TextureFilter();
        network = GPUImageNeuralNetwork.getInstance();

        addFilter(filter);

        SwapFilter swapFilter = new SwapFilter();
        addFilter(swapFilter);

        initialFilters.add(filter);
        filter.addTarget(network);
        network.addTarget(swapFilter);
        terminalFilter = swapFilter;
    }

    public static NeuralNetworkFilterGroup getInstance(){
        return NeuralNetworkFilterGroupHolder.filterGroup;
    }

    public void setNetworkSize(ImageSize networkSize){
        Logger.catchVerbose("Alex_test", "setNeuralNetworkSize: " + networkSize);
        filter.setOutputSize(networkSize);
    }

    /**
     * The group is a singleton: detaches the targets of an earlier chain before it is wired into
     * a new one.
     */
    public void prepare() {
        removeAllTargets();
    }
}
