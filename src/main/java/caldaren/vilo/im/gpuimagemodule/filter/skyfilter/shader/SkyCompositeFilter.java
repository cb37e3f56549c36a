/*
 * Builds a sky composite from a mask group and an image. Frames from a raw input created in
 * setInputSize feed SkyMaskGroup, whose output passes through a lookup filter holding the image.
 * That result goes to slot 0 of OverlayBlendFilter directly and to slot 1 through BlendInputFilter
 * and EdgeDetectFilter. The blend filter ends the group. initialFilters is empty, so the raw input
 * is what drives the chain.
 */
package caldaren.vilo.im.gpuimagemodule.filter.skyfilter.shader;

import android.graphics.Bitmap;

import caldaren.vilo.im.gpuimagemodule.filter.base.BlendInputFilter;
import caldaren.vilo.im.gpuimagemodule.filter.base.LookupFilter;
import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.gpuimagemodule.input.LegacyYuvInput;
import caldaren.vilo.im.gpuimagemodule.util.BitmapLoader;

import com.solreno.FilterGroup;
import com.solreno.PictureInput;
import com.solreno.geometry.ImageSize;

import java.util.Vector;

public class SkyCompositeFilter extends FilterGroup {
    LegacyYuvInput timedFilter;
    SkyMaskGroup maskFilter;
     LookupFilter imageFilter;

    public SkyCompositeFilter(String maskPath, String imagePath) {
        maskFilter = new SkyMaskGroup(maskPath);
        addFilter(maskFilter);

        imageFilter = new LookupFilter();
        Bitmap bitmap = BitmapLoader.loadBitmap(imagePath);
        PictureInput picture = new PictureInput(bitmap);
        imageFilter.setPicture(picture);
        addFilter(imageFilter);


        BlendInputFilter blendInputFilter = new BlendInputFilter();
        addFilter(blendInputFilter);

        EdgeDetectFilter edgeDetect = new EdgeDetectFilter();
        addFilter(edgeDetect);

        // 1 is also EdgeDetectFilter's starting value, so the edge alpha is half the gradient
        // length.
        edgeDetect.setEdgeStrength(1.f);

        OverlayBlendFilter blendFilter = new OverlayBlendFilter();
        addFilter(blendFilter);


        maskFilter.addTarget(imageFilter);


        imageFilter.addTarget(blendInputFilter);
        blendInputFilter.addTarget(edgeDetect);
        imageFilter.addTarget(blendFilter, 0);
        edgeDetect.addTarget(blendFilter, 1);

        initialFilters = new Vector<>();
        terminalFilter = blendFilter;
    }

    @Override
    public void setInputSize(ImageSize size, int index) {
        super.setInputSize(size, index);
        if (size == null || size.width == 0 || size.height == 0) {
            return;
        }
        FaceExtraInfo faceExtraInfo = FrameInfoUtil.getFaceInfo(frameInfo);
        // The null check limits creation to the first usable size whose frame has face info; the
        // raw input is built from that frame's extra data at the face info's data size.
        if (timedFilter == null && faceExtraInfo != null) {
            ImageSize targetSize = faceExtraInfo.dataSize;
            timedFilter = new LegacyYuvInput(FrameInfoUtil.getExtraData(frameInfo), targetSize);
            timedFilter.addTarget(maskFilter);
        }
    }

    @Override
    public void newFrameReady(double frameTime, int texId) {
        super.newFrameReady(frameTime, texId);
        // Pushes the raw frame into the mask group at this frame's time; nothing is pushed before
        // setInputSize has created the input.
        if (timedFilter != null) {
            timedFilter.processAtTime(frameTime);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The raw input was never added with addFilter, so it is destroyed here when it exists.
        if (timedFilter != null) {
            timedFilter.destroy();
        }

    }
}
