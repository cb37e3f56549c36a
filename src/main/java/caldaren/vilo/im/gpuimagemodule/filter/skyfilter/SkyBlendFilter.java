/*
 * Blends a video or still picture into the sky region of a camera frame, using a colour sky image
 * and a mask that SkyDetector computes once. The constructor opens the video and builds the fixed
 * graph: the cropped video goes to shader input 1, the mask input to input 2, and the shader to a
 * vertical-flip filter that ends the group. An overlay chain chosen by the item's filter type ends
 * in passFilter. The first setInputSize with face info runs detection, feeds its RGBA result
 * through that chain, connects passFilter to shader input 0, and sets the shader uniforms and the
 * crop. newFrameReady then pushes the inputs each frame.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter;

import android.graphics.Bitmap;

import caldaren.vilo.im.gpuimagemodule.filter.TieTieFilterFactory;
import caldaren.vilo.im.gpuimagemodule.filter.blend.MixGroupFilter;
import caldaren.vilo.im.gpuimagemodule.filter.base.LookupFilter;
import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.gpuimagemodule.input.LegacyYuvInput;
import caldaren.vilo.im.gpuimagemodule.input.RgbaRawInput;
import caldaren.vilo.im.gpuimagemodule.media.SingleVideoReader;
import caldaren.vilo.im.gpuimagemodule.util.BitmapLoader;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.util.CaldaRenUtil;

import com.solreno.FilterGroup;
import com.solreno.FrameOutput;
import com.solreno.GPUImageContext;
import com.solreno.PictureInput;
import com.solreno.SwapFilter;
import com.solreno.Target;
import com.solreno.TextureFilter;
import com.solreno.filter.CropFilter;
import com.solreno.multiinput.ThreeInputFilter;
import com.solreno.geometry.CropRegion;
import com.solreno.geometry.ImageSize;
import com.nostra13.universalimageloader.yoyo.ReImageLoader;
import com.vallaria.jni.avffmpeg.JniByteArray;
import re.vilo.framework.logging.Logger;

import java.util.Vector;

/**
 * The shader mixes the overlay chain (input 0) with the cropped video or picture (input 1)
 * through the sky mask (input 2); its result goes through the flip filter to the output.
 */
public class SkyBlendFilter extends FilterGroup {
    private RgbaRawInput timeFilter;
    private LegacyYuvInput videoInput;
    private ThreeInputFilter shaderFilter;
    private SwapFilter passFilter;
    private CropFilter outputFilter;
    private TextureFilter flipFilter;

    private RgbaRawInput maskFilter = null;
    private SkyDetector skyProcessor;
    private SingleVideoReader videoReader = new SingleVideoReader();
    /**
     * The constructor always replaces this with its blend argument, which is passed to
     * detectSkyWithColor.
     */
    private float strength = 0.5f;
    private double videoDuration;
    private ImageSize inputSize;
    private PictureInput bestImageFilter;
    private String imagePath;
    private String fgImagePath;
    /**
     * Item filter type: 13 builds the art-filter chain, and 16 makes setup pass the best image to
     * detection.
     */
    private int filterType = 13;
    private Target overlayFilter;
    private MixGroupFilter blendFilter;
    /**
     * 0 places the clip with the fit crop. 1 and 2 size the crop to the sky band, aligned to the
     * right edge or centred. The value is also sent to the shader as mode.
     */
    private int sceneMode = 0;
    private LookupFilter lookupFilter;

