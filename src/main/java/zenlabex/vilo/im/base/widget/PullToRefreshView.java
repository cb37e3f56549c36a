/*
 * Wraps one list, grid or scroll view between a header and a footer, and turns vertical drags at
 * the content's edges into refresh and load-more gestures. All movement goes through the header's
 * top margin: it rests at -headerHeight, rises toward 0 when pulling down, and falls to
 * -(headerHeight + footerHeight) to reveal the footer when pulling up. onInterceptTouchEvent asks
 * canPull whether a drag starts a pull, which fixes pullState. onTouchEvent then moves the margin
 * and, on release, starts a refresh or snaps back. Callers end each refresh with the matching
 * complete method, which also lets new pulls start.
 */
package zenlabex.vilo.im.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import zenlabex.vilo.im.DrawableIds;
import zenlabex.vilo.im.R;

import caldaren.vilo.im.util.CaldaRenUtil;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

/**
 * description: 封装上拉下拉刷新操作
 */
public class PullToRefreshView extends LinearLayout {

  private static final String TAG = "PullToRefreshView";

  // refresh states
  private static final int PULL_TO_REFRESH = 2;
  /**
   * These are header and footer states. headState and footState start at 0, which matches none of
   * them; canPull only checks for REFRESHING.
   */
  private static final int RELEASE_TO_REFRESH = 3;
  private static final int REFRESHING = 4;

  /**
   * pullState holds one of these two values and, as an int field, starts at PULL_UP_STATE. Only
   * canPull changes it, so release handling follows the last direction canPull accepted.
   */
  private static final int PULL_UP_STATE = 0;

  private static final int PULL_DOWN_STATE = 1;

  /**
   * last y
   */
  private int lastY;

  /**
   * When set, onTouchEvent consumes every event without moving the header.
   */
  private boolean locked;

  /**
   * footer view
   */
  private View footerView;

  /**
   * header view
   */
  private View headerView;

  /**
   * list or grid
   */
  private AdapterView<?> adapterView;
  /**
   * scrollview
   */
  private ScrollView scrollView;

  /**
   * header view height
   */
  private int headerHeight;

  /**
   * footer height
   */
  private int footerHeight;

  /**
   * header 显示文字
   */
  private TextView headPullText;
  /**
   * header 最近一次更新时间
   */
  private TextView headLastUpdateText;
  /**
   * header 图标
   */
  private ImageView headArrowImage;

  /**
   * header 菊花图
   */
  private ImageView headCircleImage;

  private TextView headTipText;

  /**
   * current header state
   */
  private int headState;

  private int footState;

  /**
   * current pull state
   */
  private int pullState;

  /**
   * is pull_down allowed
   */
  private boolean pullDownEnabled = true;

  /**
   * is pull_up allowed
   */
  private boolean pullUpEnabled = true;

  /**
   * When false, initView adds no header, so the XML itself must then supply at least three
   * children to pass findScrollableChild.
   */
  private boolean showHeader = true;

  private boolean footerEnabled = true;


  /**
   * show header children
   */
  private boolean headerVisible = true;

  /**
   * show footer children
   */
  private boolean footerVisible = true;

  private int headerBgColor = R.color.refresh_view_default_color;
  private int footerBgColor = R.color.refresh_view_default_color;

  /**
   * Raw Y at the latest ACTION_DOWN, used to report the total pull distance to headerPullListener
   * on release.
   */
  private float downY = -1f;

  private float headerOffset;

  private float footerOffset;

  /**
   * Minimum drag in pixels before an adapter-view pull counts; the ScrollView branch of canPull
   * ignores both thresholds.
   */
  private float pullDownDistance;

  private float pullUpDistance;

  /**
   * wrapper for render
   */
  private LayoutInflater inflater;

  /**
   * upword animation
   */
  private RotateAnimation flipUpAnimation;

  /**
   * downword animation
   */
  private RotateAnimation flipDownAnimation;

  /**
   * big loading
   */
  private RotateAnimation loadingAnimation;

  /**
   * footer last update tv
   */
  private TextView footLastUpdateText;

  /**
   * footer 图标
   */
  private ImageView footCircleImage;


  /**
   * footer pull text tv
   */
  private TextView footPullText;

  /**
   * footer 箭头
   */
  private ImageView footArrowImage;

  private HeaderRefreshListener headerRefreshListener;

