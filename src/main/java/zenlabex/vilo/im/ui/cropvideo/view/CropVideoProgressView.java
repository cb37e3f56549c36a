/*
 * Draws the crop timeline: a horizontal RecyclerView of thumbnails with a cursor line, two drag
 * handles, covers outside the selection and start/end time labels. setup must run first, because
 * it finds the child views and creates the adapter that every other method uses. loadThumbs then
 * fills the list, and updateSelection turns times in ms into pixel margins. The handle listeners,
 * the scroll listener and the posted tasks read and write the package-private fields
 * (selectionStart, selectionLength, scrollOffset, currentTime) directly. Changes are reported
 * through ProgressCallback.
 */
package zenlabex.vilo.im.ui.cropvideo.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.cropvideo.thumb.ThumbAdapter;

import caldaren.vilo.im.util.CaldaRenUtil;

import re.vilo.framework.utils.DensityUtils;
import re.vilo.framework.utils.ui.UiThread;

/**
 * 裁剪视频进度条
 */
public class CropVideoProgressView extends RelativeLayout {
    private static final String TAG = "CropVideoProgressView";

    RecyclerView thumbList;
    private ImageView cursorLine;
    private ImageView leftCover;
    private ImageView cropLeftButton;
    private ImageView rightCover;
    private ImageView cropRightButton;
    TextView startTime;
    TextView endTime;
    private View thumbProgressLayout;

    ProgressCallback listener;
    ThumbAdapter thumbAdapter;
    GestureDetector gestureDetector;

    /**
     * Read in setup; the right cover and the label clamping measure against the full screen width,
     * not this view's width.
     */
    private int screenWidth;

    /**
     * Pixels for the whole time range. Time converts as time * totalThumbWidth / maxPosition, so
     * with 10 thumbs of 60 px and maxPosition 30000 ms, 1 px is 50 ms.
     */
    float totalThumbWidth;
    float minPosition; // 最小时间
    float maxPosition; // 最大时间
    float selectionLimit; // 有效区域最大值
    float selectionStart; // 裁剪开始时间
    float selectionLength; // 裁剪长度
    float scrollOffset = 0.0f; // 时间轴滑动距离
    float currentTime = 0.0f; // 时间轴当前时间

    private int thumbCount; // 缩略图个数
    private int thumbWidth; // 缩略图宽度
    private int paddingLeft; // 时间轴距离左边的距离
    private int paddingRight; // 时间轴距离右边的距离
    private int lastItemWidth = 1; // 最后一个视图宽度

    /**
     * Keeps at most one delayed reset task queued; ResetFailedThumbsTask clears it when it runs.
     */
    boolean thumbResetPending = false;
    private GestureDetector.SimpleOnGestureListener gestureListener =
            new TapGestureListener(this);
    private Context context;

    public CropVideoProgressView(Context context) {
        super(context);
        this.context = context;
    }