    /**
     * The mask f and the background are read from the third and first textures with y flipped.
     * Mode 0 shifts the foreground by 1 - yoffset and zeroes f where the shifted y is negative.
     * For example, with yoffset 0.4, y 0.8 samples the foreground at 0.2, while y 0.5 gives -0.1
     * and shows only background. Other modes keep the background where 1 - y exceeds yoffset and
     * stretch the foreground over the rest: y 0.8 gives 1 - 0.2/0.4 = 0.5.
     */
    private final String blendShader = "              uniform sampler2D inputImageTexture;\n" +
            "              uniform sampler2D inputImageTexture2;\n" +
            "              uniform sampler2D inputImageTexture3;\n" +
            "              varying highp vec2 textureCoordinate;\n" +
            "              varying highp vec2 textureCoordinate2;\n" +
            "              varying highp vec2 textureCoordinate3;\n" +
            "              uniform highp float yoffset;              uniform highp float mode;              \n" +
            "              void main()\n" +
            "              {\n" +
            "                  lowp float f = texture2D(inputImageTexture3, vec2(textureCoordinate.x, 1.0-textureCoordinate.y)).r;\n" +
            "                  mediump vec2 bp = textureCoordinate;\n" +
            "                  lowp vec4 background = texture2D(inputImageTexture, vec2(textureCoordinate.x, 1.0-textureCoordinate.y));\n" +
            "                  if (mode == 0.0) {                     bp.y = bp.y - 1.0 + yoffset;                     lowp vec4 foreground = texture2D(inputImageTexture2, bp);\n" +
            "                     if (bp.y < 0.0) f = 0.0;\n" +
            "                     gl_FragColor = vec4(mix(background.rgb, foreground.rgb, f), 1.0);\n" +
            "                  } else {                      if (1.0 - bp.y > yoffset) {                          gl_FragColor = background;                      } else {                          bp.y = 1.0 - (1.0 - bp.y) / yoffset;\n" +
            "                          lowp vec4 foreground = texture2D(inputImageTexture2, bp);\n" +
            "                          gl_FragColor = vec4(mix(background.rgb, foreground.rgb, f), 1.0);                      }                  }              }";