  private FooterRefreshListener footerRefreshListener;

  private HeaderPullListener headerPullListener;

  private FooterCancelListener footerCancelListener;

  private HeaderCancelListener headerCancelListener;

  /**
   * Arrow drawables are saved here while refreshing, because the arrow image is cleared then and
   * the complete methods put these back.
   */
  private Drawable headArrowDrawable;

  private Drawable footArrowDrawable;

  /**
   * Custom attributes are read by index from the DrawableIds.sliderIcons styleable array, each
   * with a default for when the XML omits it. In the layout editor initView is skipped, so no
   * header is built.
   */
  public PullToRefreshView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray ta = context.obtainStyledAttributes(attrs, DrawableIds.sliderIcons);
    showHeader = ta.getBoolean(9, true);
    footerEnabled = ta.getBoolean(7, true);
    headerVisible = ta.getBoolean(8, true);
    footerVisible = ta.getBoolean(6, true);
    headerOffset = ta.getDimension(4, 0f);
    footerOffset = ta.getDimension(1, 0f);
    pullDownDistance = ta.getDimension(5, 0f);
    pullUpDistance = ta.getDimension(2, 0f);
    headerBgColor = ta.getColor(3,
        getResources().getColor(R.color.refresh_view_default_color));
    footerBgColor = ta.getColor(0,
        getResources().getColor(R.color.refresh_view_default_color));

