/*
 * Lays out one small draggable dot per tracked face landmark over a displayed face image and draws
 * white outlines through the dot centres. setFacePoints must run after layout: it fits the image
 * into the view, fixes the scale, origin and region that the other methods share, and places each
 * dot by its layout margins. onDotDrag moves a dot only through its translation, clamped to the
 * image region, with finger motion divided by the zoom factor from setScale. collectPoints maps
 * every dot back into image pixels and hands a 106-point list to FaceSession, while the scaling
 * and align methods resize dots or copy another view's dot positions.
 */
package zenlabex.vilo.im.module.edit.muglife.facemodulation;

import android.content.Context;
import android.graphics.Canvas;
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

public class FaceModulationView extends RelativeLayout {

    /**
     * Appends this instance's toString, so log lines from two views can be told apart.
     */
    private final String logTag = getClass().getSimpleName() + this;

    private Paint faceContourPaint, leftEyebrowPaint, rightEyebrowPaint, leftEyePaint, rightEyePaint,
            spareStrokePaint, noseBridgePaint, noseBottomPaint, outerLipPaint, innerLipPaint, lipOverlayPaint;
    private Path faceContourPath, leftEyebrowPath, rightEyebrowPath, leftEyePath, rightEyePath, spareTrackPath,
            noseBridgePath, noseBottomPath, outerLipPath, innerLipPath, lipOverlayPath;
    /**
     * Position i holds the dot for landmark landmarkIndices[i]; collectPoints, setFacePoints and
     * the fixed index ranges in onDraw all rely on that order.
     */
    private List<DotItem> dotItems;

    /**
     * Set only by setFacePoints and zero until then; collectPoints divides by scaleX, so it needs
     * setFacePoints to have run first.
     */
    private float scaleX, scaleY;
    private float originX, originY;
    int regionWidth, regionHeight;
    private int dotWidth, dotHeight;

    //dot索引
    private Integer[] landmarkIndices = new Integer[]{0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20,
            22, 24, 26, 28, 30, 32, 33, 34, 35, 36, 37, 67, 66, 65, 64, 38, 39, 40, 41, 42, 71,
            70, 69, 68, 52, 53, 72, 54, 55, 56, 73, 57, 58, 59, 75, 60, 61, 62, 76, 63, 43, 44,
            45, 46, 78, 80, 82, 47, 48, 49, 50, 51, 83, 81, 79,
            84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103};

    int selectedIndex = 0;

    boolean interactive = true;
    DotPressListener listener;

    private boolean locked = false;
    /**
     * Divisor applied to finger movement while dragging; only setScale changes it, and reset puts
     * it back to 1.
     */
    private float scale = 1.0f;

    public FaceModulationView(Context context) {
        this(context, null);
    }

    public FaceModulationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceModulationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default; without this call, no outlines would be drawn.
        setWillNotDraw(false);

