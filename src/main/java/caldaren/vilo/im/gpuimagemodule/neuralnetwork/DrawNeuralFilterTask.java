/*
 * Renders one neural-network filter pass for the owning NeuralFilterNode, reading all its state
 * from the node's package-private fields. It draws a full-screen quad with the node's program into
 * a framebuffer fetched from the shared cache, and leaves that framebuffer in the node's
 * outputTexture. Texture unit 0 is reserved for the parameter texture, and each input slot uses
 * unit index + 1. Afterwards it unlocks and drops the inputs that addInputTextures locked, so each
 * batch of inputs serves one draw.
 */
package caldaren.vilo.im.gpuimagemodule.neuralnetwork;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.solreno.Framebuffer;
import com.solreno.GPUImageContext;
import com.solreno.TextureFilter;
import com.solreno.filter.Filter;
import caldaren.vilo.im.storage.AppDirectoryHelper;
import re.vilo.framework.utils.BitmapUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class DrawNeuralFilterTask implements Runnable{
    final NeuralFilterNode owner;

    DrawNeuralFilterTask(NeuralFilterNode filterNode){
        owner = filterNode;
    }

    @Override
    public void run() {
        GLES20.glUseProgram(owner.program);

        // A new framebuffer is fetched on every run and overwrites the node's previous reference,
        // so the caller must take the prior output before the next draw.
        owner.outputTexture = GPUImageContext.getSharedFramebufferCache().fetchFramebuffer(owner.outputSize, owner.textureOptions, false);
        owner.outputTexture.activateFramebuffer();
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        if (owner.paramTexture != null) {
            GLES20.glUniform1i(owner.paramTextureLocation, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, owner.paramTexture.getTexture());
        }

        // The i-th locked framebuffer goes to shader input inputIndices[i]; for example, index 2
        // binds uniform inputTextureLocations[2] to unit 3. Inputs whose needInputTexture flag is
        // false are skipped here but are still unlocked below.
        for (int i = 0; i < owner.inputIndices.size(); i++){
            int index = owner.inputIndices.get(i);
            Framebuffer inputTexture = owner.inputTextures.get(i);
            if (owner.needInputTexture.get(index)) {
                GLES20.glUniform1i(owner.inputTextureLocations.get(index), index + 1);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + index + 1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture.getTexture());
            }
        }

        // Both buffers are refilled and stored back on the owner on every draw, using the
        // unrotated texture coordinates, and the four vertices form a triangle strip.
        owner.vertexBuffer = Filter.fillBuffer(owner.vertexBuffer, TextureFilter.imageVertices);
        GLES20.glVertexAttribPointer(owner.positionLocation, 2, GLES20.GL_FLOAT, false, 0, owner.vertexBuffer);
        owner.texCoordBuffer = Filter.fillBuffer(owner.texCoordBuffer, TextureFilter.textureCoordinatesForRotation(GPUImageContext.GPUImageRotationMode.kGPUImageNoRotation));
        GLES20.glVertexAttribPointer(owner.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, owner.texCoordBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Binding 0 puts the texture and framebuffer back to the defaults for whatever runs next.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Debug dump of the rendered output to a numbered JPEG file
        if (owner.saveOutputRequested){
            // The output is activated again because it was unbound just above; the read buffer is
            // width*height*4 bytes, so 256x256 gives 262144.
            owner.outputTexture.activateFramebuffer();
            ByteBuffer outputArr = ByteBuffer.wrap(new byte[owner.outputTexture.getSize().width * owner.outputTexture.getSize().height * 4]);
            outputArr.order(ByteOrder.LITTLE_ENDIAN);
            GLES20.glReadPixels(0, 0, owner.outputTexture.getSize().width, owner.outputTexture.getSize().height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, outputArr);

            outputArr.rewind();
            Bitmap bitmap = com.vallaria.common.util.BitmapUtil.createBitmapFromArgb(outputArr.array(), owner.outputTexture.getSize().width, owner.outputTexture.getSize().height);
            BitmapUtil.saveToFile(bitmap, AppDirectoryHelper.getTempPath() + "/filter4/"+ NeuralFilterNode.dumpIndex + ".jpg");

            owner.saveOutputRequested = false;
            NeuralFilterNode.dumpIndex++;
        }

        // Each input was locked once for this node in addInputTextures, and one unlock here
        // balances it; emptying the vector keeps these inputs out of the next frame.
        for (int i = 0; i < owner.inputTextures.size(); i++){
            owner.inputTextures.get(i).unlock();
        }
        owner.inputTextures.removeAllElements();
    }
}
