/*
 * Runs GPUImageNeuralNetwork on a sky composite, cropped video frames and detector masks, then
 * blends its result through SkyOverlayFilter into a pass-through texture filter that ends the
 * group. The composite is the only initial filter and feeds slot 0 of SkyInputFilter. Video frames
 * go from timedSource through the crop and FramebufferDrawFilter into slot 1 of SkyInputFilter and
 * the network. The two raw mask inputs feed the slot-2 inputs. setInputSize does one-time
 * detection and crop setup on the first frame with face info. newFrameReady pushes the masks, then
 * pumps video or a still picture.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.shader;

import android.graphics.Bitmap;

import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.SkyDetector;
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

public class NeuralSkyFilter extends FilterGroup {

    private SkyCompositeFilter compositeFilter = null;
    private LegacyYuvInput timedFilter = null;
    private SingleVideoReader videoReader = new SingleVideoReader();
    /**
     * Receives the detector's fireworkMask right after detectFirework and feeds slot 2 of the
     * network and the overlay. maskTimeFilter gets the same field after updateSkyColors and feeds
     * slot 2 of SkyInputFilter.
     */
    private RgbaRawInput timeFilter;
    RgbaRawInput maskTimeFilter;
    private CropFilter outputFilter;
    SkyInputFilter inputFilter;
    FramebufferDrawFilter drawFilter;
    SkyOverlayFilter overlayGroup;
    private PictureInput resultImage;
    private SkyDetector skyMaskProcessor;
    private String outputPath;


    private double duration;
    private ImageSize inputSize;

    private LegacyYuvInput timedSource;
    private GPUImageNeuralNetwork neuralNetwork;

    public NeuralSkyFilter(TieTieItem2 item, String inputPath, String overlayPath, String imagePath, String outputPath) {
        this.outputPath = outputPath;
        // An empty picture keeps resultImage non-null for the flag-8 path in newFrameReady, which
        // calls process without a null check, until setInputSize replaces it.
        resultImage = new PictureInput();


        // The file is opened before its duration and dimensions are read; inputSize is later
        // passed to pumpFrame.
        videoReader.openFile(inputPath);
        videoReader.setLooping(false);
        duration = videoReader.getDuration();
        inputSize = new ImageSize(videoReader.getWidth(), videoReader.getHeight());

        timedSource = new LegacyYuvInput();


        neuralNetwork = new GPUImageNeuralNetwork();
        neuralNetwork.setConfig(item, 18);
        addFilter(neuralNetwork);

        compositeFilter = new SkyCompositeFilter(overlayPath, imagePath);
        addFilter(compositeFilter);

        outputFilter = new CropFilter();
        addFilter(outputFilter);



        timeFilter = new RgbaRawInput();
        TextureFilter textureFilter = new TextureFilter();
        // Untransformed pass-through that serves as the terminal filter after the overlay.
        textureFilter.setInputRotation(GPUImageContext.GPUImageRotationMode.kGPUImageNoRotation, 0);
        addFilter(textureFilter);
        maskTimeFilter = new RgbaRawInput();



        inputFilter = new SkyInputFilter();
        addFilter(inputFilter);

        drawFilter = new FramebufferDrawFilter();
        addFilter(drawFilter);



        overlayGroup = new SkyOverlayFilter();
        addFilter(overlayGroup);

        // Video path: timedSource into the crop filter, then drawFilter, whose output goes to slot
        // 1 of both inputFilter and the network.
        timedSource.addTarget(outputFilter);

        outputFilter.addTarget(drawFilter);

        // inputFilter takes the composite at 0, the drawn frame at 1 and the mask from
        // maskTimeFilter at 2.
        compositeFilter.addTarget(inputFilter,0);
        drawFilter.addTarget(inputFilter, 1);
        maskTimeFilter.addTarget(inputFilter, 2);

        // The network takes inputFilter's output at 0, the drawn frame at 1 and timeFilter's mask
        // at 2.
        inputFilter.addTarget(neuralNetwork,0);
        drawFilter.addTarget(neuralNetwork, 1);
        timeFilter.addTarget(neuralNetwork, 2);

        // The overlay combines inputFilter's output, the network result and timeFilter's mask, and
        // it is the only source of the terminal filter.
        inputFilter.addTarget(overlayGroup,0);
        neuralNetwork.addTarget(overlayGroup, 1);
        timeFilter.addTarget(overlayGroup, 2);

        overlayGroup.addTarget(textureFilter);


        // Only the composite is listed as receiving the group's own input; the other chains are
        // driven by timedSource and the raw inputs.
        this.initialFilters = new Vector<>();
        this.initialFilters.add(compositeFilter);
        terminalFilter = textureFilter;

        skyMaskProcessor = new SkyDetector();
    }

    public double getDuration() {
        return duration;
    }

    @Override
    public void setInputSize(ImageSize size, int index) {
        super.setInputSize(size, index);
        // Null or empty sizes skip setup after the super call.
        if (size == null || size.isEmpty()) {
            return;
        }
        FaceExtraInfo faceExtraInfo = FrameInfoUtil.getFaceInfo(frameInfo);
        if (faceExtraInfo != null) {
            // Runs only while the detector's size is null or empty, so the masks, crop and still
            // are set up once rather than on every frame.
            if (skyMaskProcessor.detectorSize == null || skyMaskProcessor.detectorSize.isEmpty()) {
                ImageSize targetSize = faceExtraInfo.dataSize;
                skyMaskProcessor.setTargetSize(targetSize);
                skyMaskProcessor.setBackground(faceExtraInfo.image);
                skyMaskProcessor.setInputImage(FrameInfoUtil.getExtraData(frameInfo));
                // drawFilter and the network are forced to the face info's data size, the same
                // size handed to the detector as its target size.
                drawFilter.forceProcessingAtSize(targetSize);
                neuralNetwork.forceProcessingAtSize(targetSize);

                // detectFirework must run before fireworkMask and detectorSize are read on the
                // next line.
                skyMaskProcessor.detectFirework();
                timeFilter.updateData(skyMaskProcessor.fireworkMask, skyMaskProcessor.detectorSize);


                skyMaskProcessor.updateSkyColors();
                maskTimeFilter.updateData(skyMaskProcessor.fireworkMask, skyMaskProcessor.detectorSize);

                ImageSize videoSize = new ImageSize(videoReader.getWidth(), videoReader.getHeight());
                ImageSize maskSize = skyMaskProcessor.detectorSize;

                // Crop the video to the aspect ratio of the scaled mask, centered
                ImageSize cropSize = new ImageSize(videoSize);
                // ratio is the mask height scaled by computeSkyColorScale, so the crop's aspect is
                // maskWidth / ratio. With a 1280x720 video, a 512x512 mask and scale 1, ratio =
                // 512; aspect 1 is below 1.778, so the else branch gives a 720x720 crop. With
                // scale 0.5, ratio = 256 and aspect 2, so the first branch keeps width 1280 and
                // sets height 1280 * 256 / 512 = 640.
                float ratio = skyMaskProcessor.computeSkyColorScale() * maskSize.height;
                if (maskSize.width * 1.f / ratio > (videoSize.width * 1.f / videoSize.height)) {
                    cropSize.height = (int) (videoSize.width * ratio / maskSize.width);
                } else {
                    cropSize.width = (int) (videoSize.height * maskSize.width / ratio);
                }
                // Region values are centered fractions of the video size. The 720x720 crop gives
                // origin (560 / 2 / 1280, 0) = (0.21875, 0) and size (0.5625, 1). The 1280x640
                // crop gives origin (0, 40 / 720 ≈ 0.056) and size (1, ≈ 0.889).
                CropRegion cropRegion = new CropRegion( (videoSize.width - cropSize.width) / 2.f / videoSize.width,  (videoSize.height - cropSize.height) / 2.f / videoSize.height,
                        cropSize.width * 1.f / videoSize.width, cropSize.height * 1.f / videoSize.height);
                outputFilter.setCropRegion(cropRegion);


                // The loaded still replaces the empty picture from the constructor and targets the
                // crop filter alongside timedSource.
                Bitmap bitmap = BitmapLoader.loadScaledBitmap(outputPath, 512, 512);
                resultImage = new PictureInput(bitmap, false);
                resultImage.addTarget(outputFilter);

            }
        }
    }

    @Override
    public void newFrameReady(double frameTime, int texId) {
        super.newFrameReady(frameTime, texId);

        // Mask inputs are pushed at this frame time after the super call and before the video or
        // still frame.
        if (timeFilter != null) {
            timeFilter.processAtTime(frameTime);
        }

        if (maskTimeFilter != null) {
            maskTimeFilter.processAtTime(frameTime);
        }

        if (timedFilter != null) {
            timedFilter.processAtTime(frameTime);
        }

        // With flag 8 set, the still is processed and the reader is not pumped for this frame.
        if (FrameInfoUtil.isFlag8(frameInfo)) {
            Logger.catchVerbose("Alex_test", "newFrameReadyAtTime  mBestImagePictureFilter process");
            resultImage.process();
            return;
        }
        // Pumps the reader's frame for this time into timedSource, passing flag 9 through.
        SingleVideoReader.pumpFrame(videoReader, timedSource, inputSize, frameTime, FrameInfoUtil.isFlag9(frameInfo));
    }

    @Override
    public void destroy() {
        // Inputs never added with addFilter are destroyed after the super call. timedFilter and
        // resultImage are checked and nulled, while timedSource and the two mask inputs, made in
        // the constructor, are destroyed directly.
        super.destroy();
        if (timedFilter != null) {
            timedFilter.destroy();
            timedFilter = null;
        }
        if (resultImage != null) {
            resultImage.destroy();
            resultImage = null;
        }
        videoReader.flush();
        timedSource.destroy();
        skyMaskProcessor.destroy();
        timeFilter.destroy();
        maskTimeFilter.destroy();

    }


}
