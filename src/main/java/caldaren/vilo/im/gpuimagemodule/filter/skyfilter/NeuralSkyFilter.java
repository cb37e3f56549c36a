/*
 * Composites a video or still picture into the sky of a camera frame, using a neural network
 * stage. The constructor opens the video and wires the fixed part of the graph. Video frames pass
 * through a crop into network input 1, the mask input feeds input 2, and the network feeds a
 * no-rotation texture filter that ends the group. The first setInputSize call that carries face
 * info does a one-time setup: it runs sky detection, connects the camera data to input 0, uploads
 * the moving sky mask and sets the crop. newFrameReady then pushes the mask and camera data, plus
 * either the still picture or the next video frame.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter;

import android.graphics.Bitmap;

import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.gpuimagemodule.input.LegacyYuvInput;
import caldaren.vilo.im.gpuimagemodule.input.RgbaRawInput;
import caldaren.vilo.im.gpuimagemodule.media.SingleVideoReader;
import caldaren.vilo.im.gpuimagemodule.neuralnetwork.GPUImageNeuralNetwork;
import caldaren.vilo.im.gpuimagemodule.util.BitmapLoader;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import com.solreno.FilterGroup;
import com.solreno.GPUImageContext;
import com.solreno.PictureInput;
import com.solreno.TextureFilter;
import com.solreno.filter.CropFilter;
import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;
import re.vilo.framework.logging.Logger;

import java.util.Vector;

/**
 * The neural network gets the camera frame (input 0), the cropped video or picture (input 1)
 * and the sky mask (input 2); its result goes through the rotation filter to the output.
 */
public class NeuralSkyFilter extends FilterGroup {
    protected final String logTag = getClass().getSimpleName();
    private String imagePath;
    private LegacyYuvInput videoInput;
    private CropFilter outputFilter;
    private LegacyYuvInput frameInput = null;
    private RgbaRawInput timeFilter;
    private TextureFilter rotationFilter;
    private SkyDetector skyProcessor;
    private SingleVideoReader videoReader = new SingleVideoReader();
    private double videoDuration;
    private ImageSize inputSize;
    private PictureInput bestImageFilter;
    private GPUImageNeuralNetwork neuralNetwork;

    /**
     * The video is opened here so that its duration and frame size are known before the graph is
     * built; getVideoDuration returns that duration.
     */
    public NeuralSkyFilter(TieTieItem2 TieTieItem2, String videoPath, String bestImagePath) {
        imagePath = bestImagePath;
        videoReader.openFile(videoPath);
        videoReader.setLooping(false);
        videoDuration = videoReader.getDuration();
        inputSize = new ImageSize(videoReader.getWidth(), videoReader.getHeight());
        videoInput = new LegacyYuvInput();
        neuralNetwork = new GPUImageNeuralNetwork();
        neuralNetwork.setConfig(TieTieItem2, 18);
        addFilter(neuralNetwork);
        outputFilter = new CropFilter();
        addFilter(outputFilter);
        timeFilter = new RgbaRawInput();
        rotationFilter = new TextureFilter();
        rotationFilter.setInputRotation(GPUImageContext.GPUImageRotationMode.kGPUImageNoRotation, 0);
        addFilter(rotationFilter);
        videoInput.addTarget(outputFilter);
        // The crop's output is the network's second input. Both the video and, after setup, the
        // still picture feed this same crop, so one crop region serves both.
        outputFilter.addTarget(neuralNetwork, 1);
        timeFilter.addTarget(neuralNetwork, 2);
        neuralNetwork.addTarget(rotationFilter);
        // The initial-filter list is left empty, so frames enter this graph only through the
        // inputs that newFrameReady pushes.
        initialFilters = new Vector<>(1);
        terminalFilter = rotationFilter;
        skyProcessor = new SkyDetector();
    }

    public ImageSize getOutputSize() {
        // Returns the detector's target size, which setInputSize sets from the face info's data
        // size; before that setup it may be null or empty, as the check there allows.
        return skyProcessor.targetSize;
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    @Override
    public void setInputSize(ImageSize out, int flag) {
        super.setInputSize(out, flag);
        FaceExtraInfo faceExtraInfo = FrameInfoUtil.getFaceInfo(frameInfo);
        // Setup needs a non-empty size and face info. Without face info nothing is wired, and
        // network input 0 stays unconnected.
        if (out == null || out.isEmpty() || faceExtraInfo == null) {
            return;
        }
        ImageSize outSize = skyProcessor.targetSize;
        // An empty target size means setup has not run yet, so this block runs once. Later size
        // changes do not rebuild the graph.
        if (outSize == null || outSize.isEmpty()) {
            ImageSize srcSize = faceExtraInfo.dataSize;
            skyProcessor.setTargetSize(srcSize);
            skyProcessor.setBackground(faceExtraInfo.image);
            skyProcessor.setInputImage(FrameInfoUtil.getExtraData(frameInfo));
            // The network renders at the camera data size, not at the size the group was given.
            neuralNetwork.forceProcessingAtSize(srcSize);
            frameInput = new LegacyYuvInput(FrameInfoUtil.getExtraData(frameInfo), srcSize);
            frameInput.addTarget(neuralNetwork, 0);
            // Detection must follow the target size, background and input image set above, and it
            // must run before its mask and size are read on the next line.
            skyProcessor.detectSkyFusion();
            timeFilter.updateData(skyProcessor.movingSkyMask, skyProcessor.targetSize);
            // The crop comes from computeFitRect, using the video's frame size and the detection
            // target size.
            CropRegion fitRect = SkyDetector.computeFitRect(inputSize, skyProcessor.targetSize);
            outputFilter.setCropRegion(fitRect);
            // The best image is loaded through BitmapLoader with 512 by 512 as the requested size.
            // It feeds the same crop as the video.
            Bitmap readPicture = BitmapLoader.loadScaledBitmap(imagePath, 512, 512);
            bestImageFilter = new PictureInput(readPicture, false);
            bestImageFilter.addTarget(outputFilter);
        }
    }

    @Override
    public void newFrameReady(double timestamp, int flag) {
        super.newFrameReady(timestamp, flag);

        if (timeFilter != null) {
            // frameInput is null until setup, so frames that arrive earlier push only the mask and
            // the video or picture.
            timeFilter.processAtTime(timestamp);
        }
        if (frameInput != null) {
            frameInput.processAtTime(timestamp);
        }
        // Flag 8 selects the still picture for the crop. Otherwise one video frame is pumped at
        // this timestamp, with flag 9 passed to the pump.
        if (FrameInfoUtil.isFlag8(frameInfo)) {
            Logger.catchVerbose(logTag, "newFrameReadyAtTime  mBestImagePictureFilter process");
            if (bestImageFilter != null) {
                bestImageFilter.process();
            }
        } else {
            SingleVideoReader.pumpFrame(videoReader, videoInput, inputSize, timestamp, FrameInfoUtil.isFlag9(frameInfo));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Inputs created during setup are destroyed and nulled. The reader, video input, detector
        // and mask input from the constructor are flushed or destroyed unconditionally.
        if (frameInput != null) {
            frameInput.destroy();
            frameInput = null;
        }

        if (bestImageFilter != null) {
            bestImageFilter.destroy();
            bestImageFilter = null;
        }
        videoReader.flush();
        videoInput.destroy();
        skyProcessor.destroy();
        timeFilter.destroy();
    }
}
