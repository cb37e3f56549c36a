/*
 * Adapts a NeuralLayer to the pipeline's Target interface by passing each call on to one
 * NeuralFilterNode per filter. All nodes share one input index vector and receive the same input
 * framebuffers. On each new frame the layer queues a draw for every node and collects the output
 * framebuffers in filter order. Callers read them through getOutputTextures, and releaseOutputs
 * unlocks and drops them.
 */
package caldaren.vilo.im.gpuimagemodule.neuralnetwork;

import com.solreno.Framebuffer;
import com.solreno.Target;
import com.vallaria.jni.neuralnetwork.NeuralLayer;

import java.nio.ByteBuffer;
import java.util.Vector;

public class NeuralLayerNode extends Target {
    private final String tag = getClass().getSimpleName();

    public boolean isInputLayer;
    public int layerType;
    private Vector<NeuralFilterNode> filterNodes;
    private Vector<Framebuffer> outputTextures;

    public NeuralLayerNode(NeuralLayer layer){
        isInputLayer = layer.isInputLayer;
        layerType = layer.type;
        filterNodes = new Vector<>();
        for (int n = 0; n < layer.filters.length; n++){
            filterNodes.add(new NeuralFilterNode(layer.filters[n]));
        }

        Vector<Integer> indices = new Vector<>();
        for (int i = 0; i < layer.inputIndexArray.length; i++){
            indices.add(layer.inputIndexArray[i]);
        }
        // Every node receives this one vector instance, so a change to it reaches all of them.
        setInputIndices(indices);
    }

    public void addInputTextures(Vector<Framebuffer> textures) {
        if (filterNodes != null && filterNodes.size() > 0){
            for (int i = 0; i < filterNodes.size(); i++){
                // Every node receives the full set and locks each framebuffer, so an input given
                // to a layer of three filters is locked three times.
                filterNodes.get(i).addInputTextures(textures);
            }
        }
    }

    @Override
    public void newFrameReady(double frameTime, int textureIndex) {
        if (outputTextures == null){
            outputTextures = new Vector<>();
        }
        // Outputs from the previous frame are dropped here without being unlocked, so
        // releaseOutputs has to run before the next frame.
        outputTextures.removeAllElements();
        for (int n = 0; n < filterNodes.size(); n++){
            NeuralFilterNode filterNode = filterNodes.get(n);
            filterNode.drawFrame(frameTime, textureIndex);
            // The node's current output is taken right after its draw is queued. Clearing the
            // node's reference then leaves this layer as the only holder of the framebuffer.
            outputTextures.add(filterNode.getOutputTexture());
            filterNode.clearOutputTexture();
        }
    }

    public Vector<Framebuffer> getOutputTextures(){
        return  outputTextures;
    }

    public void releaseOutputs(){
        if (outputTextures != null) {
            for (int i = 0; i < outputTextures.size(); i++) {
                outputTextures.get(i).unlock();
            }
            outputTextures.removeAllElements();
        }
    }

    private void setInputIndices(Vector<Integer> indices){
        if (filterNodes != null){
            for (int i = 0; i < filterNodes.size(); i++){
                filterNodes.get(i).setInputIndices(indices);
            }
        }
    }

    public void initPrograms(){
        if (filterNodes != null){
            for (int i = 0; i < filterNodes.size(); i++){
                filterNodes.get(i).initProgram();
            }
        }
    }

    public void updateFilters(NeuralLayer layer) {
        // layer.filters needs at least as many entries as this layer has nodes, in the same order
        // as at construction.
        for (int i = 0; i < filterNodes.size(); i++){
            filterNodes.get(i).updateFilter(layer.filters[i]);
        }
    }

    public void updateCTFilters(ByteBuffer buffer){
        for (int i = 0; i < filterNodes.size(); i++){
            // The same buffer is queued for every node.
            filterNodes.get(i).updateCTFilter(buffer);
        }
    }

    @Override
    public void release(){
        // Only parameter textures are released here; output framebuffers need releaseOutputs.
        if (filterNodes != null){
            for (int i = 0; i < filterNodes.size(); i++){
                filterNodes.get(i).release();
            }
        }
    }
}
