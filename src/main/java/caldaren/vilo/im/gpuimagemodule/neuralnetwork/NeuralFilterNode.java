/*
 * Holds one GPU filter of a neural layer. The constructor copies shader, weight and size settings
 * out of a NeuralFilter, and all GL work runs in tasks posted to the shared DispatchQueue.
 * initProgram builds the program and looks up locations, updateFilter or updateCTFilter then
 * upload the parameters, and each drawFrame queues a DrawNeuralFilterTask that reads this node's
 * fields directly. Inputs arrive through setInputIndices and addInputTextures, which locks each
 * framebuffer; the draw task unlocks them. The parameter texture stays locked until release.
 */
package caldaren.vilo.im.gpuimagemodule.neuralnetwork;

import android.opengl.GLES20;

import com.solreno.DispatchQueue;
import com.solreno.Framebuffer;
import com.solreno.TextureOptions;
import com.solreno.geometry.ImageSize;
import com.vallaria.jni.neuralnetwork.NNUtils;
import com.vallaria.jni.neuralnetwork.NeuralFilter;

import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.Vector;

public class NeuralFilterNode {
    private final String tag = getClass().getSimpleName();

    private int inputTextureCount = 0;
    private boolean nearestSampling = false;
    private String vertexShader;
    private String fragmentShader;
    /**
     * Holds locked framebuffers waiting for the next draw; it is created by addInputTextures and
     * emptied by the draw task.
     */
    Vector<Framebuffer> inputTextures;
    /**
     * NeuralLayerNode hands the same vector to every filter in a layer.
     */
    Vector<Integer> inputIndices;
    /**
     * This is looked up by input index, not by position in inputTextures.
     */
    Vector<Boolean> needInputTexture;
    int positionLocation;
    int texCoordLocation;
    Vector<Integer> inputTextureLocations;
    ByteBuffer vertexBuffer;
    ByteBuffer texCoordBuffer;
    private byte[] paramData = null;
    private boolean hasParam = false;
    Framebuffer paramTexture;
    private ImageSize paramTextureSize = null;
    int paramTextureLocation;
    /**
     * Each draw sets this, and the layer clears it with clearOutputTexture after taking the
     * framebuffer.
     */
    Framebuffer outputTexture = null;
    private float[] weights = null;
    private boolean hasWeight = false;
    private boolean weightCompact = false;
    private float[] bias = null;
    private boolean biasCompact = false;
    private boolean hasBias = false;
    int program;
    private ByteBuffer filterHandler;
    ImageSize outputSize;
    /**
     * When set, the next draw writes its output to a JPEG and then resets this flag.
     */
    boolean saveOutputRequested = false;
    /**
     * Used for the output framebuffer; it becomes nearest-filtered when the filter asks for
     * nearest sampling.
     */
    TextureOptions textureOptions = new TextureOptions();

    public NeuralFilterNode(NeuralFilter filter){
        outputTexture = null;
        // -1 means no program yet; initProgram checks it, so a later call returns without
        // rebuilding.
        program = -1;
        nearestSampling = filter.nearestSampling;
        vertexShader = filter.vertexShader;
        fragmentShader = filter.fragmentShader;
        weights = filter.weights;
        weightCompact = filter.weightCompact;
        hasWeight = filter.hasWeight;
        bias = filter.bias;
        biasCompact = filter.biasCompact;
        hasBias = filter.hasBias;
        hasParam = filter.hasParam;
        paramData = filter.paramData;
        paramTextureSize = new ImageSize(filter.paramDataWidth, filter.paramDataHeight);

        filterHandler = filter.filterHandler;
        inputTextureCount = filter.inputTextures;

        outputSize = new ImageSize(filter.outputWidth, filter.outputHeight);

        needInputTexture = new Vector<>();
        // The flags go into a Vector so the draw task can look them up by input index.
        for (int i = 0; i < filter.needInputTexture.length; i++){
            needInputTexture.add(filter.needInputTexture[i]);
        }

        if (nearestSampling){
            textureOptions.minFilter = GLES20.GL_NEAREST;
            textureOptions.magFilter = GLES20.GL_NEAREST;
        }
    }

    Framebuffer getOutputTexture(){ return outputTexture; }
    
    void clearOutputTexture(){ outputTexture = null; }

    public void initProgram(){
        DispatchQueue.runOnSharedQueueAsync(() -> {
            if (program >= 0){
                return;
            }

            program = NNUtils.loadNeuralFilterProgram(filterHandler);

            positionLocation = GLES20.glGetAttribLocation(program, "position");
            texCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
            int textureUniform = GLES20.glGetUniformLocation(program, "inputImageTexture");
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            // A location's position in this list equals the input index the draw task uses. With
            // inputTextureCount 3 the list holds three entries, and a count of 0 still yields one.
            inputTextureLocations = new Vector<>();
            inputTextureLocations.add(textureUniform);
            // Additional inputs are named inputImageTexture2, inputImageTexture3, ...
            for (int i = 1; i < inputTextureCount; ++i){
                inputTextureLocations.add(GLES20.glGetUniformLocation(program, String.format(Locale.getDefault(), "inputImageTexture%d", i+1)));
            }
        });
    }

    public void setInputIndices(Vector<Integer> indices){
        inputIndices = indices;
    }

    /**
     * Each framebuffer is locked once per node. When several nodes receive the same vector, each
     * node locks it separately and its draw task unlocks it once.
     */
    public void addInputTextures(Vector<Framebuffer> textures){
        if (inputTextures == null) inputTextures = new Vector<>();
        for (int n = 0; n < textures.size(); n++){
            textures.get(n).lock();
            inputTextures.add(textures.get(n));
        }
    }

    /**
     * Both arguments are ignored. The draw is only queued here, so outputTexture is set once the
     * task has run.
     */
    public void drawFrame(double frameTime, int textureIndex){
        DispatchQueue.runOnSharedQueueAsync(new DrawNeuralFilterTask(this));
    }

    public void updateFilter(NeuralFilter filter) {
        DispatchQueue.runOnSharedQueueAsync(new LoadNeuralFilterTask(this, filter));
    }

    public void updateCTFilter(ByteBuffer filter) {
        DispatchQueue.runOnSharedQueueAsync(new LoadNeuralFilterCTTask(this, filter));
    }

    /**
     * The counter is shared by all nodes, so debug dumps get consecutive file names.
     */
    static int dumpIndex = 0;

    /**
     * Only the parameter texture is released here; the single unlock matches the lock taken when
     * it was loaded.
     */
    public void release(){
        if (paramTexture != null) {
            paramTexture.unlock();
        }
        paramTexture = null;
    }
}
