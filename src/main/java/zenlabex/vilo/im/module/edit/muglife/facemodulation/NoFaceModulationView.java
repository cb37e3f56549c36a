/*
 * Places draggable dot views over a face image, one for each chosen slot of a 106-point landmark
 * layout, and draws white outlines that join them. initDots creates one dot child for each entry
 * of landmarkIndices, in the same order, so position i in dotItems pairs with landmarkIndices[i];
 * onDraw, uploadLandmarks and alignDotsTo all depend on that pairing. Dragging goes through
 * moveDot, which adds a clamped translation to one dot and redraws. resizeDots, resizeDotsByScale
 * and alignDotsTo fit dot size and margins to the current zoom, and uploadLandmarks turns the dot
 * positions back into 106 STPoints for FaceSession.
 */
package zenlabex.vilo.im.module.edit.muglife.facemodulation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensetime.stmobile.model.STPoint;

import java.util.ArrayList;
import java.util.List;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

/**
 * A dot's position has two parts: layout margins, which alignDotsTo sets, and view translation,
 * which dragging sets. Every position computed here adds the two together.
 */
public class NoFaceModulationView extends RelativeLayout {

    /**
     * Adding this instance's toString to the class name keeps log lines from different instances
     * of the view apart.
     */
    private final String logTag = getClass().getSimpleName() + this;
    private int viewWidth;
    private int viewHeight;
    /**
     * There is one paint for each outline group drawn in onDraw. init gives all of them the same
     * style through configurePaint.
     */
    private Paint paintJaw = new Paint();
    private Paint paintChin = new Paint();
    private Paint paintBrowLeft = new Paint();
    private Paint paintBrowRight = new Paint();
    private Paint paintEyeLeft = new Paint();
    private Paint paintEyeRight = new Paint();
    private Paint paintNoseBridge = new Paint();
    private Paint paintNoseLeft = new Paint();
    private Paint paintNoseRight = new Paint();

    /**
     * Each path is reused on every draw and reset before it is rebuilt, so no per-frame Path
     * objects are created.
     */
    private Path pathJaw = new Path();
    private Path pathChin = new Path();
    private Path pathBrowLeft = new Path();
    private Path pathBrowRight = new Path();
    private Path pathEyeLeft = new Path();
    private Path pathEyeRight = new Path();
    private Path pathNoseBridge = new Path();
    private Path pathNoseLeft = new Path();
    private Path pathNoseRight = new Path();

    /**
     * Holds the dots in landmarkIndices order; onDraw picks outline groups by position in this
     * list.
     */
    private List<DotItem> dotItems = new ArrayList<>();
    /**
     * Used for half-size centering in centerX/centerY and uploadLandmarks, and as the dot extent
     * when clamping drags.
     */
    private int dotWidth;
    private int dotHeight;

    DotActionListener listener;
    /**
     * 33 slot numbers into the 106-point layout. Their order sets the drawing groups: positions
     * 0-8, 9-11 and 12-14 are open lines, positions 15-18, 19-22, 23-26 and 27-30 are closed
     * loops, and positions 31 and 32 are joined to 27 and 29.
     */
    private Integer[] landmarkIndices = new Integer[]{0, 4, 8, 12, 16, 20, 24, 28, 32, 33, 35, 37, 38, 40, 42, 52, 73, 55, 72, 58, 76, 61, 75, 46, 82, 49, 83, 84, 87, 90, 93, 98, 102};

    int selectedIndex = 0;

    public NoFaceModulationView(Context context) {
        this(context, null);
    }

