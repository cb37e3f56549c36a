/*
 * Overlays a face photo with one small dot view for each chosen face landmark and draws white
 * outlines through those dots for the jaw, brows, eyes, nose bridge and lips. At construction,
 * createDotViews inflates the dots in landmarkIndices order, and onDraw's fixed index ranges
 * depend on that order. A caller positions the dots with applyDotPositions, resizes them with
 * applyScale, and then calls measureDotBounds. That call stores each dot's screen location and the
 * mask's width and height, which exceedsMaskBounds later reads to decide whether a drag would push
 * any dot off the image.
 */
package zenlabex.vilo.im.module.edit.muglife.facemodulation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenlabex.vilo.im.R;

import caldaren.vilo.im.util.CaldaRenUtil;

import re.vilo.framework.logging.Logger;

import re.vilo.framework.utils.DensityUtils;

/**
 * 记录定制Mask区域点的位置的View
 */

public class FaceScaleMaskView extends RelativeLayout {

    /**
     * Appends the instance's default toString to the class name so that log lines from different
     * instances can be told apart.
     */
    private final String logTag = getClass().getSimpleName() + this;

    // 边框宽度
    private int maskWidth;

    // 边框高度
    private int maskHeight;

    // 点中心
    private int pivotX;

    // 点中心
    private int pivotY;

    /**
     * One stroke paint per face feature, all set up identically by setupPaint; nosePaint is
     * configured and rescaled but onDraw never strokes with it.
     */
    private Paint jawPaint = new Paint();
    private Paint rightBrowPaint = new Paint();
    private Paint leftBrowPaint = new Paint();
    private Paint rightEyePaint = new Paint();
    private Paint leftEyePaint = new Paint();
    private Paint nosePaint = new Paint();
    private Paint noseBridgePaint = new Paint();
    private Paint outerLipPaint = new Paint();
    private Paint innerLipPaint = new Paint();
    private Paint upperLipPaint = new Paint();
    private Paint lowerLipPaint = new Paint();

    /**
     * Reused by every onDraw call, and each is reset before it is rebuilt from the current dot
     * positions.
     */
    private Path jawPath = new Path();
    private Path rightBrowPath = new Path();
    private Path leftBrowPath = new Path();
    private Path rightEyePath = new Path();
    private Path leftEyePath = new Path();
    private Path nosePath = new Path();
    private Path noseBridgePath = new Path();
    private Path outerLipPath = new Path();
    private Path innerLipPath = new Path();
    private Path upperLipPath = new Path();
    private Path lowerLipPath = new Path();

    /**
     * Holds one item per landmarkIndices entry, in the same order; onDraw's index ranges and
     * applyDotPositions' pairing by position both rely on this order.
     */
    private List<DotItem> dotItems = new ArrayList<>();

    /**
     * Gives 86 entries, grouped as the trailing comments show, so dotItems ends up holding 86
     * items; onDraw's lower-lip branch runs only at exactly that size.
     */
    private Integer[] landmarkIndices = {0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32, // jaw
            33, 34, 35, 36, 37, 67, 66, 65, 64, // right eye brow
            38, 39, 40, 41, 42, 71, 70, 69, 68, // left eye brow
            52, 53, 72, 54, 55, 56, 73, 57, 58, 59, 75, 60, 61, 62, 76, 63, // right eye, left eye
            43, 44, 45, 46, 78, 80, 82, 47, 48, 49, 50, 51, // nose bridge, outer lip
            83, 81, 79, // outer lip
            84, 85, 86, 87, 88, 89, 90, 91, // inner lip
            92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103 // inner lip, upper lip, lower lip
    };

    public FaceScaleMaskView(Context context) {
        this(context, null);
    }

