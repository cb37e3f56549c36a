/*
 * Blends a sky overlay with cropped video frames under a detected sky mask. The result then passes
 * through a lookup filter backed by a picture, and that lookup filter ends the group. The
 * constructor opens the video, wires the renderer into the crop filter, and sends the crop into
 * slot 1 of the three-input shader. On the first non-empty size whose frame carries face info,
 * setInputSize runs sky detection once. It routes frame extra data through the overlay group into
 * slot 0 and the mask into slot 2, sets the crop, and attaches a still picture. newFrameReady then
 * pushes the timed inputs and either processes that still or pumps the next video frame.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.blend;

import android.graphics.Bitmap;

import caldaren.vilo.im.gpuimagemodule.filter.base.LookupFilter;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.SkyDetector;
import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.gpuimagemodule.input.LegacyYuvInput;
import caldaren.vilo.im.gpuimagemodule.input.RgbaRawInput;
import caldaren.vilo.im.gpuimagemodule.media.SingleVideoReader;
import caldaren.vilo.im.gpuimagemodule.util.BitmapLoader;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import com.solreno.FilterGroup;
import com.solreno.PictureInput;
import com.solreno.filter.CropFilter;
import com.solreno.multiinput.ThreeInputFilter;
import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;

import re.vilo.framework.logging.Logger;

import java.util.Vector;

public class SkyBlendFilter extends FilterGroup {
    /**
     * Carries the sky mask into slot 2 of the shader. It is created in the constructor but gets
     * data and a target only in setInputSize.
     */
    RgbaRawInput timeFilter;
    CropFilter outputFilter;
    /**
     * Built in setInputSize from the frame's extra data and null until then, which is why
     * newFrameReady and destroy check it.
     */
    LegacyYuvInput timedFilter;
    PictureInput resultImage;

    SkyOverlayGroup overlayGroup;

    private SingleVideoReader videoReader;
    SkyDetector skyMaskProcessor;
    private String imagePath;
    private String overlayPath;
    private String sourcePath;

    private double duration;
    private ImageSize inputSize;

    /**
     * Receives decoded video frames from SingleVideoReader.pumpFrame and feeds the crop filter.
     */
    LegacyYuvInput renderer;

    ThreeInputFilter shaderFilter;

    /**
     * The red channel of slot 2 is the mix weight between slot 0 and slot 1. A mask value of 0.25
     * gives 75% of the overlay-group color and 25% of the cropped frame, and alpha is always 1.
     */
    private final String shader = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform sampler2D inputImageTexture3;\n" +
            "void main() {\n" +
            "lowp float f = texture2D(inputImageTexture3, textureCoordinate).r;\n" +
            "lowp vec4 background = texture2D(inputImageTexture, textureCoordinate);\n" +
            "lowp vec4 foreground = texture2D(inputImageTexture2, textureCoordinate);\n" +
            "gl_FragColor = vec4(mix(background.rgb, foreground.rgb, f), 1.0);\n" +
            "}";


    public SkyBlendFilter(TieTieItem2 item, String inputPath, String overlayPath, String imagePath, String sourcePath) {
        videoReader = new SingleVideoReader();
        this.imagePath = imagePath;
        this.overlayPath = overlayPath;
        this.sourcePath = sourcePath;

        shaderFilter = new ThreeInputFilter(shader);
        addFilter(shaderFilter);
        overlayGroup = new SkyOverlayGroup(this.overlayPath);
        addFilter(overlayGroup);

        // The file must be opened before duration and dimensions are read on the next lines.
        // inputSize is later used for the crop and for pumping frames.
        videoReader.openFile(inputPath);
        videoReader.setLooping(false);
        duration = videoReader.getDuration();
        inputSize = new ImageSize(videoReader.getWidth(), videoReader.getHeight());

        renderer = new LegacyYuvInput();
        outputFilter = new CropFilter();
        addFilter(outputFilter);


        // The group's terminal filter: it takes the shader's output and holds the picture loaded
        // from imagePath.
        LookupFilter inputFilter = new LookupFilter();
        addFilter(inputFilter);
        Bitmap bitmap = BitmapLoader.loadBitmap(this.imagePath);
        PictureInput genSkyBlendSrc = new PictureInput(bitmap, false);

        inputFilter.setPicture(genSkyBlendSrc);
        timeFilter = new RgbaRawInput();


        renderer.addTarget(outputFilter);

        // Cropped frames become the shader's index-1 texture; indexes 0 and 2 are connected later
        // in setInputSize.
        outputFilter.addTarget(shaderFilter, 1);
        shaderFilter.addTarget(inputFilter);

        // Left empty, so no member is listed as receiving the group's own input. The renderer and
        // the timed inputs drive the chain instead.
        this.initialFilters = new Vector<>(1);


        this.terminalFilter = inputFilter;

        skyMaskProcessor = new SkyDetector();
    }

    public double getDuration() {
        return duration;
    }

    @Override
    public void setInputSize(ImageSize size, int index) {
        super.setInputSize(size, index);
        // A null or zero-sized input skips setup; the super call above has already run.
        if (size == null || size.width == 0 || size.height == 0) {
            return;
        }


        FaceExtraInfo faceExtraInfo = FrameInfoUtil.getFaceInfo(frameInfo);
        if (faceExtraInfo != null) {
            // Setup runs only while the detector's size is null or empty, so later frames do not
            // rebuild the inputs or reattach targets.
            if (skyMaskProcessor.detectorSize == null || skyMaskProcessor.detectorSize.isEmpty()) {
                ImageSize targetSize = faceExtraInfo.dataSize;
                skyMaskProcessor.setTargetSize(targetSize);
                skyMaskProcessor.setBackground(faceExtraInfo.image);
                skyMaskProcessor.setInputImage(FrameInfoUtil.getExtraData(frameInfo));


                // Detection must follow the three setters above, and its movingSkyMask and
                // detectorSize are read below.
                skyMaskProcessor.detectComicSky();

                // Forces the shader's output to the incoming size, whatever the sizes of its three
                // inputs.
                shaderFilter.forceProcessingAtSize(size);

                timedFilter = new LegacyYuvInput(FrameInfoUtil.getExtraData(frameInfo), targetSize);
                timedFilter.addTarget(overlayGroup);
                overlayGroup.addTarget(shaderFilter, 0);

                timeFilter.updateData(skyMaskProcessor.movingSkyMask, targetSize);
                timeFilter.addTarget(shaderFilter, 2);


                // The crop region is derived from the video's size and the detector's size, and it
                // applies to every frame the renderer or still sends into the crop filter.
                CropRegion cropRegion = SkyDetector.computeFitRect(inputSize, skyMaskProcessor.detectorSize);
                outputFilter.setCropRegion(cropRegion);


                // The still is loaded with 512 by 512 limits and also targets the crop filter,
                // which then has both the renderer and this picture as sources.
                Bitmap bitmap = BitmapLoader.loadScaledBitmap(sourcePath, 512, 512);
                resultImage = new PictureInput(bitmap, false);
                resultImage.addTarget(outputFilter);

            }
        }
    }

    @Override
    public void newFrameReady(double frameTime, int texId) {
        // Overlay data and the mask are pushed at this frame time before the crop filter receives
        // a video or still frame.
        super.newFrameReady(frameTime, texId);

        if (timedFilter != null) {
            timedFilter.processAtTime(frameTime);
        }
        if (timeFilter != null) {
            timeFilter.processAtTime(frameTime);
        }

        // With flag 8 set, the still picture is processed instead of a video frame, and the method
        // returns without pumping the reader.
        if (FrameInfoUtil.isFlag8(frameInfo)) {
            Logger.catchVerbose("Alex_test", "newFrameReadyAtTime  mBestImagePictureFilter process");
            if (resultImage != null) {
                resultImage.process();
            }
            return;
        }
        // Pumps the reader's frame for this time into the renderer, passing flag 9 through.
        SingleVideoReader.pumpFrame(videoReader, renderer, inputSize, frameTime, FrameInfoUtil.isFlag9(frameInfo));
    }

    @Override
    public void destroy() {
        // Inputs that were never added with addFilter are destroyed after the super call.
        // timedFilter and resultImage are checked because they exist only after setup.
        super.destroy();
        if (timedFilter != null) {
            timedFilter.destroy();
        }
        if (resultImage != null) {
            resultImage.destroy();
            resultImage = null;
        }
        videoReader.flush();
        renderer.destroy();
        skyMaskProcessor.destroy();
        timeFilter.destroy();
    }


}
