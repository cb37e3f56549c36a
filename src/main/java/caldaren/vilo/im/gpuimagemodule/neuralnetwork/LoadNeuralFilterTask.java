/*
 * Uploads a NeuralFilter's parameters into the owning node's program. Each block (weights, biases,
 * quantization scales and zeros, parameter texture, PReLU alphas) is loaded only when its has-flag
 * is set. For each block the uniform is looked up by name and the native filterHandler is passed
 * to NNUtils. The handler is destroyed at the end, so a given NeuralFilter can go through this
 * task once; its handler is not usable afterwards.
 */
package caldaren.vilo.im.gpuimagemodule.neuralnetwork;

import android.opengl.GLES20;

import com.solreno.GPUImageContext;
import com.solreno.TextureOptions;
import com.solreno.geometry.ImageSize;
import com.vallaria.jni.neuralnetwork.NNUtils;
import com.vallaria.jni.neuralnetwork.NeuralFilter;

class LoadNeuralFilterTask implements Runnable{
    final NeuralFilterNode owner;
    final NeuralFilter filter;

    LoadNeuralFilterTask(NeuralFilterNode filterNode, NeuralFilter newFilter){
        owner = filterNode;
        filter = newFilter;
    }

    @Override
    public void run() {
        // program is assigned by the task that initProgram queues, so that task must be queued
        // before this one; the uniform uploads go to the current program.
        GLES20.glUseProgram(owner.program);

        if (filter.hasWeight){
            int weightArray = GLES20.glGetUniformLocation(owner.program, "weights");
            NNUtils.loadNeuralFilterWeights(filter.filterHandler, weightArray, filter.weightCompact);
        }

        if (filter.hasBias){
            int biasArray = GLES20.glGetUniformLocation(owner.program, "biases");
            NNUtils.loadNeuralFilterBias(filter.filterHandler, biasArray, filter.biasCompact);
        }

        if (filter.hasQScales){
            int qScalesArray = GLES20.glGetUniformLocation(owner.program, "qscales");
            NNUtils.loadNeuralFilterQScales(filter.filterHandler, qScalesArray);
        }

        if (filter.hasQZeros){
            int qZerosArray = GLES20.glGetUniformLocation(owner.program, "qzeros");
            NNUtils.loadNeuralFilterQZeros(filter.filterHandler, qZerosArray);
        }

        if (filter.hasParam) {
            owner.paramTextureLocation = GLES20.glGetUniformLocation(owner.program, "inputParamTexture");
            TextureOptions textureOptions = new TextureOptions();
            textureOptions.minFilter = GLES20.GL_NEAREST;
            textureOptions.magFilter = GLES20.GL_NEAREST;
            // The size is paramDataWidth by paramDataHeight, and nearest filtering stops
            // neighbouring parameter texels from being blended when the shader samples them.
            owner.paramTexture = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(new ImageSize(filter.paramDataWidth, filter.paramDataHeight), textureOptions, true);
            owner.paramTexture.lock();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, owner.paramTexture.getTexture());
            NNUtils.loadNeuralFilterData(filter.filterHandler);
        }

        if (filter.hasAlphaPReLU){
            int aPReLUArray = GLES20.glGetUniformLocation(owner.program, "alphaPReLU");
            NNUtils.loadNeuralFilterAlphaPReLU(filter.filterHandler, aPReLUArray);
        }

        // This runs whatever the flags were, even when no block was loaded.
        NNUtils.destroyNeuralFilterHandler(filter.filterHandler);
    }
}