        // Renders this view in software on API 20 and older.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        init();
    }

    private void init() {
        faceContourPaint = new Paint();
        leftEyebrowPaint = new Paint();
        rightEyebrowPaint = new Paint();
        leftEyePaint = new Paint();
        rightEyePaint = new Paint();
        spareStrokePaint = new Paint();
        noseBridgePaint = new Paint();
        noseBottomPaint = new Paint();
        outerLipPaint = new Paint();
        innerLipPaint = new Paint();
        lipOverlayPaint = new Paint();

        setupPaint(faceContourPaint);
        setupPaint(leftEyebrowPaint);
        setupPaint(rightEyebrowPaint);
        setupPaint(leftEyePaint);
        setupPaint(rightEyePaint);
        setupPaint(spareStrokePaint);
        setupPaint(noseBridgePaint);
        setupPaint(noseBottomPaint);
        setupPaint(outerLipPaint);
        setupPaint(innerLipPaint);
        setupPaint(lipOverlayPaint);

        faceContourPath = new Path();
        leftEyebrowPath = new Path();
        rightEyebrowPath = new Path();
        leftEyePath = new Path();
        rightEyePath = new Path();
        spareTrackPath = new Path();
        noseBridgePath = new Path();
        noseBottomPath = new Path();
        outerLipPath = new Path();
        innerLipPath = new Path();
        lipOverlayPath = new Path();

        // The list must exist before createDots, which adds to it.
        dotItems = new ArrayList<>();

        createDots();
    }

    /**
     * All eleven paints get the same white, 1 dp, antialiased stroke, so every outline looks the
     * same.
     */
    private void setupPaint(Paint p) {
        p.setStyle(Paint.Style.STROKE);
        p.setColor(0xFFFFFFFF);
        p.setStrokeWidth(DensityUtils.dpToPx(1f));
        p.setAntiAlias(true);
    }

    /**
     * Margins are left alone, so each dot goes back to the spot set by the last setFacePoints or
     * alignDotsTo call, at its 6 dp size.
     */
    public void reset() {
        if (CaldaRenUtil.isValid(dotItems)) {
            for (int i = 0; i < dotItems.size(); i++) {
                DotItem dotItem = dotItems.get(i);
                dotItem.clear();
            }
        }
        scale = 1;

        invalidate();
    }

    /**
     * For each landmark i from 0 to 105, looks for the dot holding that index; landmarks with no
     * dot are sent as (0, 0). The dot centre in view pixels, translation included, is moved to
     * origin and divided by scaleX/scaleY.
     */
    public void collectPoints() {

        // 将当前的点形成的106个点传递给nativeFaceDetector
        List<STPoint> currentPoints = new ArrayList<>();
        // With the 86 dots, the 20 landmarks that have none are the odd contour points 1 to 31,
        // plus 74, 77, 104 and 105.
        for (int i = 0; i < 106; i++) {
            float pointX = 0;
            float pointY = 0;
            if (CaldaRenUtil.isValid(dotItems)) {
                // There is no break, but landmark numbers in landmarkIndices are unique, so at
                // most one dot matches.
                for (int j = 0; j < dotItems.size(); j++) {
                    if (landmarkIndices[j] == i) {
                        View view = dotItems.get(j).getDotView();
                        RelativeLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
                        // The dot centre comes from the margin plus translation rather than
                        // getLeft, so it holds before the next layout pass. For example, margin
                        // 531, translation 0, dotWidth 18, origin 0 and scale 1.08 give (531 + 9)
                        // / 1.08 = 500. Because setFacePoints truncates margins to int, the result
                        // can be off by less than 1/scaleX image pixels.
                        pointX = (lp.leftMargin + view.getTranslationX() + dotWidth * 1.0f / 2 - originX) / scaleX;
                        pointY = (lp.topMargin + view.getTranslationY() + dotHeight * 1.0f / 2 - originY) / scaleY;
                    }
                }
            }
            currentPoints.add(new STPoint(pointX, pointY));
        }
        // Hands the list to FaceSession's shared instance.
        FaceSession.getInstance().setPoints(currentPoints);
    }

    /**
     * Puts each dot on its landmark. The points are in the pixels of an image of imageWidth x
     * imageHeight that this view, once laid out, shows centred at the largest scale that fits; dots
     * then stay inside that image while dragged, and collectPoints maps them back to its pixels.
     */
    public void setFacePoints(STPoint[] points, int imageWidth, int imageHeight) {
        // Uses the largest scale at which the whole image fits. This needs the view to be laid
        // out, since a zero width gives a scale of zero. A 1000x1000 image in a 1080x1920 view
        // gets min(1.08, 1.92) = 1.08.
        scaleX = Math.min(getWidth() * 1.0f / imageWidth, getHeight() * 1.0f / imageHeight);
        scaleY = scaleX;
        regionWidth = (int) (imageWidth * scaleX);
        regionHeight = (int) (imageHeight * scaleY);
        // The image is centred. Continuing the example, the region is 1080x1080, so originX = 0
        // and originY = (1920 - 1080) / 2 = 420.
        originX = (getWidth() - regionWidth) / 2.0f;
        originY = (getHeight() - regionHeight) / 2.0f;
        dotWidth = DensityUtils.dpToPx(6f);
        dotHeight = dotWidth;
        // Indexes points by landmark number, so the array must reach index 103, the largest in
        // landmarkIndices.
        for (int i = 0; i < dotItems.size(); i++) {
            STPoint point = points[landmarkIndices[i]];
            View dot = dotItems.get(i).getDotView();
            RelativeLayout.LayoutParams lp = (LayoutParams) dot.getLayoutParams();
            // Offsets by half the dot, so the dot centre sits on the point. For point (500, 500)
            // with 18-pixel dots: left = 0 + 540 - 9 = 531 and top = 420 + 540 - 9 = 951.
            lp.leftMargin = (int) (originX + point.getX() * scaleX - dotWidth / 2.0f);
            lp.topMargin = (int) (originY + point.getY() * scaleY - dotHeight / 2.0f);
            dot.setLayoutParams(lp);
        }
        invalidate();
    }

    private void createDots() {

        // Builds the dots in landmarkIndices order, which fixes the position-to-landmark mapping
        // the other methods use. Each dot gets its own DotTouchListener, built from this view, the
        // item and the inflated view.
        if (CaldaRenUtil.isValid(landmarkIndices)) {
            for (int i = 0; i < landmarkIndices.length; i++) {

                DotItem dotItem = new DotItem();
                dotItem.setDotIndex(landmarkIndices[i]);
                dotItem.setDotCurrentHeight(DensityUtils.dpToPx(6f));
                dotItem.setDotCurrentWidth(DensityUtils.dpToPx(6f));

                //蒙层的点
                View theDot = View.inflate(getContext(), R.layout.no_face_modulation_dot_view, null);
                final ImageView mCurrentDot = (ImageView) theDot.findViewById(R.id.iv_dot);

                theDot.setOnTouchListener(new DotTouchListener(this,dotItem,theDot));

                dotItem.setDotView(theDot);
                dotItem.setDotImageView(mCurrentDot);
                dotItems.add(dotItem);
                // Added with no position; its margins come later from setFacePoints or
                // alignDotsTo.
                this.addView(theDot);
            }

        }
    }

    /**
     * Takes a landmark number, not a list position. Every other dot goes back to the normal
     * drawable and size, so only one dot is highlighted at a time. The highlighted size is double
     * the item's current size, for example 18 px becomes 36 px, so it follows applyScale and
     * applyScaleWithImage.
     */
    void highlightDot(int dotIndex) {
        //点击后点放大高亮
        if (CaldaRenUtil.isValid(dotItems)) {
            for (int i = 0; i < dotItems.size(); i++) {
                ImageView imageView = dotItems.get(i).getDotImageView();
                RelativeLayout.LayoutParams params = (LayoutParams) imageView.getLayoutParams();
                if (dotIndex == dotItems.get(i).getDotIndex()) {
                    imageView.setImageResource(R.drawable.face_dot_circle_red);
                    params.width = dotItems.get(i).getmDotCurrentWidth() * 2;
                    params.height = dotItems.get(i).getmDotCurrentHeight() * 2;
                } else {
                    imageView.setImageResource(R.drawable.face_dot_circle);
                    params.width = dotItems.get(i).getmDotCurrentWidth();
                    params.height = dotItems.get(i).getmDotCurrentHeight();
                }
                imageView.setLayoutParams(params);
            }
        }
    }

    /**
     * Applies X and Y separately, so each axis is clamped on its own, then redraws the outlines,
     * which follow the dot centres.
     */
    @SuppressWarnings("NewApi")
    public void onDotDrag(MotionEvent event, DotItem currentItem) {
        dragDotX(event, currentItem, currentItem.getDotDownX());

        dragDotY(event, currentItem, currentItem.getDotDownY());

        invalidate();
    }

    /**
     * The translation is the finger offset divided by scale, plus the last stored translation,
     * clamped so the dot's left edge stays between originX and originX + regionWidth - dotWidth.
     * For example, with left 531, down 600, current raw X 1200, scale 1 and region 0 to 1080 with
     * 18-pixel dots, 531 + 600 = 1131 passes 1062, so the translation becomes 1062 - 531 = 531.
     */
    private void dragDotX(MotionEvent event, DotItem currentItem, float mDotDownX) {

        // Stored raw, not divided by scale, unlike the translation computed below.
        currentItem.setDotDelatDisX(event.getRawX() - mDotDownX);

        Logger.catchInfo(logTag, "dotItem.getDotView().getScaleX()=" + currentItem.getDotView().getScaleX());
        float dotViewX = ((event.getRawX() - mDotDownX) / scale) + currentItem.getDotLastTranslateX();
        //原控制点在初始位置 ， 现在已经到新位置
        if (currentItem.getDotView().getLeft() + dotViewX <= originX) {
            dotViewX = originX - currentItem.getDotView().getLeft();
        } else if (currentItem.getDotView().getLeft() + dotViewX >= originX + regionWidth - dotWidth) {
            dotViewX = originX + regionWidth - dotWidth - currentItem.getDotView().getLeft();
        }
        currentItem.getDotView().setTranslationX(dotViewX);
    }

    /**
     * Same rule as dragDotX, applied vertically with getTop, originY and regionHeight.
     */
    private void dragDotY(MotionEvent event, DotItem currentItem, float mDotDownY) {
        currentItem.setDotDelatDisY(event.getRawY() - mDotDownY);
        float dotViewY = ((event.getRawY() - mDotDownY)
                / scale) + currentItem.getDotLastTransLateY();
        if (currentItem.getDotView().getTop() + dotViewY <= originY) {
            dotViewY = originY - currentItem.getDotView().getTop();
        } else if (currentItem.getDotView().getTop() + dotViewY >= regionHeight + originY - dotHeight) {
            dotViewY = regionHeight + originY - dotHeight - currentItem.getDotView().getTop();
        }
        currentItem.getDotView().setTranslationY(dotViewY);
    }

    /**
     * dotWidth / 2 is integer division, so with an odd width this centre is half a pixel short of
     * the float half used in collectPoints (17 gives 8, not 8.5).
     */
    private float centerX(View view) {
        return view.getLeft() + view.getTranslationX() + dotWidth / 2;
    }

    private float centerY(View view) {
        return view.getTop() + view.getTranslationY() + dotHeight / 2;
    }

    /**
     * Traces fixed position ranges of dotItems: 0 to 16 contour (open), 17 to 25 and 26 to 34
     * eyebrows, 35 to 42 and 43 to 50 eyes (closed), 51 to 54 nose bridge, 55 to 65 nose bottom,
     * 66 to 77 outer lip (closed), and 78 to 85 inner lip. Each size check ensures the highest
     * position a segment reads exists.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (CaldaRenUtil.isValid(dotItems)) {
            if (dotItems.size() > 16) {
                faceContourPath.reset();
                faceContourPath.moveTo(centerX(dotItems.get(0).getDotView()), centerY(dotItems.get(0).getDotView()));
                for (int i = 1; i < 17; i++) {
                    faceContourPath.lineTo(centerX(dotItems.get(i).getDotView()), centerY(dotItems.get(i).getDotView()));
                }
                canvas.drawPath(faceContourPath, faceContourPaint);
            }
            if (dotItems.size() > 25) {
                leftEyebrowPath.reset();
                leftEyebrowPath.moveTo(centerX(dotItems.get(17).getDotView()), centerY(dotItems.get(17).getDotView()));
                for (int i = 18; i < 26; i++) {
                    leftEyebrowPath.lineTo(centerX(dotItems.get(i).getDotView()), centerY(dotItems.get(i).getDotView()));
                }
                leftEyebrowPath.close();
                canvas.drawPath(leftEyebrowPath, leftEyebrowPaint);
            }
            if (dotItems.size() > 34) {
                rightEyebrowPath.reset();
                rightEyebrowPath.moveTo(centerX(dotItems.get(26).getDotView()), centerY(dotItems.get(26).getDotView()));
                for (int i = 27; i < 35; i++) {
                    rightEyebrowPath.lineTo(centerX(dotItems.get(i).getDotView()), centerY(dotItems.get(i).getDotView()));
                }
                rightEyebrowPath.close();
                canvas.drawPath(rightEyebrowPath, rightEyebrowPaint);
            }
            if (dotItems.size() > 42) {
                leftEyePath.reset();
                leftEyePath.moveTo(centerX(dotItems.get(35).getDotView()), centerY(dotItems.get(35).getDotView()));
                for (int i = 36; i < 43; i++) {
                    leftEyePath.lineTo(centerX(dotItems.get(i).getDotView()), centerY(dotItems.get(i).getDotView()));
                }
                leftEyePath.close();
                canvas.drawPath(leftEyePath, leftEyePaint);
            }
            if (dotItems.size() > 50) {
                rightEyePath.reset();
                rightEyePath.moveTo(centerX(dotItems.get(43).getDotView()), centerY(dotItems.get(43).getDotView()));
                for (int i = 44; i < 51; i++) {
                    rightEyePath.lineTo(centerX(dotItems.get(i).getDotView()), centerY(dotItems.get(i).getDotView()));
                }
                rightEyePath.close();
                canvas.drawPath(rightEyePath, rightEyePaint);
            }
            if (dotItems.size() > 54) {
                noseBridgePath.reset();
                noseBridgePath.moveTo(centerX(dotItems.get(51).getDotView()), centerY(dotItems.get(51).getDotView()));
                for (int i = 52; i < 55; i++) {
                    noseBridgePath.lineTo(centerX(dotItems.get(i).getDotView()), centerY(dotItems.get(i).getDotView()));
                }
                canvas.drawPath(noseBridgePath, noseBridgePaint);
            }
            if (dotItems.size() > 65) {
                noseBottomPath.reset();
                noseBottomPath.moveTo(centerX(dotItems.get(55).getDotView()), centerY(dotItems.get(55).getDotView()));
                for (int i = 56; i < 66; i++) {
                    noseBottomPath.lineTo(centerX(dotItems.get(i).getDotView()), centerY(dotItems.get(i).getDotView()));
                }
                canvas.drawPath(noseBottomPath, noseBottomPaint);
            }
            if (dotItems.size() > 77) {
                outerLipPath.reset();
                outerLipPath.moveTo(centerX(dotItems.get(66).getDotView()), centerY(dotItems.get(66).getDotView()));
                for (int i = 67; i < 78; i++) {
                    outerLipPath.lineTo(centerX(dotItems.get(i).getDotView()), centerY(dotItems.get(i).getDotView()));
                }
                outerLipPath.close();
                canvas.drawPath(outerLipPath, outerLipPaint);
            }
            // Runs from the mouth corner at position 66, through positions 78 to 82, to the other
            // corner at position 72, drawing one half of the inner lip.
            if (dotItems.size() > 82) {
                innerLipPath.reset();
                innerLipPath.moveTo(centerX(dotItems.get(66).getDotView()), centerY(dotItems.get(66).getDotView()));
                innerLipPath.lineTo(centerX(dotItems.get(78).getDotView()), centerY(dotItems.get(78).getDotView()));
                for (int i = 79; i < 83; i++) {
                    innerLipPath.lineTo(centerX(dotItems.get(i).getDotView()), centerY(dotItems.get(i).getDotView()));
                }
                innerLipPath.lineTo(centerX(dotItems.get(72).getDotView()), centerY(dotItems.get(72).getDotView()));
                canvas.drawPath(innerLipPath, innerLipPaint);
            }
            // Completes the inner lip loop from position 82 through 83 to 85 and back to 78. It
            // needs exactly the 86 dots that createDots makes.
            if (dotItems.size() == 86) {
                lipOverlayPath.reset();
                lipOverlayPath.moveTo(centerX(dotItems.get(82).getDotView()), centerY(dotItems.get(82).getDotView()));
                for (int i = 83; i < 86; i++) {
                    lipOverlayPath.lineTo(centerX(dotItems.get(i).getDotView()), centerY(dotItems.get(i).getDotView()));
                }
                lipOverlayPath.lineTo(centerX(dotItems.get(78).getDotView()), centerY(dotItems.get(78).getDotView()));
                canvas.drawPath(lipOverlayPath, lipOverlayPaint);
            }
        }
    }

    /**
     * 应用大缩放时新缩放到旧缩放大小下的dot UI大小
     *
     * @param scale    新图的像素缩放 = 新图的原始距离 / 新图的放大距离
     * @param imgScale 当前屏幕到新图原始大小的放缩比例 = 当前屏幕大小 / 新图放大距离
     */
    public void applyScaleWithImage(float scale, float imgScale) {
        // The formula reduces to 6 dp divided by imgScale, since scale cancels. For example, 18 px
        // with imgScale 2 gives 9. Only the inner image is resized; the container and dotWidth
        // stay at 6 dp, so drag limits and centres do not change. The new size is stored on each
        // item, so highlightDot doubles from it, and clear puts back 6 dp.
        if (CaldaRenUtil.isValid(dotItems)) {
            for (int i = 0; i < dotItems.size(); i++) {
                View theDot = dotItems.get(i).getDotView();
                ImageView mCurrentDot = dotItems.get(i).getDotImageView();
                if (CaldaRenUtil.isValid(theDot) && CaldaRenUtil.isValid(mCurrentDot)) {
                    RelativeLayout.LayoutParams lp = (LayoutParams) mCurrentDot.getLayoutParams();
                    lp.width = (int)(DensityUtils.dpToPx(6f) * 1.0f / scale * (scale / imgScale));
                    lp.height = lp.width;
                    Logger.catchInfo(logTag, "scale=" + scale + "imgScale=" + imgScale + "lp.width=" + lp.width);
                    mCurrentDot.setLayoutParams(lp);
                    dotItems.get(i).setDotCurrentHeight(lp.height);
                    dotItems.get(i).setDotCurrentWidth(lp.width);
                }
            }
        }
        invalidate();
    }

    /**
     * 应用小缩放
     *
     * @param scale pixel scale
     */
    public void applyScale(float scale) {
        // Sets each image to 6 dp divided by scale, truncated, so 18 px at scale 1.5 gives 12. The
        // parameter shadows the scale field, which drags use, and that field is left unchanged
        // here.
        if (CaldaRenUtil.isValid(dotItems)) {
            for (int i = 0; i < dotItems.size(); i++) {
                View theDot = dotItems.get(i).getDotView();
                ImageView mCurrentDot = dotItems.get(i).getDotImageView();

                if (CaldaRenUtil.isValid(theDot) && CaldaRenUtil.isValid(mCurrentDot)) {
                    RelativeLayout.LayoutParams lp = (LayoutParams) mCurrentDot.getLayoutParams();
                    lp.width = (int)(DensityUtils.dpToPx(6f) * 1.0f / scale);
                    lp.height = lp.width;
                    Logger.catchInfo(logTag, "scale=" + scale + "lp.width=" + lp.width);
                    mCurrentDot.setLayoutParams(lp);
                    dotItems.get(i).setDotCurrentHeight(lp.height);
                    dotItems.get(i).setDotCurrentWidth(lp.width);
                }
            }
        }
        invalidate();
    }

    /**
     * localDots - 点对齐的目标宽高位置
     * @param localDots 点
     * @param scale 新图的像素缩放 = 新图的原始距离 / 新图的放大距离
     * @param imgScale 当前屏幕到新图原始大小的放缩比例 = 当前屏幕大小 / 新图放大距离
     * @param origin 原图的起始位置，放缩后，新图的位置映射，就基于新图的 origin
     */
    public void alignDotsTo(List<DotItem> localDots, float scale, float imgScale, int[] origin) {
        // Copies positions position-by-position from localDots. If the two lists differ in size,
        // or either is empty, only invalidate runs.
        if (CaldaRenUtil.isValid(dotItems) && CaldaRenUtil.isValid(localDots)
                && dotItems.size() == localDots.size()) {

            for (int i = 0; i < dotItems.size(); i++) {
                View toView = localDots.get(i).getDotView();
                int[] point = new int[2];
                // The screen coordinates of the other dot's top-left corner, including any
                // translation it has.
                toView.getLocationOnScreen(point);

                View view = dotItems.get(i).getDotView();
                if (CaldaRenUtil.isValid(view)) {
                    RelativeLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
                    // Shifts by the 6 dp size times (scale - imgScale). For example, 18 px with
                    // scale 1 and imgScale 2 gives -18.
                    float argScale = DensityUtils.dpToPx(6f) * (scale - imgScale);
                    // The screen offset from origin is divided by imgScale, and this dot's own
                    // translation is subtracted so that margin plus translation lands on the
                    // target. For example, point x 700, origin 100, imgScale 2, argScale -18 and
                    // translation 0 give 600 / 2 - 18 = 282.
                    lp.leftMargin = (int)((point[0] - origin[0]) * 1.0f / imgScale + argScale - view.getTranslationX());
                    lp.topMargin = (int)((point[1] - origin[1]) / imgScale + argScale - view.getTranslationY());
                    Logger.catchInfo(logTag, "leftMargin=" + lp.leftMargin + "point[1]=" + point[1] * 1.0f / imgScale + "imgScale=" + imgScale +
                            "view.getTranslationX()=" + view.getTranslationX() + "view.getTranslationY()=" + view.getTranslationY());
                    view.setLayoutParams(lp);
                    // Every aligned dot is made visible.
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        invalidate();
    }

    /**
     * Returns the view's own list, so changes to it affect what this view draws and collects.
     */
    public List<DotItem> getDotItems() {
        return this.dotItems;
    }


    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * setInteractive and setLocked always keep the two flags opposite.
     */
    public void setInteractive(boolean value) {
        this.interactive = value;
        this.locked = !value;
    }

    public void setLocked(boolean value) {
        this.locked = value;
        this.interactive = !value;
    }

    public void setListener(DotPressListener listener) {
        this.listener = listener;
    }
}
