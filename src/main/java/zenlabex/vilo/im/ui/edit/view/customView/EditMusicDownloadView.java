/*
 * A round download button for a music item that draws one of six pictures, chosen by the state
 * field: a resting icon, a partial progress arc, a full ring, a check icon, or a scaling icon
 * while a show or hide animation runs. Callers drive it through setProgress, updateProgress,
 * applyProgress, resetState and showCheck, and each of these sets state and progress before asking
 * for a redraw. The two 150 ms animators are wired to update and end listeners that are built with
 * this view. onMeasure derives the ring geometry and the resting icon scale from the view size, so
 * the normal icon must be set before measurement to affect baseScale.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import zenlabex.vilo.im.R;

import re.vilo.framework.utils.BitmapUtil;
import re.vilo.framework.utils.DensityUtils;

public class EditMusicDownloadView extends View {
    private Context context;
    private Paint paint;
    private int strokeWidth;
    DownloadActionCallback listener;
    /**
     * Scale at which icons are drawn at rest. onMeasure replaces the 1.5 default with the factor
     * that stretches normalBitmap's width to the view's diameter: a 48 px view with a 24 px wide
     * icon gives 2.0.
     */
    private float baseScale = 1.5f;
    private ValueAnimator showAnimator, hideAnimator;
    /**
     * -1 means no download is shown. startShowAnimation resets progress to -1 and
     * startHideAnimation sets it to 101, so both values lie outside the 0 to 100 range the arc
     * uses.
     */
    private int progress = -1;
    /**
     * Selects the drawing branch in onDraw; it holds one of the VALUE_ constants below.
     */
    int state = VALUE_NORMAL;
    private Bitmap normalBitmap, checkBitmap;
    private int viewWidth, viewHeight;
    private int radius, innerRadius;
    private RectF arcRect;
    private Matrix matrix;
    /**
     * Animated scale used by the two animating states in place of baseScale. It is
     * package-private, so the animation helpers constructed with this view can reach it.
     */
    float scale = 1;

    /**
     * The values are not in drawing order: DOWNLOADED is 5, while the two animation states are 3
     * and 4.
     */
    public static final int VALUE_NORMAL = 0;
    public static final int VALUE_LOADING = 1;
    public static final int VALUE_LOADED = 2;
    public static final int VALUE_DOWNLOADED = 5;
    public static final int VALUE_DOWNLOAD_SHOWING = 3;
    public static final int VALUE_DOWNLOAD_HIDING = 4;

    public EditMusicDownloadView(Context context) {
        this(context, null);
    }

    public EditMusicDownloadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditMusicDownloadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Two dp in pixels. onMeasure also uses this value to pull the ring in by half the stroke.
        strokeWidth = DensityUtils.dpToPx(2);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getContext().getResources().getColor(R.color.black));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        arcRect = new RectF();

        // The start and end values are supplied only when each animation starts, because baseScale
        // can change after measurement.
        showAnimator = new ValueAnimator();
        showAnimator.setDuration(150);
        showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimator.addUpdateListener(new MusicDownloadAnimUpdater(this));
        showAnimator.addListener(new ShowAnimatorListener(this));
        hideAnimator = new ValueAnimator();
        hideAnimator.setDuration(150);
        hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAnimator.addUpdateListener(new MusicDownloadAnimUpdater(this));
        hideAnimator.addListener(new HideAnimatorListener(this));

        matrix = new Matrix();
    }

    public void setNormalIconRes(int res) {
        // The old icon is recycled before the new one is decoded. This method neither re-measures
        // nor invalidates, so the new width only affects baseScale on the next onMeasure.
        if (normalBitmap != null && !normalBitmap.isRecycled()) {
            normalBitmap.recycle();
            normalBitmap = null;
        }
        normalBitmap = BitmapUtil.decodeRawResource(context.getResources(), res);
    }

    public void setCheckIconRes(int res) {
        if (checkBitmap != null && !checkBitmap.isRecycled()) {
            checkBitmap.recycle();
            checkBitmap = null;
        }
        checkBitmap = BitmapUtil.decodeRawResource(context.getResources(), res);
    }

    /**
     * Only the paint and the field change here; innerRadius and arcRect keep the old inset until
     * the next onMeasure.
     */
    public void setStrokeWidth(int width) {
        paint.setStrokeWidth(width);
        strokeWidth = width;
        invalidate();
    }

    /**
     * Sets progress without animation. Exactly 100 shows the full ring, and any other value draws
     * a partial arc; for example, 25 draws 90 degrees from the top.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (progress == 100) {
            state = VALUE_LOADED;
        } else {
            state = VALUE_LOADING;
        }
        invalidate();
    }

    /**
     * Unlike setProgress, reaching 100 here starts the hide animation. That animation sets
     * progress to 101 and draws the check icon with the animated scale.
     */
    public void updateProgress(int progress) {
        this.progress = progress;
        if (progress == 100) {
            startHideAnimation();
        } else {
            state = VALUE_LOADING;
            invalidate();
        }
    }

    public void resetState() {
        state = VALUE_NORMAL;
        invalidate();
    }

    public void showCheck() {
        state = VALUE_DOWNLOADED;
        invalidate();
    }

    /**
     * Like updateProgress, but a value below 100 leaves state unchanged. It therefore only appears
     * if the view is already in VALUE_LOADING.
     */
    public void applyProgress(int progress) {
        this.progress = progress;
        if (this.progress == 100) {
            startHideAnimation();
        }
        invalidate();
    }

    public void setColorRes(int res) {
        if (paint != null) {
            paint.setColor(getContext().getResources().getColor(res));
        }
    }

    public void setListener(DownloadActionCallback listener) {
        this.listener = listener;
    }

    /**
     * Resets progress to -1 and animates values from baseScale down to 0 while normalBitmap is
     * drawn with the animated scale. The state after the animation is left to the end listener.
     */
    public void startShowAnimation() {
        progress = -1;
        state = VALUE_DOWNLOAD_SHOWING;
        showAnimator.setFloatValues(baseScale, 0);
        showAnimator.start();
    }

    public void startHideAnimation() {
        progress = 101;
        state = VALUE_DOWNLOAD_HIDING;
        hideAnimator.setFloatValues(0, baseScale);
        hideAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The ring fits the shorter side: a 60 x 40 view gives a radius of 20.
        radius = Math.min(viewWidth, viewHeight) / 2;

        if (normalBitmap != null && !normalBitmap.isRecycled()) {
            baseScale = (float) (2 * radius) / normalBitmap.getWidth();
        }
        // The stroke is centred on the arc path, so pulling it in by half the stroke keeps the
        // ring inside the view. With radius 20 and stroke 4, innerRadius is 18 and arcRect spans 2
        // to 38 on each axis.
        innerRadius = radius - strokeWidth / 2;

        arcRect.set(radius - innerRadius, radius - innerRadius, radius + innerRadius, radius + innerRadius);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int d = viewWidth / 2;
        switch (state) {
            case VALUE_NORMAL:
                if (matrix != null && normalBitmap != null && !normalBitmap.isRecycled()) {
                    matrix.reset();
                    // The icon is scaled about its own centre, and that centre is then moved to
                    // (d, d). A 24 px icon in a 48 px view at baseScale 2 spans 0 to 48.
                    matrix.setScale(baseScale, baseScale, normalBitmap.getWidth() / 2, normalBitmap.getHeight() / 2);
                    matrix.postTranslate(d - normalBitmap.getWidth() / 2, d - normalBitmap.getHeight() / 2);
                    canvas.drawBitmap(normalBitmap, matrix, null);
                }
                break;
            case VALUE_LOADING:
                // The arc starts at the top (-90 degrees), and the sweep uses integer arithmetic:
                // progress 33 gives 11880 / 100 = 118 degrees.
                canvas.drawArc(arcRect, -90, progress * 360 / 100, false, paint);
                break;
            case VALUE_LOADED:
                canvas.drawArc(arcRect, -90, 360, false, paint);
                break;
            case VALUE_DOWNLOAD_SHOWING:
                if (matrix != null && normalBitmap != null && !normalBitmap.isRecycled()) {
                    matrix.reset();
                    // Same placement as the resting icon, but using the animated scale field.
                    matrix.setScale(scale, scale, normalBitmap.getWidth() / 2, normalBitmap.getHeight() / 2);
                    matrix.postTranslate(d - normalBitmap.getWidth() / 2, d - normalBitmap.getHeight() / 2);
                    canvas.drawBitmap(normalBitmap, matrix, null);
                }
                break;
            case VALUE_DOWNLOAD_HIDING:
                if (matrix != null && checkBitmap != null && !checkBitmap.isRecycled()) {
                    matrix.reset();
                    matrix.setScale(scale, scale, checkBitmap.getWidth() / 2, checkBitmap.getHeight() / 2);
                    matrix.postTranslate(d - checkBitmap.getWidth() / 2, d - checkBitmap.getHeight() / 2);
                    canvas.drawBitmap(checkBitmap, matrix, null);
                }
                break;
            case VALUE_DOWNLOADED:
                if (matrix != null && checkBitmap != null && !checkBitmap.isRecycled()) {
                    matrix.reset();
                    matrix.setScale(baseScale, baseScale, checkBitmap.getWidth() / 2, checkBitmap.getHeight() / 2);
                    matrix.postTranslate(d - checkBitmap.getWidth() / 2, d - checkBitmap.getHeight() / 2);
                    canvas.drawBitmap(checkBitmap, matrix, null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (normalBitmap != null && !normalBitmap.isRecycled()) {
            normalBitmap.recycle();
            normalBitmap = null;
        }
        if (checkBitmap != null && !checkBitmap.isRecycled()) {
            checkBitmap.recycle();
            checkBitmap = null;
        }
    }
}
