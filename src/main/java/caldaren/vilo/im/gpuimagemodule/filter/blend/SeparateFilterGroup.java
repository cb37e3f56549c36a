/*
 * Splits each frame into two paths and blends them. The group input goes through a passthrough
 * into both the given source filter and a background segmentation filter. Each path's output is
 * held by a FrameBackupFilter, and a two-input shader combines them before a final passthrough.
 * The segmented overlay is composited onto the source output only when the frame's face info
 * reports at least one face, and the composite is mixed with the base by alpha.
 */
package caldaren.vilo.im.gpuimagemodule.filter.blend;

import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;
import caldaren.vilo.im.gpuimagemodule.frame.FrameInfoUtil;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import com.solreno.DispatchQueue;
import com.solreno.FilterGroup;
import com.solreno.Target;
import com.solreno.filters.PassThroughFilter;
import com.solreno.multiinput.TwoInputFilter;

import java.util.Vector;

import re.vilo.framework.logging.Logger;

public class SeparateFilterGroup extends FilterGroup {
    protected static final String logTag = "f";
    private TwoInputFilter blendFilter;
    private PassThroughFilter mainFilter;
    private BackgroundSegmentFilter segmentFilter;
    private FrameBackupFilter leftBackup;  //output of the source filter
    private FrameBackupFilter rightBackup; //output of the segment filter
    private PassThroughFilter lastFilter;
    private float blendAlpha = 0.5f;
    private Target source;


    public SeparateFilterGroup(TieTieItem2 data, Target source) {
        this.source = source;
        initFilters();
    }

    private void initFilters() {
        Logger.catchVerbose(logTag, "GPUImageSeparateFilterGroup  initFilter");
        mainFilter = new PassThroughFilter();
        addFilter(mainFilter);

        lastFilter = new PassThroughFilter();
        addFilter(lastFilter);

        leftBackup = new FrameBackupFilter();
        addFilter(leftBackup);

        rightBackup = new FrameBackupFilter();
        addFilter(rightBackup);

        segmentFilter = new BackgroundSegmentFilter();
        addFilter(segmentFilter);
        // Edge outlining is off, so the segment path supplies only masked alpha.
        segmentFilter.setDrawLine(false);

        blendFilter = new TwoInputFilter(LeftRightBlendFragmentShader);
        addFilter(blendFilter);

        mainFilter.addTarget(segmentFilter);

        mainFilter.addTarget(source);

        // The source path becomes blend input 0 (base), and the segment path becomes input 1
        // (overlay).
        source.addTarget(leftBackup);
        segmentFilter.addTarget(rightBackup);

        leftBackup.addTarget(blendFilter, 0);
        rightBackup.addTarget(blendFilter, 1);
        blendFilter.addTarget(lastFilter);


        // Only mainFilter receives the group input; every other filter is reached through the
        // wiring above.
        initialFilters = new Vector<>(1);
        initialFilters.add(mainFilter);

        terminalFilter = lastFilter;

        // The initial alpha is written on the shared queue, like the other GL setup in these
        // filters.
        DispatchQueue.runOnSharedQueueAsync(() -> {
            Logger.catchVerbose(logTag, "~~gOnInit~");
            blendFilter.setFloat(blendAlpha, "alpha");
        });
    }

    @Override
    public void onDestroy() {
        segmentFilter.onDestroy();
        leftBackup.onDestroy();
        rightBackup.onDestroy();
    }

    @Override
    public void newFrameReady(double time, int force) {
        // The face count for this frame is set before the frame is passed on. Missing info counts
        // as 0, which makes the shader output the base unchanged.
        FaceExtraInfo info = FrameInfoUtil.getFaceInfo(frameInfo);
        int faceCount = info != null ? info.faceCount : 0;
        blendFilter.setInt(faceCount, "facecount");
        super.newFrameReady(time, force);
    }

    public void setBlendAlpha(final float alpha, boolean isUpdate) {
        // An equal value returns early, so there is no uniform write and no resend.
        if (blendAlpha == alpha) return;

        blendAlpha = alpha;
        blendFilter.setFloat(blendAlpha, "alpha");
        Logger.catchVerbose(logTag, " updateBlendAlphaValue: " + blendAlpha + " isUpdate: " + isUpdate);

        // Replaying both backups redraws the blend with the new alpha from the last frames.
        if (isUpdate) {
            leftBackup.resendBackup();
            rightBackup.resendBackup();
        }
    }

    /**
     * Where the overlay alpha is above 0 and faces exist, c0 composites the overlay over the base.
     * mix then moves from c0 at alpha 0 to the base at alpha 1, so alpha 0.5 gives the average of
     * the two.
     */
    private static final String LeftRightBlendFragmentShader = "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform mediump float alpha;\n" +
            "uniform int facecount;\n" +
            "void main() {\n" +
            "lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "lowp vec4 overlayer = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "if (overlayer.a > 0.0 && facecount>0) {\n" +
            "lowp vec3 c0 = (base * (1.0 - overlayer.a) + overlayer * overlayer.a).rgb;\n" +
            "gl_FragColor = vec4(mix(c0, base.rgb, alpha), base.a);\n" +
            "} else {\n" +
            "gl_FragColor = base;\n" +
            "}\n" +
            "}";

}