    public CropVideoProgressView(Context context,
                                 AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CropVideoProgressView(Context context,
                                 AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setListener(ProgressCallback progressCallback) {
        listener = progressCallback;
    }

    /**
     * Resets the selection to start at 0 with length min(limit, maxPosition) and clears scroll and
     * time. It then posts a scroll back to the first item. It relies on the views and adapter that
     * setup creates.
     */
    public void setSelectionLimit(float limit) {
        selectionLimit = limit;
        if (selectionLimit < maxPosition) {
            selectionLength = selectionLimit;
        } else {
            selectionLength = maxPosition;
        }
        updateCursor(0);
        scrollOffset = 0;
        currentTime = 0;
        selectionStart = 0;
        updateSelection(0, selectionLength);
        UiThread.post(new ResetScrollTask(this));
    }

    /**
     * 添加时间轴（ 设置左右拖动指针事件）
     *
     * @param minPosition   最小拖动时间 单位ms
     * @param maxPosition   最大拖动时间 单位ms
     * @param thumbCount    缩略图数量
     * @param thumbWidth    缩略图宽度
     * @param paddingLeft   时间轴离左边距离
     * @param paddingRight  时间轴离右边距离
     */
    public void setup(final float minPosition,
               final float maxPosition,
               int thumbCount,
               int thumbWidth,
               int paddingLeft,
               int paddingRight) {
        // Pixel geometry is fixed here from the arguments; totalThumbWidth is thumbCount *
        // thumbWidth, e.g. 10 * 60 = 600 px.
        screenWidth = DensityUtils.getScreenWidth();
        totalThumbWidth = thumbWidth * thumbCount;
        this.minPosition = minPosition;
        this.maxPosition = maxPosition;
        this.thumbWidth = thumbWidth;
        this.thumbCount = thumbCount;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        thumbList = (RecyclerView) findViewById(R.id.thumb_layout);
        cursorLine = (ImageView)findViewById(R.id.cursor_line);
        leftCover = (ImageView)findViewById(R.id.left_cover);
        cropLeftButton = (ImageView) findViewById(R.id.crop_left_button);
        rightCover = (ImageView)findViewById(R.id.right_cover);
        cropRightButton = (ImageView) findViewById(R.id.crop_right_button);
        startTime = (TextView) findViewById(R.id.start_time);
        endTime = (TextView) findViewById(R.id.end_time);
        thumbProgressLayout = findViewById(R.id.thumb_progress_layout);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                thumbProgressLayout.getLayoutParams();
        // The strip is made as tall as one thumbnail is wide.
        params.height = thumbWidth;
        thumbProgressLayout.setLayoutParams(params);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbList.setLayoutManager(layoutManager);
        thumbAdapter = new ThumbAdapter();
        // An empty adapter is installed at once, because updateSelection below already calls
        // replaceLastWidth and notifyItemChanged on it before loadThumbs runs.
        thumbAdapter.setData(null, null);
        thumbList.setAdapter(thumbAdapter);

        updateCursor(0);

        // The initial selection requests the whole range 0..maxPosition; updateSelection then
        // trims it against selectionLimit.
        selectionLength = this.maxPosition;
        updateSelection(0, this.maxPosition);

        // Fires only if setListener was called before setup.
        if (listener != null) {
            listener.onDragEnd();
        }

        cropLeftButton.setOnTouchListener(new LeftHandleTouchListener(this));
        cropRightButton.setOnTouchListener(new RightHandleTouchListener(this));

        thumbList.addOnScrollListener(new ThumbScrollListener(this));

        // The detector is created before the touch listener that feeds it is attached.
        gestureDetector = new GestureDetector(context, gestureListener);
        thumbList.setOnTouchListener(new TimelineTouchListener(this));
    }

    /**
     * 更新裁剪条位置
     *
     * @param start         裁剪开始位置
     * @param selectionLen  裁剪长度
     */
    void updateSelection(float start, float selectionLen) {
        // Clamps in this order: length into [minPosition, maxPosition], then start into [0,
        // min(maxPosition, selectionLimit)], then the length is cut so start + length ≤
        // selectionLimit. The last step wins: limit 10000, start 9000, minPosition 3000 gives
        // length 1000.
        if (selectionLen < minPosition) {
            selectionLen = minPosition;
        }

        if (selectionLen > maxPosition) {
            selectionLen = maxPosition;
        }

        if (start < 0) {
            start = 0;
        }

        if (start > maxPosition) {
            start = maxPosition;
        }

        if (start > selectionLimit) {
            start = selectionLimit;
        }

        if (start + selectionLen > selectionLimit) {
            selectionLen = selectionLimit - start;
        }

        // Start in pixels. With 600 px for 30000 ms, start 6000 and paddingLeft 40, this is 600 *
        // 6000 / 30000 + 40 = 160.
        float left = totalThumbWidth * start / maxPosition + paddingLeft;
        RelativeLayout.LayoutParams leftBtnLp = (RelativeLayout.LayoutParams)
                cropLeftButton.getLayoutParams();
        // The handle's left margin is the selection edge minus 11 dp.
        leftBtnLp.leftMargin = (int) (left - DensityUtils.dpToPx(11));
        cropLeftButton.setLayoutParams(leftBtnLp);

        RelativeLayout.LayoutParams leftCoverLp = (RelativeLayout.LayoutParams)
                leftCover.getLayoutParams();
        // The left cover spans from the view's left edge to the selection start.
        leftCoverLp.width = (int) left;
        leftCover.setLayoutParams(leftCoverLp);

        float right = totalThumbWidth * (selectionLen + start) / maxPosition + paddingLeft;
        RelativeLayout.LayoutParams rightBtnLp = (RelativeLayout.LayoutParams)
                cropRightButton.getLayoutParams();
        rightBtnLp.leftMargin = (int) (right - DensityUtils.dpToPx(11));
        cropRightButton.setLayoutParams(rightBtnLp);

        // The right cover spans from the selection end to the screen's right edge; its width also
        // sizes the trailing list item below.
        float rightCoverWidth = screenWidth - right;
        RelativeLayout.LayoutParams rightCoverLp = (RelativeLayout.LayoutParams)
                rightCover.getLayoutParams();
        rightCoverLp.width = (int) rightCoverWidth;
        rightCover.setLayoutParams(rightCoverLp);

        int pixelSize = DensityUtils.dpToPx(23);
        // Minimum gap kept between the two labels: one thumbnail slot of the padded width minus
        // the 23 dp label size. It is raised to 28 dp when it would be under 23 dp.
        int textSpacing = (screenWidth - paddingLeft - paddingRight) / thumbCount - pixelSize;
        if (textSpacing < pixelSize) {
            textSpacing = pixelSize + DensityUtils.dpToPx(5);
        }

        int startMargin = (int) left;
        int endMargin = (int) (right - pixelSize);
        // When the labels would be closer than textSpacing, they are placed exactly textSpacing
        // apart around their midpoint, then shifted back inside [0, screenWidth]. E.g. 100 and 120
        // with spacing 80 become 70 and 150.
        if (endMargin < startMargin + textSpacing) {
            startMargin = (startMargin + endMargin - textSpacing) / 2;
            endMargin = startMargin + textSpacing;

            if (startMargin < 0) {
                startMargin = 0;
                endMargin = startMargin + textSpacing;
            }

            if (endMargin + pixelSize > screenWidth) {
                endMargin = screenWidth - pixelSize;
                startMargin = endMargin - textSpacing;
            }
        }

        RelativeLayout.LayoutParams startLp = (RelativeLayout.LayoutParams)
                startTime.getLayoutParams();
        startLp.leftMargin = startMargin;
        startTime.setLayoutParams(startLp);

        RelativeLayout.LayoutParams endLp = (RelativeLayout.LayoutParams)
                endTime.getLayoutParams();
        endLp.leftMargin = endMargin;
        endTime.setLayoutParams(endLp);

        // Largest allowed scrollOffset. It simplifies to (selectionLimit - start - selectionLen) *
        // totalThumbWidth / maxPosition, the pixels between the selection end and the limit.
        float limit =
                (maxPosition - selectionLen - start) * totalThumbWidth / maxPosition
                        + totalThumbWidth * selectionLimit / maxPosition - totalThumbWidth;

        if (scrollOffset > limit) {
            scrollOffset = limit;
        }

        // Time at the selection's left edge: scrolled pixels back in ms plus the start. E.g. 120
        // px with 600 px per 30000 ms and start 2000 gives 8000.
        currentTime = scrollOffset * maxPosition / totalThumbWidth + start;
        // Time is formatted as m:ss from milliseconds. The formatter uses UTC, so the device
        // time zone offset does not shift the minutes.
        SimpleDateFormat format = new SimpleDateFormat("m:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        startTime.setText(format.format(new Date((int) currentTime)));
        endTime.setText(format.format(new Date((int) (currentTime + selectionLen))));
        // The trailing list item is resized to the right cover's width, kept at no less than 1 px.
        lastItemWidth = (int) rightCoverWidth;

        if (lastItemWidth <= 0) {
            lastItemWidth = 1;
        }

        thumbAdapter.replaceLastWidth(lastItemWidth);
        thumbAdapter.notifyItemChanged(thumbAdapter.getItemCount() - 1);

        // Reports currentTime, which includes the scroll offset, rather than the raw start.
        if (listener != null) {
            listener.onSelectionChanged(currentTime, selectionLen);
        }
    }

    /**
     * 加载缩略图
     *
     * @param thumbs 缩略图列表
     */
    public void loadThumbs(ArrayList<String> thumbs) {
        // Works on a copy so the padding entries added below do not change the caller's list.
        ArrayList<String> thumbPaths = new ArrayList<String>();
        ArrayList<Integer> thumbWidths = new ArrayList<Integer>();
        thumbPaths.addAll(thumbs);
        int counter = 0;
        // Pixel position of selectionLimit on the thumbnail strip.
        float limit = totalThumbWidth * selectionLimit / maxPosition;
        for (int i = 0; i < thumbPaths.size(); i++) {
            // Thumbs wholly before the limit keep thumbWidth; the one crossing it is cut to the
            // remainder, at least 1 px; later ones keep full width. E.g. thumbWidth 60, limit 150
            // gives 60, 60, 30, 60.
            if (counter + thumbWidth < limit) {
                thumbWidths.add(thumbWidth);
            } else {
                if (counter < limit) {
                    int lastWidth = (int) (limit - counter);

                    if (lastWidth == 0) {
                        thumbWidths.add(1);
                    } else {
                        thumbWidths.add(lastWidth);
                    }
                } else {
                    thumbWidths.add(thumbWidth);
                }
            }
            counter += thumbWidth;
        }
        // A trailing empty entry of lastItemWidth and a leading one of paddingLeft frame the
        // thumbnails. The adapter position is therefore the thumbnail index + 1.
        thumbPaths.add("");
        if (lastItemWidth <= 0) {
            lastItemWidth = 1;
        }

        thumbWidths.add(lastItemWidth);
        thumbPaths.add(0, "");
        thumbWidths.add(0, paddingLeft);
        thumbAdapter.setData(thumbPaths, thumbWidths);
        thumbAdapter.notifyDataSetChanged();
    }

    /**
     * 更新缩略图
     *
     * @param index 位置
     * @param thumb 缩略图
     */
    public void updateThumb(int index, String thumb) {
        // Shifted by one for the leading padding entry; a retry of failed thumbnails is then
        // scheduled.
        thumbAdapter.updatePath(index + 1, thumb);
        scheduleFailedThumbsReset();
    }

    public void onReady() {

    }

    /**
     * 定时重置失败的缩略图
     */
    private void scheduleFailedThumbsReset() {
        // Schedules a reset one second later when isValid accepts the adapter's failed positions,
        // unless one is already pending.
        if (CaldaRenUtil.isValid(thumbAdapter.getFailedPositions()) && !thumbResetPending) {
            thumbResetPending = true;
            UiThread.postDelayed(new ResetFailedThumbsTask(this), 1000L);
        }
    }

    /**
     * 更新当前时间指针位置
     *
     * @param time 当前时间
     */
    public void updateCursor(float time) {
        // Times before currentTime are pinned to it, so the cursor stays at or right of the
        // selection start. E.g. currentTime 5000, selectionStart 2000, time 6000 with 600 px per
        // 30000 ms gives (6000 - 5000 + 2000) * 600 / 30000 = 60 px plus paddingLeft.
        float actualTime = time < currentTime ? currentTime : time;
        int leftMargin = (int) (((actualTime - currentTime + selectionStart)
                * totalThumbWidth) / maxPosition);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) cursorLine.getLayoutParams();
        layoutParams.leftMargin = leftMargin + paddingLeft;
        cursorLine.setLayoutParams(layoutParams);
    }

    /**
     * 设置当前指针条是否可见
     *
     * @param visible 是否可见
     */
    public void setCursorVisible(boolean visible) {
        cursorLine.setVisibility(visible ? VISIBLE : GONE);
    }
}
