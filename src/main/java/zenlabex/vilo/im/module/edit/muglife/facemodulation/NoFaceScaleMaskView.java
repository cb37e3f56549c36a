/*
 * Draws a face mask overlay from 33 dot views, one per entry of dotIndices, which the constructor
 * creates; onDraw joins their positions with white stroke paths for the contour, brows, eyes,
 * mouth and nose lines. alignDots places each dot by turning the screen location of the dot at the
 * same position in a recognised list into margins in this view's coordinates. setScale resizes the
 * dot images by dividing their base size by the scale. measureDotBounds caches each dot's screen
 * location and the face's width and height, and isMoveOutOfBounds reads only that cache, so its
 * answer reflects the positions at the last measureDotBounds call.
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

import static caldaren.vilo.im.util.CaldaRenUtil.isValid;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

public class NoFaceScaleMaskView extends RelativeLayout {
    /**
     * Class name plus this instance's toString, so log lines from separate mask instances can be
     * told apart.
     */
    private final String logTag = getClass().getSimpleName() + this;

    /**
     * One stroke paint per drawn path; configurePaint gives them all identical settings.
     */
    private Paint contourPaint = new Paint();
    private Paint leftBrowPaint = new Paint();
    private Paint rightBrowPaint = new Paint();
    private Paint noseBridgePaint = new Paint();
    private Paint leftEyePaint = new Paint();
    private Paint rightEyePaint = new Paint();
    private Paint mouthPaint = new Paint();
    private Paint leftNosePaint = new Paint();
    private Paint rightNosePaint = new Paint();

    /**
     * Paths kept as fields and reset before each rebuild in onDraw, so no Path is allocated per
     * frame.
     */
    private Path contourPath = new Path();
    private Path leftBrowPath = new Path();
    private Path rightBrowPath = new Path();
    private Path noseBridgePath = new Path();
    private Path leftEyePath = new Path();
    private Path rightEyePath = new Path();
    private Path mouthPath = new Path();
    private Path leftNosePath = new Path();
    private Path rightNosePath = new Path();

    /**
     * 脸型点位数据
     */
    private List<DotItem> dotItems = new ArrayList<>();

    /**
     * 与需要与原来图层对应的点位
     */
    private Integer[] dotIndices = {
            0, 4, 8, 12, 16, 20, 24, 28, 32, 33, 35, 37, 38, 40, 42,
            52, 73, 55, 72, 58, 76, 61, 75, 46, 82, 49, 83, 84, 87, 90, 93, 98, 102
    };

    public NoFaceScaleMaskView(Context context) {
        this(context, null);
    }

    public NoFaceScaleMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoFaceScaleMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // RelativeLayout skips onDraw by default; without this call none of the mask lines would
        // be drawn.
        setWillNotDraw(false);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        // initPaints ends by creating the dot views, so every dot exists as soon as construction
        // finishes.
        initPaints();
    }

    private void initPaints() {
        configurePaint(contourPaint);
        configurePaint(leftBrowPaint);
        configurePaint(rightBrowPaint);
        configurePaint(noseBridgePaint);
        configurePaint(leftEyePaint);
        configurePaint(rightEyePaint);
        configurePaint(mouthPaint);
        configurePaint(leftNosePaint);
        configurePaint(rightNosePaint);

        createDots();
    }

    /**
     * STROKE style makes drawPath outline the closed nose bridge, eye and mouth shapes instead of
     * filling them; the width is 1dp converted to pixels.
     */
    private void configurePaint(Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(DensityUtils.dpToPx(1.0F));
        paint.setAntiAlias(true);
    }

    /**
     * Creates one DotItem per entry of dotIndices in the same order, so position i in dotItems
     * matches dotIndices[i]; onDraw's fixed positions and alignDots's pairing by position both
     * depend on that order.
     */
    private void createDots() {
        if (!isValid(dotIndices)) return;

        for (int i = 0; i < dotIndices.length; i++) {
            DotItem dotItem = new DotItem();
            dotItem.setDotIndex(dotIndices[i]);

            // Inflated with no parent, so the layout root's own layout attributes are dropped and
            // addView gives the dot default RelativeLayout params, leaving it at the top-left
            // until alignDots sets margins.
            View dotView = View.inflate(getContext(), R.layout.no_face_modulation_dot_view, null);
            ImageView imageView = (ImageView) dotView.findViewById(R.id.iv_dot);

            dotItem.setDotView(dotView);
            dotItem.setDotImageView(imageView);
            dotItems.add(dotItem);

            addView(dotView);
        }
    }

    /**
     * Sets each dot image's side to 6dp divided by scale, records that size on the DotItem, then
     * redraws; e.g. where 6dp is 18px, scale 2 gives 9px dots and scale 0.5 gives 36px.
     */
    public void setScale(float scale){
        Logger.catchInfo(logTag, "scale=" + scale);

        //dot缩放
        if (isValid(dotItems)) {
            for (int i = 0; i < dotItems.size(); i++) {
                View dot = dotItems.get(i).getDotView();
                ImageView dotImage = dotItems.get(i).getDotImageView();

                if (isValid(dot) && isValid(dotImage)) {

                    // The cast requires iv_dot's parent inside the dot layout to be a
                    // RelativeLayout.
                    RelativeLayout.LayoutParams lp = (LayoutParams) dotImage.getLayoutParams();

                    // Float division, then truncation: 18px at scale 4 is 4.5 and becomes 4. A
                    // scale of 0 yields infinity, which the int cast clamps to Integer.MAX_VALUE.
                    lp.width = (int) ((1.f * DensityUtils.dpToPx(6.0F)) / scale);
                    lp.height = lp.width;

                    Logger.catchInfo(logTag, "scale=" + scale + "lp.width=" + lp.width);

                    dotImage.setLayoutParams(lp);
                    dotItems.get(i).setDotCurrentHeight(lp.height);
                    dotItems.get(i).setDotCurrentWidth(lp.width);
                }
            }
        }

        //paint缩放
        applyPaintScale(contourPaint, scale);
        applyPaintScale(leftBrowPaint, scale);
        applyPaintScale(rightBrowPaint, scale);
        applyPaintScale(noseBridgePaint, scale);
        applyPaintScale(leftEyePaint, scale);
        applyPaintScale(rightEyePaint, scale);
        applyPaintScale(mouthPaint, scale);
        applyPaintScale(leftNosePaint, scale);
        applyPaintScale(rightNosePaint, scale);

        // Redraw so the mask lines are rebuilt after the dots change size.
        invalidate();
    }

    private void applyPaintScale(Paint paint, float scale){
        paint.setStrokeWidth(DensityUtils.dpToPx(1.0F));
    }

    /**
     * 与原有图层对齐
     * @param recognizedDotList 已识别的点位
     * @param viewScale 遮罩层的缩放因子
     * @param imgDisScreenOffsetX 展示图片的X偏移
     * @param imgDisScreenOffsetY 展示图片的Y偏移
     */
    public void alignDots(List<DotItem> recognizedDotList, float viewScale, float imageScale, int[] imgDisScreen, float imgDisScreenOffsetX, float imgDisScreenOffsetY) {
        // Dots are paired by list position, so nothing moves unless both lists have the same
        // length; the view is invalidated either way. imgDisScreen needs at least two entries.
        if (isValid(dotItems) && isValid(recognizedDotList) && dotItems.size() == recognizedDotList.size()) {
            for (int i = 0; i <  dotItems.size(); i++) {
                View source = recognizedDotList.get(i).getDotView();
                int[] point = new int[2];
                // Screen-space top-left corner of the recognised dot at the same position.
                source.getLocationOnScreen(point);

                View dotView = dotItems.get(i).getDotView();
                if (isValid(dotView)) {
                    RelativeLayout.LayoutParams lp = (LayoutParams) dotView.getLayoutParams();

                    // Screen position minus the image's screen origin and extra offset, divided by
                    // viewScale, gives a margin in this view's unscaled coordinates; e.g. point
                    // 500, origin 100, offset 20 and viewScale 2 give leftMargin 190. The int cast
                    // truncates toward zero.
                    lp.leftMargin = (int) (1.0f * (point[0] - imgDisScreen[0] - imgDisScreenOffsetX) / viewScale);
                    lp.topMargin = (int) (1.0f * (point[1] - imgDisScreen[1] - imgDisScreenOffsetY) / viewScale);

                    Logger.catchInfo(logTag, "leftMargin=" + lp.leftMargin + "point[0]="+point[0]+"imgDisScreen[0]=" + imgDisScreen[0] + "imgScale=" + imageScale + "maskScale=" + viewScale + "view.getTranslationX()=" + dotView.getTranslationX() + "view.getTranslationY()=" + dotView.getTranslationY());

                    dotView.setLayoutParams(lp);
                    dotView.setVisibility(RelativeLayout.VISIBLE);
                }
            }
        }
        invalidate();
    }

    /**
     * Returns the live list, not a copy, so edits by callers change what this view draws and
     * measures.
     */
    public List<DotItem> getDots() {
        return dotItems;
    }


    /**
     * Written by measureDotBounds and read by isMoveOutOfBounds; spanX and spanY stay 0 until the
     * first measurement.
     */
    private int spanX, spanY, dotOffsetX, dotOffsetY;// x，y方向脸型的最大跨度

    /**
     * Stores each dot's current screen location on its DotItem and sets spanX and spanY to the
     * width and height of their bounding box; e.g. x values from 100 to 400 and y values from 200
     * to 650 give 300 and 450. Locations are the dot views' top-left corners and only mean
     * something once the view is laid out.
     */
    public void measureDotBounds() {
        List<Integer> dotXList = new ArrayList<>();
        List<Integer> dotYList = new ArrayList<>();
        if (isValid(dotItems)) {
            for (int i = 0; i < dotItems.size(); i++) {
                View dotView = dotItems.get(i).getDotView();
                int[] location = new int[2];
                dotView.getLocationOnScreen(location);
                dotItems.get(i).setLocation(location);

                dotXList.add(location[0]);
                dotYList.add(location[1]);
            }

            // Guards Collections.max and min, which throw on an empty list.
            if (dotXList.size() > 0 && dotYList.size() > 0) {
                int xMaxMarker = Collections.max(dotXList);
                int xMinMarker = Collections.min(dotXList);

                int yMaxMarker = Collections.max(dotYList);
                int yMinMarker = Collections.min(dotYList);

                spanX = xMaxMarker - xMinMarker;
                spanY = yMaxMarker - yMinMarker;
            }
        }
    }

    /**
     * Screen top-left of the dot at position 4 (dotIndices value 16); stays {0, 0} when there are
     * fewer than five dots.
     */
    public int[] getAnchorLocation(){
        int[] location = new int[2];
        if (isValid(dotItems) && dotItems.size() > 4){
            DotItem item = dotItems.get(4);
            item.getDotView().getLocationOnScreen(location);
        }
        return location;
    }

    /**
     * Same bounding-box span as measureDotBounds but from live positions, returned as {width,
     * height}; the locals shadow the fields, so the cached spans and DotItem locations stay
     * untouched. With no dots it returns {0, 0}.
     */
    public int[] getDotSpan() {
        List<Integer> dotXList = new ArrayList<>();
        List<Integer> dotYList = new ArrayList<>();
        int spanX = 0, spanY = 0;
        if (isValid(dotItems)) {
            for (int i = 0; i < dotItems.size(); i++) {
                View dotView = dotItems.get(i).getDotView();
                int[] location = new int[2];
                dotView.getLocationOnScreen(location);
                dotXList.add(location[0]);
                dotYList.add(location[1]);
            }

            if (dotXList.size() > 0 && dotYList.size() > 0) {
                int xMaxMarker = Collections.max(dotXList);
                int xMinMarker = Collections.min(dotXList);


                int yMaxMarker = Collections.max(dotYList);
                int yMinMarker = Collections.min(dotYList);

                spanX = xMaxMarker - xMinMarker;
                spanY = yMaxMarker - yMinMarker;
            }
        }
        return new int[]{spanX, spanY};
    }

    /**
     * 判断有效的移动范围（以关键点为基准）
     * @param moveDisX  X偏移
     * @param moveDisY  Y偏移
     * @param container 容器位置信息
     * @return  是否超过边界
     */
    public boolean isMoveOutOfBounds(float moveDisX, float moveDisY, float scaleRatio, int[] container, int boundsRatio){
        // Checks every dot and returns true at the first one the move would carry too far; with no
        // dots it returns false. It reads the locations and spans stored by measureDotBounds, not
        // live positions, and spanX / 2 and spanY / 2 are integer divisions.
        for (int i = 0; i < dotItems.size(); i++) {
            int[] location = dotItems.get(i).getLocation();

            // Moving left: the allowance is the dot's distance from the container's left edge plus
            // half the face width; e.g. dot x 300, container x 50 and spanX 200 allow up to 350
            // pixels.
            if (moveDisX < 0) {
                if (Math.abs(moveDisX) > location[0] - container[0] + spanX / 2){
                    return true;
                }
            } else {
                // Moving right: the allowance is the scaled screen width minus |container[0]| and
                // the dot's x, plus half the face width.
                if (Math.abs(moveDisX) > DensityUtils.getScreenWidth() * scaleRatio - Math.abs(container[0]) - location[0] + spanX / 2){
                    return true;
                }
            }

            if (moveDisY < 0) {
                // boundsRatio * scaleRatio is used as a content height; when it is shorter than
                // the screen it is treated as vertically centred, with its top edge (screenHeight
                // - content) / 2 down. E.g. screen 2000, content 1000 * 1.5 = 1500, dot y 600 and
                // spanY 400 give an upward limit of 600 - 250 + 200 = 550.
                if (DensityUtils.getScreenHeight() > (boundsRatio * scaleRatio)) {
                    if (Math.abs(moveDisY) > location[1] - ((DensityUtils.getScreenHeight() - (boundsRatio * scaleRatio)) / 2.f) + spanY / 2){
                        return true;
                    }
                } else if (DensityUtils.getScreenHeight() <= (boundsRatio * scaleRatio)) {
                    if (Math.abs(moveDisY) > location[1]   + spanY / 2){
                        return true;
                    }
                }
            }else {
                if (DensityUtils.getScreenHeight() > (boundsRatio * scaleRatio)) {
                    // Moving down: the distance from the dot to the bottom of the centred content,
                    // plus half the face height; with the numbers above, 2000 - 600 - 250 + 200 =
                    // 1350.
                    if (Math.abs(moveDisY) > DensityUtils.getScreenHeight() - location[1] - ((DensityUtils.getScreenHeight() - (boundsRatio * scaleRatio)) / 2.f) + spanY / 2){
                        return true;
                    }
                } else if (DensityUtils.getScreenHeight() <= (boundsRatio * scaleRatio)) {
                    if (Math.abs(moveDisY) > DensityUtils.getScreenHeight() - location[1] + spanY / 2){
                        return true;
                    }
                }
            }

            if (i == 0) {
                Logger.catchInfo(logTag, "moveDisX=" + moveDisX + "location[0]=" + location[0] + "container[0]=" + container[0]);
            }
        }
        return false;
    }

    /**
     * Layout left edge plus translationX, so the lines follow a dot whether it was moved by
     * margins or by translation.
     */
    private float getDotCenterX(View view) {
        return view.getLeft() + view.getTranslationX() + dotOffsetX / 2;
    }

    private float getDotCenterY(View view) {
        return view.getTop() + view.getTranslationY() + dotOffsetY / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each feature below is drawn only when the list reaches its highest position, so a
        // shorter list gives a partial mask.
        if (!isValid(dotItems)) return;

        // Positions 0 to 8 form an open contour polyline, which needs nine dots.
        if (dotItems.size() > 8) {
            // 脸型轮廓
            contourPath.reset();
            contourPath.moveTo(getDotCenterX(dotItems.get(0).getDotView()), getDotCenterY(dotItems.get(0).getDotView()));
            for (int i = 1; i < 9; i++) {
                contourPath.lineTo(getDotCenterX(dotItems.get(i).getDotView()), getDotCenterY(dotItems.get(i).getDotView()));
            }
            canvas.drawPath(contourPath, contourPaint);
        }

        // Positions 9 to 11, an open three-point line.
        if (dotItems.size() > 11) {
            // 左眉毛
            leftBrowPath.reset();
            leftBrowPath.moveTo(getDotCenterX(dotItems.get(9).getDotView()), getDotCenterY(dotItems.get(9).getDotView()));
            for (int i = 10; i < 12; i++) {
                leftBrowPath.lineTo(getDotCenterX(dotItems.get(i).getDotView()), getDotCenterY(dotItems.get(i).getDotView()));
            }
            canvas.drawPath(leftBrowPath, leftBrowPaint);
        }

        // Positions 12 to 14, an open three-point line.
        if (dotItems.size() > 14) {
            // 右眉毛
            rightBrowPath.reset();
            rightBrowPath.moveTo(getDotCenterX(dotItems.get(12).getDotView()), getDotCenterY(dotItems.get(12).getDotView()));
            for (int i = 13; i < 15; i++) {
                rightBrowPath.lineTo(getDotCenterX(dotItems.get(i).getDotView()), getDotCenterY(dotItems.get(i).getDotView()));
            }
            canvas.drawPath(rightBrowPath, rightBrowPaint);
        }

        // Positions 15 to 18; close() adds the edge back to position 15, giving a four-sided
        // outline.
        if (dotItems.size() > 18) {
            // 鼻梁，形成闭合路径
            noseBridgePath.reset();
            noseBridgePath.moveTo(getDotCenterX(dotItems.get(15).getDotView()), getDotCenterY(dotItems.get(15).getDotView()));
            for (int i = 16; i < 19; i++) {
                noseBridgePath.lineTo(getDotCenterX(dotItems.get(i).getDotView()), getDotCenterY(dotItems.get(i).getDotView()));
            }
            noseBridgePath.close();
            canvas.drawPath(noseBridgePath, noseBridgePaint);
        }

        // Positions 19 to 22, closed the same way.
        if (dotItems.size() > 22) {
            // 左眼，形成闭合路径
            leftEyePath.reset();
            leftEyePath.moveTo(getDotCenterX(dotItems.get(19).getDotView()), getDotCenterY(dotItems.get(19).getDotView()));
            for (int i = 20; i < 23; i++) {
                leftEyePath.lineTo(getDotCenterX(dotItems.get(i).getDotView()), getDotCenterY(dotItems.get(i).getDotView()));
            }
            leftEyePath.close();
            canvas.drawPath(leftEyePath, leftEyePaint);
        }

        // Positions 23 to 26, closed the same way.
        if (dotItems.size() > 26) {
            // 右眼，形成闭合路径
            rightEyePath.reset();
            rightEyePath.moveTo(getDotCenterX(dotItems.get(23).getDotView()), getDotCenterY(dotItems.get(23).getDotView()));
            for (int i = 24; i < 27; i++) {
                rightEyePath.lineTo(getDotCenterX(dotItems.get(i).getDotView()), getDotCenterY(dotItems.get(i).getDotView()));
            }
            rightEyePath.close();
            canvas.drawPath(rightEyePath, rightEyePaint);
        }

        // Positions 27 to 30, closed; positions 27 and 29 are reused by the two paths below.
        if (dotItems.size() > 30) {
            // 嘴巴，形成闭合路径
            mouthPath.reset();
            mouthPath.moveTo(getDotCenterX(dotItems.get(27).getDotView()), getDotCenterY(dotItems.get(27).getDotView()));
            for (int i = 28; i < 31; i++) {
                mouthPath.lineTo(getDotCenterX(dotItems.get(i).getDotView()), getDotCenterY(dotItems.get(i).getDotView()));
            }
            mouthPath.close();
            canvas.drawPath(mouthPath, mouthPaint);
        }

        // 左鼻子
        leftNosePath.reset();
        // These two paths have no size check: one runs from position 27 to 31 to 29, the other
        // from 27 to 32 to 29, so onDraw relies on dotItems holding all 33 dots.
        leftNosePath.moveTo(getDotCenterX(dotItems.get(27).getDotView()), getDotCenterY(dotItems.get(27).getDotView()));
        leftNosePath.lineTo(getDotCenterX(dotItems.get(31).getDotView()), getDotCenterY(dotItems.get(31).getDotView()));
        leftNosePath.lineTo(getDotCenterX(dotItems.get(29).getDotView()), getDotCenterY(dotItems.get(29).getDotView()));
        canvas.drawPath(leftNosePath, leftNosePaint);

        // 右鼻子
        rightNosePath.reset();
        rightNosePath.moveTo(getDotCenterX(dotItems.get(27).getDotView()), getDotCenterY(dotItems.get(27).getDotView()));
        rightNosePath.lineTo(getDotCenterX(dotItems.get(32).getDotView()), getDotCenterY(dotItems.get(32).getDotView()));
        rightNosePath.lineTo(getDotCenterX(dotItems.get(29).getDotView()), getDotCenterY(dotItems.get(29).getDotView()));
        canvas.drawPath(rightNosePath, rightNosePaint);
    }
}