    if (!isInEditMode()) {
      initView(context);
    }
  }

  /**
   * init view, header，footer，arrow etc
   *
   * @param context
   */
  private void initView(Context context) {
    // header arrow
    flipUpAnimation = new RotateAnimation(0, -180,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    // Flips the arrow half a turn about its centre in 250 ms; fillAfter keeps the end pose instead
    // of snapping back.
    flipUpAnimation.setInterpolator(new LinearInterpolator());
    flipUpAnimation.setDuration(250);
    flipUpAnimation.setFillAfter(true);

    flipDownAnimation = new RotateAnimation(-180, 0,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    flipDownAnimation.setInterpolator(new LinearInterpolator());
    flipDownAnimation.setDuration(250);
    flipDownAnimation.setFillAfter(true);

    // loading rotate anim
    loadingAnimation = new RotateAnimation(0, 360,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
    loadingAnimation.setInterpolator(new LinearInterpolator());
    loadingAnimation.setDuration(2000);
    loadingAnimation.setRepeatCount(Animation.INFINITE);

    // inflater header and header
    // 枷载Layout文件
    inflater = LayoutInflater.from(getContext());

    // The header is added here, in the constructor, before the XML children are attached, which
    // makes it child 0.
    if (showHeader) {
      addHeader();
    }
  }

  /**
   * Picks the header layout by headerVisible and measures it up front, since no layout pass has
   * run yet. It then hides the header with a top margin of minus its own height, so a 150 px
   * header sits at -150.
   */
  private void addHeader() {
    if (headerVisible) {
      headerView = inflater.inflate(R.layout.refresh_header, this, false);
    } else {
      headerView = inflater.inflate(R.layout.refresh_header_child_invisible, this, false);
    }

    // findViewById yields null when the chosen layout lacks an id; setTextSafe below tolerates
    // that for the time label.
    if (!isInEditMode()) {
      headArrowImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
      headPullText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
      headLastUpdateText = (TextView) headerView.findViewById(R.id.pull_to_refresh_lasttime);
      headCircleImage = (ImageView) headerView.findViewById(R.id.head_refresh_circle);
      headTipText = (TextView) headerView.findViewById(R.id.head_refresh_tip);
    }
    measureChild(headerView);
    headerHeight = headerView.getMeasuredHeight();
    LayoutParams layoutParams = new LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);

    // init header height
    layoutParams.topMargin = -headerHeight;
    String text = "最近更新:" + CaldaRenUtil.formatDate(System.currentTimeMillis());
    setTextSafe(headLastUpdateText, text);
    addView(headerView, layoutParams);
  }

  /**
   * Runs from onFinishInflate, so the footer becomes the last child, below the content. It keeps a
   * normal margin and is revealed only by pushing the header margin further negative.
   */
  private void addFooter() {
    if (footerVisible) {
      footerView = inflater.inflate(R.layout.refresh_footer, this, false);
    } else {
      footerView = inflater.inflate(R.layout.refresh_footer_child_invisible, this, false);
    }

    if (!isInEditMode()) {
      footArrowImage = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
      footPullText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
      footLastUpdateText = (TextView) footerView.findViewById(R.id.pull_to_load_lasttime);
      footCircleImage = (ImageView) footerView.findViewById(R.id.foot_refresh_circle);
    }
    measureChild(footerView);
    footerHeight = footerView.getMeasuredHeight();
    // The extra 5 dp enlarges the footer itself and the pull-up threshold. For example, a 100 px
    // footer at density 2 becomes 110 px.
    footerHeight = footerHeight + DensityUtils.dpToPx(5.0f);
    LayoutParams layoutParams = new LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, footerHeight);
    String text = "最近更新:" + CaldaRenUtil.formatDate(System.currentTimeMillis());
    setTextSafe(footLastUpdateText, text);

    addView(footerView, layoutParams);
  }

  /**
   * By now all XML children exist, so the footer lands after them and the content view can be
   * found.
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (!isInEditMode()) {

      addFooter();
      //init adapterView
      findScrollableChild();
    }
  }

  /**
   * Expects header, content and footer, so fewer than three children throws. The loop stops before
   * the footer. If several adapter or scroll views match, the last one wins, and finding neither
   * throws.
   */
  private void findScrollableChild() {
    final int childCount = getChildCount();
    // 检测这个容器里面是否都是正确的view
    if (childCount < 3) {
      throw new IllegalArgumentException(
          "this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
    }
    for (int i = 0; i < childCount - 1; i++) {
      final View view = getChildAt(i);
      if (view instanceof AdapterView<?>) {
        adapterView = (AdapterView<?>) view;
      }
      if (view instanceof ScrollView) {
        scrollView = (ScrollView) view;
      }
    }

    if ((adapterView == null) && (scrollView == null)) {
      throw new IllegalArgumentException(
          "must contain a AdapterView or ScrollView in this layout!");
    }
  }

  /**
   * Measures a view before any layout pass. Width is measured against an unspecified zero-size
   * parent. Height is exact when the params give a positive pixel height, otherwise unspecified,
   * so the view reports its natural content height.
   */
  private void measureChild(View view) {

    // 没有LayoutParams时使用默认值测量
    ViewGroup.LayoutParams p = view.getLayoutParams();
    if (p == null) {
      p = new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
    int lpHeight = p.height;
    int childHeightSpec;
    if (lpHeight > 0) {
      childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
    } else {
      childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }
    view.measure(childWidthSpec, childHeightSpec);
  }

  /**
   * lastY is only reset on ACTION_DOWN here, so each MOVE gives canPull the total drag since the
   * finger went down: down at 500, move at 530 gives 30. DOWN and UP are never intercepted, which
   * leaves taps and ordinary scrolling to the content.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    int y = (int) event.getRawY();
    boolean dosomething = false;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // 首先拦截down事件，记录y坐标
        lastY = y;
        downY = y;
        dosomething = false;

        break;
      case MotionEvent.ACTION_UP:
        // 拦截up事件，但是不进行处理
        dosomething = false;

        break;
      case MotionEvent.ACTION_MOVE:
        // 拦截move事件
        // deltaY > 0 是向下运动,< 0是向上运动
        int deltaY = y - lastY;
        if (canPull(deltaY)) {

          dosomething = true;
        }
        break;
      default:
        break;
    }
    return dosomething;
  }


  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (locked) {
      return true;
    }

    int y = (int) event.getRawY();
    switch (event.getAction()) {

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:

        // The margin at release decides. A pull-down refreshes at margin 0 or above. A pull-up
        // loads once the margin reaches -(headerHeight + footerHeight), for example -255 for a 150
        // px header and 105 px footer. Otherwise the header returns to rest and the cancel
        // listener runs.
        int topMargin = getHeaderTopMargin();
        if (pullState == PULL_DOWN_STATE) {
          // 下拉
          if (topMargin >= 0) {
            // 开始刷新
            if (headerPullListener != null) {
              // Reports the whole drag since ACTION_DOWN in raw pixels, before the refresh starts.
              headerPullListener.onPull(y - downY);
            }
            startHeaderRefresh();
          } else {
            // 还没有执行刷新，重新隐藏
            setHeaderTopMargin(-headerHeight);
            if (headerCancelListener != null) {
              headerCancelListener.onCancel();
            }
          }
        } else if (pullState == PULL_UP_STATE) {
          // 上拉
          if (Math.abs(topMargin) >= headerHeight + footerHeight) {
            // 开始执行footer 刷新
            startFooterRefresh();
          } else {
            // 还没有执行刷新，重新隐藏
            setHeaderTopMargin(-headerHeight);
            if (footerCancelListener != null) {
              footerCancelListener.onCancel();
            }
          }
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // Each step is measured from the previous event in raw screen pixels. The first step after
        // interception still measures from the ACTION_DOWN position, since interception never
        // advanced lastY.
        int m = y - lastY;
        if (pullState == PULL_DOWN_STATE) {
          moveHeader(m);
        } else if (pullState == PULL_UP_STATE) {
          moveFooter(m);
        }
        lastY = y;
        break;
      default:
        break;
    }
    return super.onTouchEvent(event);
  }

  /**
   * 是否可以拉动
   *
   * @param deltaY , deltaY > 0 是向下运动,< 0是向上运动
   * @return
   */
  private boolean canPull(int deltaY) {
    Logger.catchVerbose(TAG, "mHeadState:" + headState + ", mFooterState:" + footState);
    // While either end is refreshing, no new pull starts, so the margin stays pinned until a
    // complete method resets the state.
    if ((headState == REFRESHING) || (footState == REFRESHING)) {
      return false;
    }

    // A downward drag beyond pullDownDistance starts a pull-down when the list is empty or its
    // first item sits at the top. An upward drag beyond pullUpDistance starts a pull-up when the
    // last item is showing and ends within this view's height plus 5 px.
    if (adapterView != null) {
      // 对于ListView和GridView
      if (deltaY > pullDownDistance) {
        // 子view(ListView or GridView)滑动到最顶端
        if (!pullDownEnabled) {
          return false;
        }
        View child = adapterView.getChildAt(0);
        if (child == null) {
          // empty list
          pullState = PULL_DOWN_STATE;
          return true;
        }
        if ((adapterView.getFirstVisiblePosition() == 0)
            && (child.getTop() == 0)) {
          pullState = PULL_DOWN_STATE;
          return true;
        }
        int top = child.getTop();
        int padding = adapterView.getPaddingTop();
        // Allows 11 px around the top padding: with paddingTop 20, a first child whose top is at
        // 30 still counts as at the top.
        if ((adapterView.getFirstVisiblePosition() == 0)
            && (Math.abs(top - padding) <= 11)) {
          // first child is within a small distance of the top padding
          pullState = PULL_DOWN_STATE;
          return true;
        }
      } else if (deltaY < -pullUpDistance) {
        if (!pullUpEnabled) {
          return false;
        }

        // 对于ListView和GridView
        View lastChild = adapterView.getChildAt(adapterView.getChildCount()
            - 1);
        // An empty list never starts a pull-up, unlike a pull-down.
        if (lastChild == null) {
          // empty list
          return false;
        }
        Logger.catchVerbose(TAG, "lastChild bottom:" + lastChild.getBottom() + ", getHeight:" + getHeight()
            + ", lastVisiblePosition:" + adapterView.getLastVisiblePosition() + ", mAdapterView.getCount-1:"
            + (adapterView.getCount() - 1));
        if ((lastChild.getBottom() <= getHeight() + 5)
            && (adapterView.getLastVisiblePosition() == adapterView
            .getCount() - 1)) {
          // 最后一个child完全显示出来，而且adapterView的最后一个View为当前adapterVie的最后一个View
          Logger.catchVerbose(TAG, "pullState change to Pull up State");
          pullState = PULL_UP_STATE;
          return true;
        }
      }
    }
    // Also reached when the adapter branch declined. Here any nonzero drag counts, with no
    // distance threshold.
    if (scrollView != null) {

      // 对于ScrollView
      View child = scrollView.getChildAt(0);
      if (deltaY > 0 && (scrollView.getScrollY() == 0)) {
        // 子scroll view滑动到最顶端
        if (!pullDownEnabled) {
          return false;
        }
        pullState = PULL_DOWN_STATE;
        return true;
      } else if (deltaY < 0
          && (child.getMeasuredHeight() <= getHeight()
          + scrollView.getScrollY())) {
        // 子scroll view滑动到最底部
        if (!pullUpEnabled) {
          return false;
        }
        // At the bottom when the content height fits within the view height plus the scroll
        // offset: content 2000, view 800, scrollY 1200.
        pullState = PULL_UP_STATE;
        return true;
      }
    }
    return false;
  }


  /**
   * Applies the damped move, then sets the arrow and headState. At margin 0 or above the header is
   * fully out, so releasing refreshes. Between -headerHeight and 0 it is still partly hidden, and
   * the flip animation restarts on each such move.
   */
  private void moveHeader(int offset) {

    // 最后实际的偏移量
    int topMargin = updateHeaderMargin(offset);
    if ((topMargin >= 0) && (headState != RELEASE_TO_REFRESH)) {
      // 松开刷新
      headArrowImage.clearAnimation();
      headArrowImage.startAnimation(flipUpAnimation);
      // 设置状态
      headState = RELEASE_TO_REFRESH;
    } else if ((topMargin < 0) && (topMargin > -headerHeight)) {
      // 拉动中
      headArrowImage.clearAnimation();
      headArrowImage.startAnimation(flipUpAnimation);
      headState = PULL_TO_REFRESH;
    }
  }

  /**
   * Mirrors moveHeader for the footer, with the threshold at a margin of -(headerHeight +
   * footerHeight).
   */
  private void moveFooter(int offset) {
    // 最后实际的偏移量
    int topMargin = updateHeaderMargin(offset);
    if ((Math.abs(topMargin) >= headerHeight + footerHeight)
        && (footState != RELEASE_TO_REFRESH)) {
      // 松开刷新
      footArrowImage.clearAnimation();
      footArrowImage.startAnimation(flipUpAnimation);
      // 设置状态
      footState = RELEASE_TO_REFRESH;
    } else if (Math.abs(topMargin) < headerHeight
        + footerHeight) {
      // 拉动中
      footArrowImage.clearAnimation();
      footArrowImage.startAnimation(flipUpAnimation);
      footState = PULL_TO_REFRESH;
    }
  }

  /**
   * Shifts the margin by 30% of finger travel, so a 100 px drag moves it 30 px. The cast truncates
   * toward zero: at margin -100, a 1 px move down gives -99, while a 1 px move up stays at -100.
   */
  private int updateHeaderMargin(int offset) {
    LayoutParams layoutParams = (LayoutParams) headerView.getLayoutParams();
    float newTopMargin = layoutParams.topMargin + offset * 0.3f;

    // A pull-up is not moved back down past the resting position, and a pull-down is not moved up
    // past fully hidden. In both cases the current margin is returned unchanged.
    if (offset > 0 && pullState == PULL_UP_STATE
        && Math.abs(layoutParams.topMargin) <= headerHeight) {
      // 已经到达头部，不在执行update操作
      return layoutParams.topMargin;
    }
    if (offset < 0 && pullState == PULL_DOWN_STATE
        && Math.abs(layoutParams.topMargin) >= headerHeight) {
      // 已经到达头部，不在执行update操作
      return layoutParams.topMargin;
    }
    layoutParams.topMargin = (int) newTopMargin;
    headerView.setLayoutParams(layoutParams);
    invalidate();
    return layoutParams.topMargin;
  }

  /**
   * start header refresh
   */
  public void startHeaderRefresh() {
    //  直接滚到correction
    headState = REFRESHING;
    // Pins the header fully visible while refreshing; onHeaderRefreshComplete resets headState.
    setHeaderTopMargin(0);
    // 隐藏箭头图标
    headArrowImage.setVisibility(View.INVISIBLE);
    // 清理旧动画
    headArrowImage.clearAnimation();
    // The drawable is saved only when present, so a second call while the arrow is already cleared
    // keeps the first saved drawable.
    if (headArrowImage.getDrawable() != null) {
      headArrowDrawable = headArrowImage.getDrawable();
    }
    headArrowImage.setImageDrawable(null);
    // 显示header loading动画
    headCircleImage.setVisibility(View.VISIBLE);
    headTipText.setVisibility(View.VISIBLE);
    // The loading image must hold an AnimationDrawable for this cast; it is set to loop and
    // started only if not already running.
    AnimationDrawable animation = (AnimationDrawable) headCircleImage.getDrawable();
    if (CaldaRenUtil.isValid(animation)) {
      animation.setOneShot(false);
      if (!animation.isRunning()) {
        animation.start();
      }
    }

    // The listener is called last, after the header is pinned and animating.
    if (headerRefreshListener != null) {
      headerRefreshListener.onRefresh(this);
    }
  }

  /**
   * Scrolls the footer fully into view by setting the header margin to -(headerHeight +
   * footerHeight), then swaps the arrow for the looping loader and calls the footer listener. The
   * arrow is made GONE rather than INVISIBLE.
   */
  private void startFooterRefresh() {
    footState = REFRESHING;
    int top = headerHeight + footerHeight;
    // Holds the footer fully visible while loading; onFooterRefreshComplete resets footState.
    setHeaderTopMargin(-top);
    // 隐藏箭头图标
    footArrowImage.setVisibility(View.GONE);
    // 清理旧动画
    footArrowImage.clearAnimation();
    if (footArrowImage.getDrawable() != null) {
      footArrowDrawable = footArrowImage.getDrawable();
    }
    footArrowImage.setImageDrawable(null);
    // 显示footer loading动画
    footCircleImage.setVisibility(View.VISIBLE);
    AnimationDrawable animation = (AnimationDrawable) footCircleImage.getDrawable();
    if (CaldaRenUtil.isValid(animation)) {
      animation.setOneShot(false);
      if (!animation.isRunning()) {
        animation.start();
      }
    }
    // 执行刷新
    if (footerRefreshListener != null) {
      footerRefreshListener.onRefresh(this);
    }
  }

  /**
   * Ends a header refresh and hides the header again.
   */
  public void onHeaderRefreshComplete() {
    // Resetting headState is what lets canPull accept new pulls.
    headState = PULL_TO_REFRESH;
    setHeaderTopMargin(-headerHeight);
    AnimationDrawable animation = (AnimationDrawable) headCircleImage.getDrawable();
    if (CaldaRenUtil.isValid(animation)) {
      animation.stop();
    }
    headCircleImage.setVisibility(View.GONE);
    headTipText.setVisibility(View.GONE);
    headArrowImage.setImageDrawable(headArrowDrawable);
    headArrowImage.setVisibility(View.VISIBLE);
  }

  /**
   * Ends a footer refresh and hides the footer again.
   */
  public void onFooterRefreshComplete() {
    footState = PULL_TO_REFRESH;
    // The footer has no offset of its own, so restoring the header's resting margin hides it.
    setHeaderTopMargin(-headerHeight);
    AnimationDrawable animation = (AnimationDrawable) footCircleImage.getDrawable();
    if (CaldaRenUtil.isValid(animation)) {
      animation.stop();
    }
    footCircleImage.setVisibility(View.GONE);
    footArrowImage.setImageDrawable(footArrowDrawable);
    footArrowImage.setVisibility(View.VISIBLE);
  }

  /**
   * Each setter replaces the earlier listener. Passing null disables that callback, since every
   * call site checks for null.
   */
  public void setOnHeaderRefreshListener(HeaderRefreshListener listener) {
    headerRefreshListener = listener;
  }

  public void setOnFooterRefreshListener(FooterRefreshListener listener) {
    footerRefreshListener = listener;
  }

  public void setHeaderPullListener(HeaderPullListener listener) {
    headerPullListener = listener;
  }

  public void setFooterCancelListener(FooterCancelListener listener) {
    footerCancelListener = listener;
  }

  public void setHeaderCancelListener(HeaderCancelListener listener) {
    headerCancelListener = listener;
  }

  /**
   * Sets the margin directly, with no damping or limits, and redraws. It is used for the resting,
   * pinned and reset positions.
   */
  private void setHeaderTopMargin(int top) {

    LayoutParams layoutParams = (LayoutParams) headerView.getLayoutParams();
    layoutParams.topMargin = top;
    headerView.setLayoutParams(layoutParams);
    invalidate();
  }

  /**
   * safe setText
   *
   * @param view
   * @param text
   */
  public void setTextSafe(TextView view, CharSequence text) {
    // Does nothing for a null view, so labels that findViewById did not find are skipped.
    if (view != null) {
      view.setText(text);
    }
  }

  private int getHeaderTopMargin() {
    return ((LayoutParams) headerView.getLayoutParams()).topMargin;
  }
}
