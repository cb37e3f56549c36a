/*
 * Loads a packed filter buffer into the owning node's program: native NNUtils calls fill the
 * weight and bias uniforms, then a nearest-filtered parameter texture is fetched, locked and
 * filled.
 */
package caldaren.vilo.im.gpuimagemodule.neuralnetwork;

import android.opengl.GLES20;

import com.solreno.GPUImageContext;
import com.solreno.TextureOptions;
import com.solreno.geometry.ImageSize;
import com.vallaria.jni.neuralnetwork.NNUtils;

import java.nio.ByteBuffer;

class LoadNeuralFilterCTTask implements Runnable{
    final NeuralFilterNode owner;
    final ByteBuffer buffer;

    LoadNeuralFilterCTTask(NeuralFilterNode filterNode, ByteBuffer filter){
        owner = filterNode;
        buffer = filter;
    }

    @Override
    public void run() {
        GLES20.glUseProgram(owner.program);

        int weightArray = GLES20.glGetUniformLocation(owner.program, "weights");
        NNUtils.loadNeuralFilterCTWeights(buffer, weightArray);

        int biasArray = GLES20.glGetUniformLocation(owner.program, "biases");
        NNUtils.loadNeuralFilterCTBias(buffer, biasArray);

        owner.paramTextureLocation = GLES20.glGetUniformLocation(owner.program, "inputParamTexture");
        TextureOptions textureOptions = new TextureOptions();
        textureOptions.minFilter = GLES20.GL_NEAREST;
        textureOptions.magFilter = GLES20.GL_NEAREST;
        // Width and height come from getCTLength with axes 0 and 1. The lock is held until
        // NeuralFilterNode.release unlocks it.
        owner.paramTexture = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(new ImageSize(NNUtils.getCTLength(buffer, 0) , NNUtils.getCTLength(buffer, 1)), textureOptions, true);
        owner.paramTexture.lock();
        // The binding comes before loadNeuralFilterCTData because that call receives no texture
        // id.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, owner.paramTexture.getTexture());
        NNUtils.loadNeuralFilterCTData(buffer);
    }
}
