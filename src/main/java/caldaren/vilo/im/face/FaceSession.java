/*
 * Holds one shared face-processing session, plus static helpers for face landmark points.
 * getInstance returns a single object kept in a holder class, so any state one caller sets is seen
 * by every other caller: the label, bitmap, points, ready and paused flags, and the buffers.
 * isPointsValid checks the first detected face's landmarks against the detected image size.
 * mapPointsToScreen scales and offsets a landmark array into a flat x,y float array sized to that
 * image. referencePoints is a fixed STPoint array with enough entries for the indexes
 * mapPointsToScreen reads.
 */
package caldaren.vilo.im.face;

import android.graphics.Bitmap;

import com.solreno.geometry.ImageSize;
import com.sensetime.stmobile.model.STPoint;
import com.vallaria.common.camera.CameraProvider;
import com.vallaria.jni.avffmpeg.JniByteArray;

import java.util.ArrayList;
import java.util.List;

import caldaren.vilo.im.gpuimagemodule.frame.FaceExtraInfo;
import re.vilo.framework.logging.Logger;

public class FaceSession
{
    /**
     * Returns the object built when FaceSessionHolder is first initialized. The JVM runs that
     * initialization once, so every caller gets the same session without any locking here.
     */
    public static final FaceSession getInstance()//通过方法获取单例实例对象
    {
        return FaceSessionHolder.instance;
    }
    static final String TAG = FaceSession.class.getSimpleName();
    public FaceExtraInfo gpuInput;
    public JniByteArray frameBuffer;
    public JniByteArray yuvBuffer;
    public String picturePath;
    private String label;
    private String cacheKey = "";
    private Bitmap bitmap;
    private boolean hasFace;
    /**
     * A new session starts ready and not paused. setReady and setPaused change these flags, but
     * only ready has a getter.
     */
    boolean ready = true, paused = false;
    /**
     * The session owns this list. setPoints refills it in place, so this reference itself never
     * changes.
     */
    private List<STPoint> points = new ArrayList<>();

    public String imagePath = null;
    private static int counter = 0;
    private static String lastValue = "";

    /**
     * Returns true when there is no face to check, so an empty detection never counts as invalid.
     * Otherwise only faces[0] is examined. A point passes if 0 <= x <= width and 0 <= y <= height
     * of dataSize, with the edges included. The first failing point is logged and ends the scan.
     * Example: with a 720x1280 dataSize, a point at (720, 5) passes but (721, 5) fails.
     */
    public static boolean isPointsValid(FaceExtraInfo faceInfo)
    {
        if(faceInfo.faceCount<=0) return true;
        STPoint[] ps = faceInfo.faces[0].getPoints_array();
        ImageSize detectedSize = faceInfo.dataSize;
        for(STPoint p : ps)
        {
            if(p.getX()<0 || p.getY()<0 || p.getX() > detectedSize.width || p.getY() > detectedSize.height)
            {
                Logger.catchVerbose(TAG, "invalid point: "+p.getX() +"," +p.getY());
                return false;
            }
        }
        return true;
    }
    /**
     * Scales every landmark by min(width, height) / 750 and adds one offset, writing the results
     * as [x0, y0, x1, y1, ...]. A portrait image gets a vertical offset that centers the span from
     * point 35's y to point 16's y. A landscape image gets a horizontal offset that centers the
     * span from point 0's x to point 32's x. A square image gets no offset. origin must hold at
     * least 36 points for portrait and 33 for landscape, or indexing throws.
     */
    public static float[] mapPointsToScreen(STPoint[] origin, ImageSize detectedSize)
    {
        // Example: a 1080x1920 image gives a scale of 1080 / 750 = 1.44.
        float scale = 1.f* Math.min(detectedSize.width, detectedSize.height) / 750;
        float startX = 0, startY = 0;
        float[] ret = new float[2 * origin.length];

        int idxCenter = 35;

        if(detectedSize.height>detectedSize.width)  //竖向的图像
        {
            // Traced with referencePoints at 1080x1920: y16 - y35 = 653.75 - 218.46 = 435.29,
            // which scales to 626.81. Then (1920 - 626.81) / 2 = 646.59, and subtracting y35 *
            // 1.44 = 314.58 gives 332.01, cast to 332. So point 35 lands at y 646.6 and point 16
            // at y 1273.4.
            startY = (int)((1.F*detectedSize.height - (origin[16].getY()-origin[idxCenter].getY())*scale)/2 - origin[idxCenter].getY()*scale);
        }
        else if(detectedSize.height<detectedSize.width)
        {
            // Only the halved term is cast to int. The scaled x of point 0 is subtracted after the
            // cast, so startX can keep a fractional part.
            startX = (int)((1.F*detectedSize.width - (origin[32].getX()-origin[0].getX())*scale)/2) - origin[0].getX()*scale;
        }
        for(int i=0; i<origin.length; ++i)
        {
            ret[2*i] = origin[i].getX()*scale + startX;
            ret[2*i+1] = origin[i].getY()*scale + startY;
        }
        return ret;
    }