    public SkyBlendFilter(TieTieItem2 TieTieItem2, String bestImagePath, String videoPath, float blend, String fgPath) {
        flipFilter = new TextureFilter();
        strength = blend;
        imagePath = bestImagePath;
        fgImagePath = fgPath;
        filterType = TieTieItem2.getItem_filter_filter_type();
        // Item id 37519 selects sceneMode 1, and 37521 or 37523 select 2; every other item keeps
        // 0.
        if (TieTieItem2.getItem_id() == 37519) {
            sceneMode = 1;
        } else if (TieTieItem2.getItem_id() == 37521 || TieTieItem2.getItem_id() == 37523) {
            sceneMode = 2;
        }
        videoReader.openFile(videoPath);
        videoReader.setLooping(false);
        videoDuration = videoReader.getDuration();
        inputSize = new ImageSize(videoReader.getWidth(), videoReader.getHeight());
        videoInput = new LegacyYuvInput();
        shaderFilter = new ThreeInputFilter(blendShader);
        addFilter(shaderFilter);
        passFilter = new SwapFilter();
        addFilter(passFilter);
        outputFilter = new CropFilter();
        addFilter(outputFilter);
        // Type 13 chains the art filter into a 0.8 mix with a lookup built from image index 4, so
        // the item needs at least five images. The mix then feeds passFilter.
        if (filterType == 13) {
            overlayFilter = TieTieFilterFactory.createArtFilterDefault(TieTieItem2);
            addFilter(overlayFilter);
            lookupFilter = new LookupFilter();
            Bitmap tempBitmap = ReImageLoader.getInstance().loadBitmap(CaldaRenUtil.resolveUri(TieTieItem2.getImages().get(4)), false, true, 0, 0, null);
            lookupFilter.setPicture(new PictureInput(tempBitmap));
            addFilter(lookupFilter);
            blendFilter = new MixGroupFilter(lookupFilter);
            blendFilter.setMix(0.8F);
            addFilter(blendFilter);
            overlayFilter.addTarget(blendFilter);
            blendFilter.addTarget((FrameOutput) passFilter);
        } else {
            // 图片少于4张时不加载叠加图片，直接接入passFilter
            Logger.catchVerbose("Sam_test", " item.getImages().size(): " + TieTieItem2.getImages().size());
            if (TieTieItem2.getImages().size() < 4) {
                overlayFilter = new SwapFilter();
                addFilter(overlayFilter);
            } else {
                // With four or more images, the lookup built from image index 3 is the whole
                // overlay chain.
                lookupFilter = new LookupFilter();
                Bitmap tempBitmap = ReImageLoader.getInstance().loadBitmap(CaldaRenUtil.resolveUri(TieTieItem2.getImages().get(3)), false, true, 0, 0, null);
                lookupFilter.setPicture(new PictureInput(tempBitmap));
                addFilter(lookupFilter);
                overlayFilter = lookupFilter;
                addFilter(overlayFilter);
            }
            overlayFilter.addTarget(passFilter);
        }
        // An empty picture exists from the start, so newFrameReady can call process before setup
        // without a null check. Setup replaces it.
        bestImageFilter = new PictureInput();
        timeFilter = new RgbaRawInput();
        videoInput.addTarget(outputFilter);
        outputFilter.setInputRotation(GPUImageContext.GPUImageRotationMode.kGPUImageFlipVertical, 0);
        outputFilter.addTarget(shaderFilter, 1);
        timeFilter.addTarget(shaderFilter, 2);
        addFilter(flipFilter);
        // Both the video entering the crop and the shader result are flipped vertically.
        flipFilter.setInputRotation(GPUImageContext.GPUImageRotationMode.kGPUImageFlipVertical, 0);
        shaderFilter.addTarget(flipFilter);
        // No initial filters are registered; the graph is driven by the inputs pushed in
        // newFrameReady.
        initialFilters = new Vector<>();
        terminalFilter = flipFilter;
        skyProcessor = new SkyDetector();
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    @Override
    public void setInputSize(ImageSize out, int flag) {
        super.setInputSize(out, flag);
        if (out == null || out.width == 0 || out.height == 0) {
            return;
        }
        FaceExtraInfo faceExtraInfo = FrameInfoUtil.getFaceInfo(frameInfo);
        if (faceExtraInfo != null) {
            ImageSize outSize = skyProcessor.targetSize;
            // An empty target size marks setup as not done, so this block runs once per filter.
            if (outSize == null || outSize.isEmpty()) {
                skyProcessor.setTargetSize(faceExtraInfo.dataSize);
                skyProcessor.setBackground(faceExtraInfo.image);
                skyProcessor.setInputImage(FrameInfoUtil.getExtraData(frameInfo));
                // The shader renders at the group's size, while detection, the mask and the RGBA
                // buffer use the face info's data size.
                shaderFilter.forceProcessingAtSize(out);
                ImageSize srcSize = faceExtraInfo.dataSize;
                Bitmap readPicture = null;
                // Only filter type 16 passes a picture to detection; every other type passes null.
                if (filterType == 16) {
                    readPicture = BitmapLoader.loadScaledBitmap(imagePath, 384, 384);
                }
                // 分配与输入同尺寸的RGBA缓冲，供detectSkyWithColor写入
                JniByteArray tarPoint = new JniByteArray(srcSize.width * srcSize.height * 4);
                // The buffer holds width * height * 4 bytes, for example 3,686,400 for 720x1280.
                // It is filled with empty bytes from offset 0 before detection writes into it.
                tarPoint.appendEmptyBytes(0, srcSize.width * srcSize.height * 4);
                // The returned rate becomes yoffset, the share of the height the shader gives to
                // the sky band. It also sizes the crop for sceneMode 1 and 2.
                float rate = skyProcessor.detectSkyWithColor(readPicture, tarPoint, strength);
                shaderFilter.setFloat(rate, "yoffset");
                // The detection result is the overlay chain's source. That result reaches shader
                // input 0 only once passFilter is connected on the next lines.
                maskFilter = new RgbaRawInput(tarPoint, skyProcessor.targetSize);
                maskFilter.setFrameInfo(frameInfo);
                maskFilter.addTarget(overlayFilter);
                passFilter.addTarget(shaderFilter, 0);
                timeFilter.updateData(skyProcessor.movingSkyMask, skyProcessor.targetSize);
                ImageSize outputSize = new ImageSize(videoReader.getWidth(), videoReader.getHeight());
                // finalSize starts at the full video size, and one of its dimensions is shrunk
                // below to match the sky band's shape.
                ImageSize finalSize = new ImageSize(outputSize);
                shaderFilter.setFloat((float) sceneMode, "mode");
                if (sceneMode == 0) {
                    CropRegion fitRect = SkyDetector.computeFitRect(inputSize, skyProcessor.targetSize);
                    outputFilter.setCropRegion(fitRect);
                } else {
                    ImageSize inSize = skyProcessor.targetSize;

                    // scale is the band's height in pixels. Example: target 720x1280 and rate 0.5
                    // give 640, and 720/640 = 1.125 is below 1920/1080 = 1.78. So width becomes
                    // 1080 * 720 / 640 = 1215 and height stays 1080.
                    float scale = rate * inSize.height;
                    if (inSize.width * 1.0 / scale > outputSize.width * 1.0 / outputSize.height) {
                        finalSize.height = (int) (outputSize.width * scale / inSize.width);
                    } else {
                        finalSize.width = (int) (outputSize.height * inSize.width / scale);
                    }
                    // In texture fractions, mode 1 puts the crop at the right edge, x = (1920 -
                    // 1215) / 1920 = 0.367. Mode 2 centres it at x = 0.184. Both centre the crop
                    // vertically.
                    if (sceneMode == 1) {
                        outputFilter.setCropRegion(new CropRegion((outputSize.width - finalSize.width) * 1.0f / outputSize.width,
                                (outputSize.height - finalSize.height) / 2.0f / outputSize.height,
                                finalSize.width * 1.0f / outputSize.width,
                                finalSize.height * 1.0f / outputSize.height));
                    } else if (sceneMode == 2) {
                        outputFilter.setCropRegion(new CropRegion((outputSize.width - finalSize.width) / 2.0F / outputSize.width,
                                (outputSize.height - finalSize.height) / 2.0f / outputSize.height,
                                finalSize.width * 1.0f / outputSize.width,
                                finalSize.height * 1.0f / outputSize.height));
                    }
                }
                TextureFilter texFilter = new TextureFilter();
                texFilter.setInputRotation(GPUImageContext.GPUImageRotationMode.kGPUImageFlipVertical, 0);
                addFilter(texFilter);
                // The picture from fgImagePath replaces the empty placeholder and feeds the same
                // crop as the video, so the crop set above applies to it.
                Bitmap readPicture1 = BitmapLoader.loadScaledBitmap(fgImagePath, 512, 512);
                bestImageFilter = new PictureInput(readPicture1, false);
                bestImageFilter.addTarget(outputFilter);
            }
        }
    }

    @Override
    public void newFrameReady(double timestamp, int flag) {
        super.newFrameReady(timestamp, flag);

        if (timeFilter != null) {
            timeFilter.processAtTime(timestamp);
        }
        if (maskFilter != null) {
            maskFilter.processAtTime(timestamp);
        }
        // Flag 8 shows the foreground picture. Otherwise one video frame is pumped at this
        // timestamp, with flag 9 passed along.
        if (FrameInfoUtil.isFlag8(frameInfo)) {
            Logger.catchVerbose("Sam_test", "newFrameReadyAtTime  mBestImagePictureFilter process");
            bestImageFilter.process();
        } else {
            SingleVideoReader.pumpFrame(videoReader, videoInput, inputSize, timestamp, FrameInfoUtil.isFlag9(frameInfo));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // maskFilter is destroyed but keeps its reference, while bestImageFilter is nulled. The
        // objects created in the constructor are released unconditionally.
        if (maskFilter != null) {
            maskFilter.destroy();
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