    public FaceScaleMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * ViewGroups skip onDraw by default, so setWillNotDraw(false) is needed for the outlines to
     * appear; devices at API 20 or lower also get a software layer.
     */
    public FaceScaleMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setWillNotDraw(false);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Creates the dot child views as a side effect, so every constructor leaves the view with
        // its full set of dots.
        initPaints();
    }

    private void initPaints() {
        setupPaint(jawPaint);
        setupPaint(rightBrowPaint);
        setupPaint(leftBrowPaint);
        setupPaint(rightEyePaint);
        setupPaint(leftEyePaint);
        setupPaint(nosePaint);
        setupPaint(noseBridgePaint);
        setupPaint(outerLipPaint);
        setupPaint(innerLipPaint);
        setupPaint(upperLipPaint);
        setupPaint(lowerLipPaint);

        createDotViews();
    }

    private void setupPaint(Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // Sets a 1dp hairline; applyPaintScale writes the same value again, so the stroke stays
        // 1dp whatever the scale.
        paint.setStrokeWidth(DensityUtils.dpToPx(1.0F));
        paint.setAntiAlias(true);
    }

    /**
     * Runs once from the constructor, so calling it again would append a duplicate set of dots
     * after the first 86.
     */
    private void createDotViews() {
        if (CaldaRenUtil.isValid(landmarkIndices)) {
            for (int i = 0; i < landmarkIndices.length; i++) {
                DotItem dotItem = new DotItem();
                dotItem.setDotIndex(landmarkIndices[i]);
                // Inflated without a parent, so each dot gets this layout's
                // RelativeLayout.LayoutParams when added; applyScale and applyDotPositions cast to
                // that type.
                View dotView = View.inflate(getContext(), R.layout.no_face_modulation_dot_view, null);
                ImageView iv_dot = (ImageView) dotView.findViewById(R.id.iv_dot);
                dotItem.setDotView(dotView);
                dotItem.setDotImageView(iv_dot);
                dotItems.add(dotItem);
                addView(dotView);
            }
        }
    }

    /**
     * Divides the 6dp dot size by scale so that dots keep a steady on-screen size when the view is
     * zoomed. For example, if 6dp is 18px, a scale of 2 gives 9px and a scale of 4 gives 4.5,
     * which truncates to 4.
     */
    public void applyScale(float scale){

        Logger.catchInfo(logTag, "scale=" + scale);

        if (CaldaRenUtil.isValid(dotItems)){
            for (int i = 0; i<dotItems.size(); i++){

                View _view = dotItems.get(i).getDotView();
                ImageView de_dot = dotItems.get(i).getDotImageView();

                if (!CaldaRenUtil.isValid(_view) || !CaldaRenUtil.isValid(de_dot)){
                    continue;
                }

                // The cast expects the inner ImageView to sit directly in a RelativeLayout inside
                // the dot layout.
                RelativeLayout.LayoutParams lp = (LayoutParams) de_dot.getLayoutParams();
                lp.width = (int) (DensityUtils.dpToPx(6.0F) * 1.0f / scale);
                lp.height = lp.width;
                Logger.catchInfo(logTag, "scale=" + scale + "lp.width=" + lp.width);
                de_dot.setLayoutParams(lp);

                // Records the applied pixel size on the item so that other code can read the
                // current dot size without re-measuring.
                dotItems.get(i).setDotCurrentHeight(lp.height);
                dotItems.get(i).setDotCurrentWidth(lp.width);
            }
        }

        applyPaintScale(jawPaint, scale);
        applyPaintScale(rightBrowPaint, scale);
        applyPaintScale(leftBrowPaint, scale);
        applyPaintScale(rightEyePaint, scale);
        applyPaintScale(leftEyePaint, scale);
        applyPaintScale(nosePaint, scale);
        applyPaintScale(noseBridgePaint, scale);
        applyPaintScale(outerLipPaint, scale);
        applyPaintScale(innerLipPaint, scale);
        applyPaintScale(upperLipPaint, scale);
        applyPaintScale(lowerLipPaint, scale);

        invalidate();
    }

    /**
     * Ignores scale and resets the stroke to the same 1dp width that setupPaint uses.
     */
    private void applyPaintScale(Paint paint, float scale) {
        paint.setStrokeWidth(DensityUtils.dpToPx(1.0F));
    }

    /**
     * Must run after the dots are laid out and before exceedsMaskBounds, which reads the stored
     * locations and dimensions. The mask size is the spread between the extreme top-left corners
     * of the dots, so it leaves out the dots' own size. For example, x values of 120 and 420 give
     * a maskWidth of 300.
     */
    public void measureDotBounds(){

        List<Integer> disX = new ArrayList<>();
        List<Integer> disY = new ArrayList<>();

        if (CaldaRenUtil.isValid(dotItems)){
            for (int i = 0; i<dotItems.size(); i++){
                View _view = dotItems.get(i).getDotView();
                int[] point = new int[2];
                _view.getLocationOnScreen(point);
                dotItems.get(i).setLocation(point);

                disX.add(point[0]);
                disY.add(point[1]);
            }

            // Both lists get one entry per dot, so this guard passes whenever the loop ran. With
            // no dots, maskWidth and maskHeight keep their earlier values, which are 0 before the
            // first measurement.
            if (disX.size() > 0 && disY.size() > 0){
                int xMax = Collections.max(disX);
                int xMin = Collections.min(disX);
                int yMax = Collections.max(disY);
                int yMin = Collections.min(disY);

                maskWidth = xMax - xMin;
                maskHeight = yMax - yMin;
            }
        }


    }

    /**
     * Computes the same extent as measureDotBounds from live screen positions, but stores nothing.
     * It returns {0, 0} when there are no dots.
     */
    public int[] getDotsSize(){

        int[] size = new int[2];
        List<Integer> disX = new ArrayList<>();
        List<Integer> disY = new ArrayList<>();

        if (CaldaRenUtil.isValid(dotItems)){
            for (int i = 0; i<dotItems.size(); i++){
                View _view = dotItems.get(i).getDotView();
                int[] point = new int[2];
                _view.getLocationOnScreen(point);

                disX.add(point[0]);
                disY.add(point[1]);
            }

            if (disX.size() > 0 && disY.size() > 0){
                int xMax = Collections.max(disX);
                int xMin = Collections.min(disX);
                int yMax = Collections.max(disY);
                int yMin = Collections.min(disY);

                size[0] = xMax - xMin;
                size[1] = yMax - yMin;
            }
        }

        return size;
    }

    /**
     * Uses the fifth dot, which falls in the jaw range that onDraw draws, as the anchor. If four
     * or fewer dots exist, it returns {0, 0}.
     */
    public int[] getReferenceLocation(){

        int[] containerLoc = new int[2];

        if (CaldaRenUtil.isValid(dotItems) && dotItems.size() > 4){
            dotItems.get(4).getDotView().getLocationOnScreen(containerLoc);
        }

        return containerLoc;
    }

    /**
     * Returns true as soon as any dot, shifted by the proposed drag, would leave the displayed
     * image, and false if no dot would or if there are no dots. The check uses the locations and
     * mask size stored by measureDotBounds, and maskWidth / 2 and maskHeight / 2 are halved with
     * integer division.
     */
    public boolean exceedsMaskBounds(float disX, float disY, float imgScale, int[] containerLoc, int bitmapHeight){
        boolean exceed = false;
        for (int i = 0; i<dotItems.size(); i++){

            int[] dotsPoint = dotItems.get(i).getLocation();

            if (disX < 0){
                // Dragging left: the allowed travel is the dot's offset from the reference plus
                // half the mask. For example, with the dot at 300, the reference at 100 and
                // maskWidth 200, the limit is 300, so a disX of -350 exceeds it.
                if (Math.abs(disX) > (dotsPoint[0] - containerLoc[0] + maskWidth / 2)){
                    exceed = true;
                    break;
                }
            }else {
                // Dragging right: the allowed travel is the scaled screen width minus the
                // reference's distance from the edge and the dot's x, plus half the mask.
                if (Math.abs(disX) > (DensityUtils.getScreenWidth() * imgScale - Math.abs(containerLoc[0]) - dotsPoint[0] + maskWidth / 2)){
                    exceed = true;
                    break;
                }
            }

            if (disY < 0){
                // When the scaled bitmap is shorter than the screen, it is treated as centred with
                // equal bands above and below, and the top band is removed from the allowed upward
                // travel. For example, with screen height 2000, imgScale 1 and bitmapHeight 1500,
                // the band is 250; with the dot at y 600 and maskHeight 100, the limit is 600 -
                // 250 + 50 = 400.
                if (DensityUtils.getScreenHeight() > imgScale * bitmapHeight){
                    if (Math.abs(disY) > dotsPoint[1] - (DensityUtils.getScreenHeight() - imgScale * bitmapHeight) / 2 + maskHeight / 2){
                        exceed = true;
                        break;
                    }
                }else if (DensityUtils.getScreenHeight() <= imgScale * bitmapHeight){
                    if (Math.abs(disY) > (dotsPoint[1] + maskHeight / 2)){
                        exceed = true;
                        break;
                    }
                }

            }else {
                if (DensityUtils.getScreenHeight() > imgScale * bitmapHeight){
                    // Dragging down on a letterboxed image: the allowed travel is the distance
                    // from the dot to the bottom edge, minus the lower band, plus half the mask.
                    if (Math.abs(disY) > DensityUtils.getScreenHeight() - dotsPoint[1] - (DensityUtils.getScreenHeight() - imgScale * bitmapHeight) / 2 + maskHeight / 2){
                        exceed = true;
                        break;
                    }
                }else if (DensityUtils.getScreenHeight() <= imgScale * bitmapHeight){
                    if (Math.abs(disY) > DensityUtils.getScreenHeight() - dotsPoint[1] + maskHeight / 2){
                        exceed = true;
                        break;
                    }
                }
            }

            // Logs only the first dot, so each call writes one log line when that dot passes the
            // checks.
            if (i == 0){

                Logger.catchInfo(logTag, "moveDisX=" + disX + "location[0]=" + dotsPoint[0] + "container[0]=" + containerLoc[0]);
            }
        }

        return exceed;
    }

    /**
     * Copies dot positions from another list, fd, matched by index, and converts them into this
     * view's margins. scale is used only in the log.
     */
    public void applyDotPositions(List<DotItem> fd, float faceScale, float scale, int[] imgDisScreen, float disX, float disY) {
        // If either list is invalid or the sizes differ, no dot moves, but the view is still
        // invalidated.
        if (CaldaRenUtil.isValid(dotItems) && CaldaRenUtil.isValid(fd) && dotItems.size() == fd.size()){

            for (int i = 0; i<dotItems.size(); i++){

                View v = fd.get(i).getDotView();
                int[] point = new int[2];
                v.getLocationOnScreen(point);

                View _v = dotItems.get(i).getDotView();

                if (!CaldaRenUtil.isValid(_v)){
                    continue;
                }

                RelativeLayout.LayoutParams lp = (LayoutParams) _v.getLayoutParams();
                // Subtracts the image's screen origin and the current drag, then divides by
                // faceScale. For example, a point at 500 with an origin at 100, disX 40 and
                // faceScale 2 gives a margin of 180.
                lp.leftMargin = (int) ((point[0] - imgDisScreen[0] - disX) * 1.0f / faceScale);
                lp.topMargin = (int) ((point[1] - imgDisScreen[1] - disY) * 1.0f / faceScale);

                Logger.catchInfo(logTag, "leftMargin=" + lp.leftMargin + "point[0]=" + point[0] + "imgDisScreen[0]=" + imgDisScreen[0] + "imgScale=" + scale + "maskScale=" + faceScale
                        + "view.getTranslationX()=" + _v.getTranslationX() + "view.getTranslationY()=" + _v.getTranslationY());

                _v.setLayoutParams(lp);
                // Dots become visible only here, after their first real placement.
                _v.setVisibility(VISIBLE);
            }
        }
        invalidate();
    }

    /**
     * Returns the live list rather than a copy, so callers that change it also change what onDraw
     * connects.
     */
    public List<DotItem> getDotItems(){
        return dotItems;
    }

    // Helper to compute current center coordinates of the dot
    private float getDotCenterX(View v) {
        // Uses the view's layout position plus translation, then adds half of pivotX with integer
        // division; pivotX is not assigned anywhere in this class.
        return v.getLeft() + v.getTranslationX() + pivotX / 2;
    }
    private float getDotCenterY(View v) {
        return v.getTop() + v.getTranslationY() + pivotY / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A ViewGroup runs onDraw before dispatchDraw, so these lines are painted beneath the dot
        // children.
        if (!CaldaRenUtil.isValid(dotItems)){
            return;
        }

        // Jaw outline (dots 0-16)
        if (dotItems.size() > 16) {
            jawPath.reset();
            jawPath.moveTo(getDotCenterX(dotItems.get(0).getDotView()), getDotCenterY(dotItems.get(0).getDotView()));
            for (int i = 1; i < 17; i++) {
                jawPath.lineTo(getDotCenterX(dotItems.get(i).getDotView()), getDotCenterY(dotItems.get(i).getDotView()));
            }
            canvas.drawPath(jawPath, jawPaint);
        }

        // Right eyebrow (17-25)
        if(dotItems.size() > 25 ) {
            rightBrowPath.reset();
            rightBrowPath.moveTo(getDotCenterX(dotItems.get(17).getDotView()), getDotCenterY(dotItems.get(17).getDotView()));
            for (int i = 18; i < 26; i++) {
                rightBrowPath.lineTo(getDotCenterX(dotItems.get(i).getDotView()), getDotCenterY(dotItems.get(i).getDotView()));
            }
            // Closing joins the last brow dot back to the first, giving a loop around the brow.
            rightBrowPath.close();
            canvas.drawPath(rightBrowPath, rightBrowPaint);
        }

        // Left eyebrow (26-34)
        if (dotItems.size() > 34) {
            leftBrowPath.reset();
            leftBrowPath.moveTo(getDotCenterX(dotItems.get(26).getDotView()), getDotCenterY(dotItems.get(26).getDotView()));
            for (int i = 27; i < 35; i++) {
                leftBrowPath.lineTo(getDotCenterX(dotItems.get(i).getDotView()), getDotCenterY(dotItems.get(i).getDotView()));
            }
            leftBrowPath.close();
            canvas.drawPath(leftBrowPath, leftBrowPaint);
        }

        // Right eye (35-42)
        if (dotItems.size() > 42) {
            rightEyePath.reset();
            rightEyePath.moveTo(getDotCenterX(dotItems.get(35).getDotView()), getDotCenterY(dotItems.get(35).getDotView()));
            for (int i = 36; i < 43; i++) {
                rightEyePath.lineTo(getDotCenterX(dotItems.get(i).getDotView()), getDotCenterY(dotItems.get(i).getDotView()));
            }
            rightEyePath.close();
            canvas.drawPath(rightEyePath, rightEyePaint);
        }

        // Left eye (43-50)
        if (dotItems.size() > 50) {
            leftEyePath.reset();
            leftEyePath.moveTo(getDotCenterX(dotItems.get(43).getDotView()), getDotCenterY(dotItems.get(43).getDotView()));
            for (int i = 44; i < 51; i++) {
                leftEyePath.lineTo(getDotCenterX(dotItems.get(i).getDotView()), getDotCenterY(dotItems.get(i).getDotView()));
            }
            leftEyePath.close();
            canvas.drawPath(leftEyePath, leftEyePaint);
        }

        // Nose bridge (51-54)
        if (dotItems.size() > 54) {
            // The nose bridge is an open polyline through dots 51 to 54.
            noseBridgePath.reset();
            noseBridgePath.moveTo(getDotCenterX(dotItems.get(51).getDotView()), getDotCenterY(dotItems.get(51).getDotView()));
            for (int i = 52; i < 55; i++) {
                noseBridgePath.lineTo(getDotCenterX(dotItems.get(i).getDotView()), getDotCenterY(dotItems.get(i).getDotView()));
            }
            canvas.drawPath(noseBridgePath, noseBridgePaint);
        }

        // Outer lip (55-65)
        if (dotItems.size() > 65) {
            outerLipPath.reset();
            // The outer lip is drawn open, without a segment from dot 65 back to dot 55.
            outerLipPath.moveTo(getDotCenterX(dotItems.get(55).getDotView()), getDotCenterY(dotItems.get(55).getDotView()));
            for (int i = 56; i < 66; i++) {
                outerLipPath.lineTo(getDotCenterX(dotItems.get(i).getDotView()), getDotCenterY(dotItems.get(i).getDotView()));
            }
            canvas.drawPath(outerLipPath, outerLipPaint);
        }

        // Inner lip (66-77)
        if (dotItems.size() > 77) {
            innerLipPath.reset();
            innerLipPath.moveTo(getDotCenterX(dotItems.get(66).getDotView()), getDotCenterY(dotItems.get(66).getDotView()));
            for (int i = 67; i < 78; i++) {
                innerLipPath.lineTo(getDotCenterX(dotItems.get(i).getDotView()), getDotCenterY(dotItems.get(i).getDotView()));
            }
            innerLipPath.close();
            canvas.drawPath(innerLipPath, innerLipPaint);
        }

        // upper lip
        if (dotItems.size() > 82) {
            upperLipPath.reset();
            // Starts at dot 66, the first inner-lip dot, runs through dots 78 to 82, and ends at
            // inner-lip dot 72, so the upper-lip curve shares its two endpoints with the inner
            // lip.
            upperLipPath.moveTo(getDotCenterX(dotItems.get(66).getDotView()), getDotCenterY(dotItems.get(66).getDotView()));
            upperLipPath.lineTo(getDotCenterX(dotItems.get(78).getDotView()), getDotCenterY(dotItems.get(78).getDotView()));
            for (int i = 79; i < 83; i++) {
                upperLipPath.lineTo(getDotCenterX(dotItems.get(i).getDotView()), getDotCenterY(dotItems.get(i).getDotView()));
            }
            upperLipPath.lineTo(getDotCenterX(dotItems.get(72).getDotView()), getDotCenterY(dotItems.get(72).getDotView()));
            canvas.drawPath(upperLipPath, upperLipPaint);
        }

        // lower lip
        if (dotItems.size() == 86) {
            lowerLipPath.reset();
            // Runs from dot 82 through 83 to 85 and back to dot 78, so the lower lip meets the
            // upper-lip curve at both ends.
            lowerLipPath.moveTo(getDotCenterX(dotItems.get(82).getDotView()), getDotCenterY(dotItems.get(82).getDotView()));
            for (int i = 83; i < 86; i++) {
                lowerLipPath.lineTo(getDotCenterX(dotItems.get(i).getDotView()), getDotCenterY(dotItems.get(i).getDotView()));
            }
            lowerLipPath.lineTo(getDotCenterX(dotItems.get(78).getDotView()), getDotCenterY(dotItems.get(78).getDotView()));
            canvas.drawPath(lowerLipPath, lowerLipPaint);
        }
    }
}