    /**
     * A public, non-final static array of fixed landmark coordinates, shared by every user of the
     * class.
     */
    public static STPoint[] referencePoints = new STPoint[]{
            new STPoint(147.34349f, 288.59323f),
            new STPoint(146.9865f, 319.41223f),
            new STPoint(147.8745f, 350.322f),
            new STPoint(150.67125f, 380.9685f),
            new STPoint(154.9005f, 411.5205f),
            new STPoint(159.95625f, 441.83926f),
            new STPoint(165.99225f, 472.0965f),
            new STPoint(173.937f, 502.08224f),
            new STPoint(185.35725f, 530.475f),
            new STPoint(201.33075f, 556.608f),
            new STPoint(221.31825f, 579.528f),
            new STPoint(244.47f, 599.0903f),
            new STPoint(269.76974f, 616.54877f),
            new STPoint(296.37976f, 632.01227f),
            new STPoint(324.6375f, 643.96875f),
            new STPoint(354.345f, 651.1455f),
            new STPoint(384.93973f, 653.7457f),
            new STPoint(415.461f, 651.213f),
            new STPoint(445.52774f, 643.84204f),
            new STPoint(474.1365f, 631.94775f),
            new STPoint(501.53473f, 616.09955f),
            new STPoint(527.56055f, 598.30273f),
            new STPoint(551.256f, 578.03174f),
            new STPoint(571.4445f, 554.4465f),
            new STPoint(587.43604f, 527.88f),
            new STPoint(598.62146f, 499.15274f),
            new STPoint(606.513f, 469.2015f),
            new STPoint(612.56323f, 438.7845f),
            new STPoint(617.4307f, 408.14026f),
            new STPoint(621.48975f, 377.352f),
            new STPoint(624.3525f, 346.5225f),
            new STPoint(625.047f, 315.444f),
            new STPoint(624.76874f, 284.418f),
            new STPoint(197.32576f, 243.4305f),
            new STPoint(225.99374f, 218.45924f),
            new STPoint(262.44748f, 211.41374f),
            new STPoint(299.001f, 215.58975f),
            new STPoint(332.85526f, 226.65976f),
            new STPoint(439.55774f, 225.69676f),
            new STPoint(473.99698f, 214.04924f),
            new STPoint(510.79202f, 209.34825f),
            new STPoint(547.3237f, 216.08551f),
            new STPoint(575.8477f, 240.864f),
            new STPoint(385.695f, 286.67325f),
            new STPoint(385.4805f, 324.03674f),
            new STPoint(385.14453f, 361.37848f),
            new STPoint(385.01474f, 399.0225f),
            new STPoint(335.85974f, 436.98526f),
            new STPoint(360.59775f, 439.57874f),
            new STPoint(385.40097f, 443.57773f),
            new STPoint(410.11798f, 439.43552f),
            new STPoint(435.12976f, 436.9005f),
            new STPoint(237.2685f, 295.7025f),
            new STPoint(258.6285f, 280.4025f),
            new STPoint(308.658f, 284.16376f),
            new STPoint(325.3455f, 304.236f),
            new STPoint(302.9145f, 309.9195f),
            new STPoint(257.169f, 307.18124f),
            new STPoint(446.8545f, 303.114f),
            new STPoint(463.1415f, 282.84f),
            new STPoint(513.201f, 278.96024f),
            new STPoint(534.9405f, 293.9475f),
            new STPoint(514.90125f, 305.63925f),
            new STPoint(469.16476f, 308.56726f),
            new STPoint(227.28375f, 238.20374f),
            new STPoint(262.13324f, 234.19574f),
            new STPoint(297.38474f, 237.40274f),
            new STPoint(330.5985f, 244.17676f),
            new STPoint(441.96976f, 243.11775f),
            new STPoint(475.63953f, 235.88025f),
            new STPoint(511.1535f, 232.23524f),
            new STPoint(546.04425f, 235.9335f),
            new STPoint(284.15475f, 276.11923f),
            new STPoint(279.804f, 311.98874f),
            new STPoint(281.72925f, 296.18024f),
            new STPoint(487.602f, 274.83075f),
            new STPoint(492.34952f, 310.55624f),
            new STPoint(490.29675f, 294.77026f),
            new STPoint(355.59674f, 295.54126f),
            new STPoint(416.1795f, 294.9615f),
            new STPoint(338.991f, 386.84702f),
            new STPoint(432.1875f, 386.44122f),
            new STPoint(320.06323f, 417.97726f),
            new STPoint(450.95322f, 417.80475f),
            new STPoint(303.7125f, 515.26276f),
            new STPoint(334.24277f, 499.40625f),
            new STPoint(366.55124f, 490.45724f),
            new STPoint(385.08975f, 493.26303f),
            new STPoint(403.49924f, 490.32147f),
            new STPoint(436.52173f, 499.73627f),
            new STPoint(468.486f, 515.63025f),
            new STPoint(449.811f, 529.77075f),
            new STPoint(415.48123f, 546.2227f),
            new STPoint(385.0995f, 549.933f),
            new STPoint(355.11975f, 545.8515f),
            new STPoint(321.22726f, 528.9255f),
            new STPoint(316.97925f, 515.66473f),
            new STPoint(350.77725f, 511.86374f),
            new STPoint(385.02676f, 513.291f),
            new STPoint(419.787f, 512.06775f),
            new STPoint(454.73175f, 516.2828f),
            new STPoint(419.6055f, 517.9755f),
            new STPoint(385.10025f, 519.687f),
            new STPoint(351.01575f, 517.50525f),
            new STPoint(281.72925f, 296.18024f),
            new STPoint(490.29675f, 294.77176f),
    };

    public String getLabel()
    {
        return label;
    }
    /**
     * Synchronized on the shared instance, so concurrent calls to this setter run one at a time.
     */
    public synchronized void setLabel(String label)
    {
        this.label = label;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void setHasFace(boolean hasFace)
    {
        this.hasFace = hasFace;
    }
    public String getCacheKey()
    {
        return cacheKey;
    }

    /**
     * Package-private, so code outside this package can reach the session only through
     * getInstance.
     */
    FaceSession()
    {

    }

    public void setReady(boolean ready)
    {
        this.ready = ready;
    }

    public boolean isReady()
    {
        return ready;
    }

    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    /**
     * True only when CameraProvider reports camera id 0 and the caller's countCameraSpeed is zero
     * or negative. With any other camera id it never skips, whatever the count.
     */
    public boolean shouldSkipFrame(int countCameraSpeed)
    {
        return CameraProvider.getInstance().getCameraId() == 0 && countCameraSpeed<=0;
    }

    /**
     * Clears the session's list and then copies in the given elements, so later changes to the
     * caller's list do not reach the session. A null argument makes addAll throw after the old
     * points have already been cleared.
     */
    public void setPoints(List<STPoint> points)
    {
        this.points.clear();
        this.points.addAll(points);
    }
}