    public NoFaceModulationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoFaceModulationView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A ViewGroup skips onDraw by default. Without this call the outlines would never be
        // drawn.
        setWillNotDraw(false);
        // On API levels up to KITKAT_WATCH (20) the whole view is rendered in software rather than
        // by the hardware layer.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        init();
    }

    private void init() {
        // 初始化 绘制的画笔
        configurePaint(paintJaw);
        configurePaint(paintChin);
        configurePaint(paintBrowLeft);
        configurePaint(paintBrowRight);
        configurePaint(paintEyeLeft);
        configurePaint(paintEyeRight);
        configurePaint(paintNoseBridge);
        configurePaint(paintNoseLeft);
        configurePaint(paintNoseRight);

        //初始化 dot 关键点
        initDots();
    }

    /**
     * Gives a thin white anti-aliased outline line whose width scales with screen width.
     */
    private void configurePaint(Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(DensityUtils.scaleByScreenWidth(1.0f));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored so that the drag clamping in moveDotHorizontally/moveDotVertically knows the
        // view's extent.
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * 将当前关键点位置换算为106个landmark坐标并提交
     */
    public void uploadLandmarks() {
        // If dotItems is not valid, nothing is sent to FaceSession at all.
        List<STPoint> list = new ArrayList<>();
        if (CaldaRenUtil.isValid(dotItems)) {
            // Every one of the 106 slots gets a point. The inner loop finds the dot whose landmark
            // number equals i, relying on dotItems and landmarkIndices sharing the same order.
            for (int i = 0; i < 106; i++) {
                float x = 0;
                float y = 0;
                for (int j = 0; j < dotItems.size(); j++) {
                    if (landmarkIndices[j] == i) {
                        View view = dotItems.get(j).getDotView();
                        LayoutParams lp = (LayoutParams) view.getLayoutParams();
                        // The dot's centre from its margin is moved to face-relative coordinates
                        // and divided by the face scale. Then the drag translation and half a dot
                        // are added back to give the landmark coordinate.
                        final float xDifferFromLeft = lp.leftMargin + dotWidth * 1.0f / 2 - faceLeft - offsetX;
                        x = xDifferFromLeft / scaleX + view.getTranslationX() + dotWidth * 1.0f / 2;
                        final float yDifferFromTop = lp.topMargin + dotHeight * 1.0f / 2 - faceTop - offsetY;
                        y = yDifferFromTop / scaleY + view.getTranslationY() + dotWidth * 1.0f / 2;
                    }
                }
                // The 73 slots with no matching dot are added as (0, 0), so the list always has
                // 106 entries in slot order.
                list.add(new STPoint(x, y));
            }

            FaceSession.getInstance().setPoints(list);
        }
    }

    /**
     * Clears each dot's stored state through DotItem.clear, then invalidates so the outlines are
     * redrawn.
     */
    public void resetDots() {
        if (CaldaRenUtil.isValid(dotItems)) {
            for (int i = 0; i < dotItems.size(); i++) {
                dotItems.get(i).clear();
            }
        }
        invalidate();
    }

    /**
     * Creates one inflated dot per landmark entry, adds each as a child of this layout and gives
     * it a base size of 6 screen-width-scaled units, which highlightDot and the resize methods
     * later change.
     */
    private void initDots() {
        if (CaldaRenUtil.isValid(landmarkIndices)) {
            for (int i = 0; i < landmarkIndices.length; i++) {
                DotItem dotItem = new DotItem();
                dotItem.setDotIndex(landmarkIndices[i]);
                dotItem.setDotCurrentHeight(DensityUtils.scaleByScreenWidth(6.0f));
                dotItem.setDotCurrentWidth(DensityUtils.scaleByScreenWidth(6.0f));
                View child = View.inflate(getContext(), R.layout.no_face_modulation_dot_view, null);
                final ImageView imageView = (ImageView) child.findViewById(R.id.iv_dot);
                LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
                // Each dot has its own touch listener that holds this view and its DotItem, so
                // drag events can be sent back to moveDot for that dot.
                child.setOnTouchListener(new NoFaceDotTouchListener(this, dotItem, child));
                dotItem.setDotView(child);
                dotItem.setDotImageView(imageView);
                dotItems.add(dotItem);
                addView(child);
            }
        }
    }

    /**
     * Shows the dot whose landmark number matches with the red drawable at twice its current size.
     * Every other dot gets the normal drawable at its current size, so earlier highlights are
     * undone in the same pass.
     */
    void highlightDot(int landmarkIndex) {
        if (CaldaRenUtil.isValid(dotItems)) {
            for (int i = 0; i < dotItems.size(); i++) {
                ImageView imageView = dotItems.get(i).getDotImageView();
                LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
                // 设置选中状态
                if (landmarkIndex == dotItems.get(i).getDotIndex()) {
                    imageView.setImageResource(R.drawable.face_dot_circle_red);
                    lp.width = dotItems.get(i).getmDotCurrentWidth() * 2;
                    lp.height = dotItems.get(i).getmDotCurrentHeight() * 2;
                } else {
                    imageView.setImageResource(R.drawable.face_dot_circle);
                    lp.width = dotItems.get(i).getmDotCurrentWidth();
                    lp.height = dotItems.get(i).getmDotCurrentHeight();
                }
                imageView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Horizontal and vertical moves are measured from the touch-down point stored on the DotItem.
     * The invalidate makes onDraw rejoin the outlines at the dot's new centre.
     */
    public void moveDot(MotionEvent event, DotItem dotItem) {
        moveDotHorizontally(event, dotItem, dotItem.getDotDownX());
        moveDotVertically(event, dotItem, dotItem.getDotDownY());
        invalidate();
    }

    /**
     * Ratio between on-screen pixels and this view's own units. Finger movement is divided by it,
     * so a dot follows the finger when the view is zoomed.
     */
    private float displayScale = 1.0f;

    public void setDisplayScale(float displayScale) {
        this.displayScale = displayScale;
    }

    /**
     * The new translation is the last committed translation plus the finger's raw-X delta over
     * displayScale, kept so the dot's left edge stays within
     * faceLeft..viewWidth+faceLeft-dotWidth. Example: with left 100, faceLeft 0, viewWidth 500,
     * dotWidth 12, last 0 and displayScale 2, a delta of 60 gives 30 and a left edge of 130, which
     * is kept. A delta of 900 gives 450 and a left edge of 550, which is clamped to a translation
     * of 388.
     */
    private void moveDotHorizontally(MotionEvent event, DotItem dotItem, float touchDownX) {
        dotItem.setDotDelatDisX(event.getRawX() - touchDownX);
        Logger.catchInfo(logTag, "dotItem.getDotView().getScaleX()=" + dotItem.getDotView().getScaleX());
        float translationX = (event.getRawX() - touchDownX) / displayScale;
        translationX = dotItem.getDotLastTranslateX() + translationX;

        if (dotItem.getDotView().getLeft() + translationX <= faceLeft) {
            translationX = faceLeft - dotItem.getDotView().getLeft();
        } else if (dotItem.getDotView().getLeft() + translationX >= viewWidth + faceLeft - dotWidth) {
            translationX = viewWidth + faceLeft - dotWidth - dotItem.getDotView().getLeft();
        }

        dotItem.getDotView().setTranslationX(translationX);
    }

    /**
     * Same as the horizontal case but uses raw Y, top, faceTop, viewHeight and dotHeight.
     */
    private void moveDotVertically(MotionEvent event, DotItem dotItem, float touchDownY) {
        dotItem.setDotDelatDisY(event.getRawY() - touchDownY);

        float translationY = (event.getRawY() - touchDownY) / displayScale;
        translationY = dotItem.getDotLastTransLateY() + translationY;

        if (dotItem.getDotView().getTop() + translationY <= faceTop) {
            translationY = faceTop - dotItem.getDotView().getTop();
        } else if (dotItem.getDotView().getTop() + translationY >= viewHeight + faceTop - dotHeight) {
            translationY = viewHeight + faceTop - dotHeight - dotItem.getDotView().getTop();
        }

        dotItem.getDotView().setTranslationY(translationY);
    }

    /**
     * dotWidth / 2 is integer division, so an odd width drops half a pixel.
     */
    private float centerX(View child) {
        return child.getLeft() + child.getTranslationX() + dotWidth / 2;
    }

    private float centerY(View child) {
        return child.getTop() + child.getTranslationY() + dotHeight / 2;
    }

    /**
     * Used as the face area's origin, offset and scale when uploadLandmarks converts dot
     * positions, and faceLeft/faceTop also shift the drag clamping bounds.
     */
    private float faceLeft;
    private float faceTop;
    private float offsetX;
    private float offsetY;
    private float scaleX;
    private float scaleY;

    /**
     * Each group is drawn only when dotItems is long enough to hold that group's last position, so
     * a short list draws only the groups it fully covers.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (CaldaRenUtil.isValid(dotItems)) {
            // 依次连接各组关键点绘制轮廓
            if (dotItems.size() > 8) {
                pathJaw.reset();
                pathJaw.moveTo(centerX(dotItems.get(0).getDotView()), centerY(dotItems.get(0).getDotView()));

                for (int i = 1; i < 9; i++) {
                    pathJaw.lineTo(centerX(dotItems.get(i).getDotView()), centerY(dotItems.get(i).getDotView()));
                }
                canvas.drawPath(pathJaw, paintJaw);
            }

            if (dotItems.size() > 11) {
                pathChin.reset();
                pathChin.moveTo(centerX(dotItems.get(9).getDotView()), centerY(dotItems.get(9).getDotView()));

                for (int i = 10; i < 12; i++) {
                    pathChin.lineTo(centerX(dotItems.get(i).getDotView()), centerY(dotItems.get(i).getDotView()));
                }
                canvas.drawPath(pathChin, paintChin);
            }

            if (dotItems.size() > 14) {
                pathBrowLeft.reset();
                pathBrowLeft.moveTo(centerX(dotItems.get(12).getDotView()), centerY(dotItems.get(12).getDotView()));

                for (int i = 13; i < 15; i++) {
                    pathBrowLeft.lineTo(centerX(dotItems.get(i).getDotView()), centerY(dotItems.get(i).getDotView()));
                }
                canvas.drawPath(pathBrowLeft, paintBrowLeft);
            }

            if (dotItems.size() > 18) {
                pathBrowRight.reset();
                pathBrowRight.moveTo(centerX(dotItems.get(15).getDotView()), centerY(dotItems.get(15).getDotView()));

                for (int i = 16; i < 19; i++) {
                    pathBrowRight.lineTo(centerX(dotItems.get(i).getDotView()), centerY(dotItems.get(i).getDotView()));
                }
                // close() adds a segment from position 18 back to 15, turning the four dots into a
                // loop; the three-dot groups above stay open.
                pathBrowRight.close();                        // 闭合
                canvas.drawPath(pathBrowRight, paintBrowRight);
            }

            if (dotItems.size() > 22) {
                pathEyeLeft.reset();
                pathEyeLeft.moveTo(centerX(dotItems.get(19).getDotView()), centerY(dotItems.get(19).getDotView()));

                for (int i = 20; i < 23; i++) {
                    pathEyeLeft.lineTo(centerX(dotItems.get(i).getDotView()), centerY(dotItems.get(i).getDotView()));
                }
                pathEyeLeft.close();                                            // 闭合
                canvas.drawPath(pathEyeLeft, paintEyeLeft);
            }

            if (dotItems.size() > 26) {
                pathEyeRight.reset();
                pathEyeRight.moveTo(centerX(dotItems.get(23).getDotView()), centerY(dotItems.get(23).getDotView()));

                for (int i = 24; i < 27; i++) {
                    pathEyeRight.lineTo(centerX(dotItems.get(i).getDotView()), centerY(dotItems.get(i).getDotView()));
                }
                pathEyeRight.close();                        // 闭合
                canvas.drawPath(pathEyeRight, paintEyeRight);
            }

            if (dotItems.size() > 30) {
                pathNoseBridge.reset();
                pathNoseBridge.moveTo(centerX(dotItems.get(27).getDotView()), centerY(dotItems.get(27).getDotView()));

                for (int i = 28; i < 31; i++) {
                    pathNoseBridge.lineTo(centerX(dotItems.get(i).getDotView()), centerY(dotItems.get(i).getDotView()));
                }
                pathNoseBridge.close();                        // 闭合
                canvas.drawPath(pathNoseBridge, paintNoseBridge);
            }

            // Joins positions 27, 31 and 29 (landmarks 84, 98 and 90), and the next path joins 27,
            // 32 and 29. Unlike the groups above, these two need all 33 dots and have no size
            // check.
            pathNoseLeft.reset();
            pathNoseLeft.moveTo(centerX(dotItems.get(27).getDotView()), centerY(dotItems.get(27).getDotView()));
            pathNoseLeft.lineTo(centerX(dotItems.get(31).getDotView()), centerY(dotItems.get(31).getDotView()));
            pathNoseLeft.lineTo(centerX(dotItems.get(29).getDotView()), centerY(dotItems.get(29).getDotView()));
            canvas.drawPath(pathNoseLeft, paintNoseLeft);

            pathNoseRight.reset();
            pathNoseRight.moveTo(centerX(dotItems.get(27).getDotView()), centerY(dotItems.get(27).getDotView()));
            pathNoseRight.lineTo(centerX(dotItems.get(32).getDotView()), centerY(dotItems.get(32).getDotView()));
            pathNoseRight.lineTo(centerX(dotItems.get(29).getDotView()), centerY(dotItems.get(29).getDotView()));
            canvas.drawPath(pathNoseRight, paintNoseRight);
        }
    }

    /**
     * 按预览缩放和图片缩放重新设置关键点大小
     *
     * @param previewScale 预览缩放
     * @param cellScale    图片缩放
     */
    public void resizeDots(final float previewScale, final float cellScale) {
        if (CaldaRenUtil.isValid(dotItems)) {
            for (int i = 0; i < dotItems.size(); i++) {
                View view = dotItems.get(i).getDotView();
                ImageView imageView = dotItems.get(i).getDotImageView();

                if (CaldaRenUtil.isValid(view) && CaldaRenUtil.isValid(imageView)) {
                    LayoutParams lp = (LayoutParams) imageView.getLayoutParams();

                    // Algebraically this is the base size divided by cellScale. For example, a
                    // base of 18 with previewScale 2 and cellScale 1.5 gives 18 / 2 * 1.333, which
                    // is 12 after truncation.
                    lp.width = (int) (DensityUtils.scaleByScreenWidth(6.0f) * 1.0f / previewScale * (previewScale / cellScale));
                    lp.height = lp.width;

                    Logger.catchInfo(logTag, "scale=" + previewScale + "imgScale=" + cellScale + "lp.width=" + lp.width);

                    imageView.setLayoutParams(lp);

                    // The new size is stored so that highlightDot doubles from it and does not go
                    // back to the initial size.
                    dotItems.get(i).setDotCurrentHeight(lp.height);
                    dotItems.get(i).setDotCurrentWidth(lp.width);
                }
            }
        }
        invalidate();
    }

    /**
     * Like resizeDots, but sizes each dot by a single scale factor.
     */
    public void resizeDotsByScale(final float scale) {
        if (CaldaRenUtil.isValid(dotItems)) {
            for (int i = 0; i < dotItems.size(); i++) {
                View view = dotItems.get(i).getDotView();
                ImageView imageView = dotItems.get(i).getDotImageView();

                if (CaldaRenUtil.isValid(view) && CaldaRenUtil.isValid(imageView)) {
                    LayoutParams lp = (LayoutParams) imageView.getLayoutParams();

                    // For example, a base of 18 with scale 1.5 gives a width of 12. The cast
                    // truncates, so 18 with scale 4 gives 4, not 4.5.
                    lp.width = (int) (DensityUtils.scaleByScreenWidth(6.0f) * 1.0f / scale);
                    lp.height = lp.width;

                    Logger.catchInfo(logTag, "scale=" + scale + "lp.width=" + lp.width);

                    imageView.setLayoutParams(lp);

                    dotItems.get(i).setDotCurrentHeight(lp.height);
                    dotItems.get(i).setDotCurrentWidth(lp.width);
                }
            }
        }
        invalidate();
    }

    /**
     * Does nothing when the two lists differ in length. Dots are matched by position, so list must
     * follow the same landmark order.
     */
    public void alignDotsTo(List<DotItem> list, final float previewScale, final float cellScale, int[] offset) {
        if (CaldaRenUtil.isValid(dotItems) && CaldaRenUtil.isValid(list) && dotItems.size() == list.size()) {
            for (int i = 0; i < dotItems.size(); i++) {
                View dotView = list.get(i).getDotView();
                int[] point = new int[2];
                dotView.getLocationOnScreen(point);

                View view = dotItems.get(i).getDotView();

                if (CaldaRenUtil.isValid(view)) {
                    LayoutParams lp = (LayoutParams) view.getLayoutParams();
                    // The correction grows with the gap between previewScale and cellScale; with a
                    // base of 18, previewScale 2.5 and cellScale 2 it adds 9.
                    float redCircleOffset = DensityUtils.scaleByScreenWidth(6.0f) * (previewScale - cellScale);
                    // Screen location minus the offset origin, in image units, plus the
                    // correction, minus the current translation, so that margin plus translation
                    // lands on the target. For example, with point 300, offset 60, cellScale 2,
                    // correction 9 and translation 10, the result is 120 + 9 - 10 = 119.
                    lp.leftMargin = (int) ((point[0] - offset[0]) * 1.0f / cellScale + redCircleOffset - view.getTranslationX());
                    lp.topMargin = (int) ((point[1] - offset[1]) / cellScale + redCircleOffset - view.getTranslationY());
                    Logger.catchInfo(logTag, "leftMargin=" + lp.leftMargin + "point[1]=" + point[1] * 1.0f/cellScale + "imgScale=" + cellScale + "view.getTranslationX()=" + view.getTranslationX() + "view.getTranslationY()=" + view.getTranslationY());

                    view.setLayoutParams(lp);
                    // Each dot that gets a valid position is made visible here.
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        invalidate();
    }

    /**
     * Returns the live list itself, so changes made by the caller change the dots this view draws
     * and uploads.
     */
    public List<DotItem> getDotItems() {
        return dotItems;
    }

    /**
     * Only stores the value; nothing in this class reads it.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * The two setters below always keep these flags opposite to each other.
     */
    boolean touchEnabled = true;
    private boolean touchLocked = false;

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
        this.touchLocked = !touchEnabled;
    }

    public void setTouchLocked(boolean touchLocked) {
        this.touchLocked = touchLocked;
        this.touchEnabled = !touchLocked;
    }

    /**
     * Stored in the package-visible field so code in this package can report dot actions through
     * it.
     */
    public void setListener(DotActionListener dotActionListener) {
        listener = dotActionListener;
    }
}
