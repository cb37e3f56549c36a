/*
 * Sticker picker panel: a ViewPager of sticker groups with a tab indicator, fed by a presenter
 * that loads groups and reports downloads back through the StickerTabListener callbacks. The
 * presenter is created in the constructor, registered on attach and unregistered on detach. Each
 * pager page carries its position and group id as view tags, and each sticker row carries its item
 * id as its tag. Download callbacks scan only the currently attached pages and rows by these tags.
 * Page selection starts animations on the selected group and pauses the previously selected one.
 */
package zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import caldaren.vilo.im.editmodule.event.ToggleEvent;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.tietiedatamodule.download.TieException;

import java.util.ArrayList;
import java.util.List;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.logic.effects.StickerTabListener;
import zenlabex.vilo.im.logic.effects.StickerTabPresenter;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.ui.edit.dialog.ChangeAnotherToast;
import zenlabex.vilo.im.ui.edit.event.EditBarEvent;
import re.vilo.framework.prefs.Preferences;
import zenlabex.vilo.im.ui.edit.view.customView.StickerDownLoadIcon;
import zenlabex.vilo.im.ui.edit.view.layout.EditTabBarLayout;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.NetworkUtils;

public class EditStickerTabView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, StickerTabListener {
  private final int tabCount = 3;
  StickerPagerAdapter adapter;
  private ViewPager pager;
  private TabPageIndicator indicator;
  /**
   * Group list shown by the pager. updateGroups pads it with a copy of the last group at the front
   * and a copy of the first group at the end.
   */
  List<TietieGroup> groups = new ArrayList<>();
  StickerTabPresenter stickerController;
  OnSelectionChangeListener removeStickerListener;
  private View backButton;
  View warningLayout;
  /**
   * Previously selected inner page, or -1 until onPageSelected first records one. It tells
   * onPageSelected which page to pause.
   */
  private int lastSelectedPage = -1;

  /**
   * Paired with register in onAttachedToWindow, so each attach is balanced by one unregister.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    Logger.catchDebug("EditStickerTabView","onDetachedFromWindow:"+this);
    stickerController.unregister();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    Logger.catchDebug("EditStickerTabView","onAttachedToWindow:"+this);
    stickerController.register();
  }

  /**
   * Reacts only when this view's own visibility changes, not an ancestor's. On becoming visible
   * without network, it shows the network warning once; a stored preference flag stops it from
   * showing again later. Then it restarts the current page's animations.
   */
  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    Logger.catchDebug("EditStickerTabView","onVisibilityChanged:"+changedView+":visibility:"+visibility);
    if (changedView instanceof EditStickerTabView) {
      if (visibility == VISIBLE) {
        if(!NetworkUtils.isNetworkAvailable() && !Preferences.getBoolean("edit_has_show_net_error", false)) {
          EventBus.post(new ToggleEvent(getContext().getString(R.string.Network_unavailable), true));
          Preferences.putBoolean("edit_has_show_net_error", true);
        }
        resumePager();
      }
    }
  }

  /**
   * Restarts the current page's animations whenever the window becomes visible again.
   */
  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    Logger.catchDebug("EditStickerTabView","onWindowVisibilityChanged:"+visibility);
    if (visibility == VISIBLE) {
      resumePager();
    }
  }

  /**
   * Finds the attached pager child whose position tag matches the current item. It starts every
   * StickerView among that page's attached rows, starts the adapter animation and refreshes the
   * adapter. Detached pages are untouched, and if no child matches, nothing happens.
   */
  private void resumePager() {
    Logger.catchDebug("EditStickerTabView","doing resumePager");
    int child_count = pager.getChildCount();
    int position = pager.getCurrentItem();
    Logger.catchDebug("EditStickerTabView","current item:"+position+":child_count:"+child_count);
    for (int i=0;i<child_count;i++) {
      View v =  pager.getChildAt(i);
      // Every pager child must carry both tags, because their string forms are parsed as integers.
      int cur = Integer.parseInt(v.getTag(R.id.sticker_tab_position).toString());
      int group_id = Integer.parseInt(v.getTag(R.id.sticker_tab_group_id).toString());
      StickerRecyclerView recyclerView = (StickerRecyclerView) v.findViewById(R.id.recyclerView);
      int count = recyclerView.getChildCount();
      Logger.catchDebug("EditStickerTabView","count :"+count+":view pager position:"+cur+":position:"+position);
      if (cur == position) {
        Logger.catchDebug("EditStickerTabView","group_id:"+group_id);
        for (int j = 0; j < count; j++) {
          View view = recyclerView.getChildAt(j);
          StickerView stickerView = (StickerView) view.findViewById(R.id.sticker_view);
          stickerView.start();
        }
        ((StickerAdapter) recyclerView.getAdapter()).startAnimation();
        recyclerView.getAdapter().notifyDataSetChanged();
        // Only one page can match the current position, so the scan stops here.
        break;
      }
    }
  }

  public EditStickerTabView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The presenter must exist before initView, because initView asks it to load data.
   */
  public EditStickerTabView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    stickerController = new StickerTabPresenter(this);
    initView();
  }

  private void initView() {
    Logger.catchDebug("EditStickerTabView","initView:"+this);
    inflate(getContext(), R.layout.tab_sticker_layout, this);
    stickerController.loadData();
    warningLayout = findViewById(R.id.warning_layout);
    backButton = findViewById(R.id.back);
    backButton.setOnClickListener(this);
    pager = (ViewPager) findViewById(R.id.pager);
    adapter = new StickerPagerAdapter(this, getContext());
    pager.setAdapter(adapter);
    indicator = (TabPageIndicator) findViewById(R.id.indicator);
    indicator.setViewPager(pager);
    // Page changes reach this view through the indicator rather than directly from the pager.
    indicator.setOnPageChangeListener(this);
  }

  /**
   * Shows the warning bar, sliding it down from 20 dp above into place over 200 ms. It posts a
   * HideStickerTabRunnable to run 3000 ms later.
   */
  void showWarning(final int item_id) {
    warningLayout.setVisibility(VISIBLE);
    ObjectAnimator animator = ObjectAnimator.ofFloat(warningLayout, "translationY", -DensityUtils.dpToPx(20), 0);
    animator.setDuration(200);
    animator.start();
    warningLayout.postDelayed(new HideStickerTabRunnable(this), 3000);
  }

  @Override
  public void onClick(View v) {
    // The back button posts an EditBarEvent with code 2 for the sticker bottom type.
    if (v.getId() == R.id.back) {
      EventBus.post(new EditBarEvent(2, EditTabBarLayout.EDIT_BOTTOM_TYPE.STICKER));
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  /**
   * Ignores the first and last positions, which hold the padding copies added by updateGroups, so
   * those pages never report usage or change animations. For each attached page, the selected one
   * reports usage if this view is visible and starts its animations. On the first selection every
   * other page is paused; later, only the previously selected page is paused. Example: going from
   * page 2 to page 3 starts page 3 and pauses page 2, leaving other attached pages as they were.
   */
  @Override
  public void onPageSelected(int position) {
    Logger.catchDebug("EditStickerTabView","onPageSelected:"+position);
    if (position != 0 && position != adapter.getCount() - 1) {
      int child_count = pager.getChildCount();
      for (int i=0;i<child_count;i++) {
        View v =  pager.getChildAt(i);
        int cur = Integer.parseInt(v.getTag(R.id.sticker_tab_position).toString());
        int group_id = Integer.parseInt(v.getTag(R.id.sticker_tab_group_id).toString());
        StickerRecyclerView recyclerView = (StickerRecyclerView) v.findViewById(R.id.recyclerView);
        int count = recyclerView.getChildCount();
        boolean is_current = cur == position;
        if (is_current && getVisibility() == VISIBLE) {
          stickerController.reportUsage(position,group_id);
        }

        //进入分类瞬间执行
        if(lastSelectedPage == -1) {
          if(is_current) {
            //开启动画
            updateStickerStates(recyclerView, 1, count);
          } else {
            //停止动画
            updateStickerStates(recyclerView, 2, count);
          }
        } else {
          //进入另个分类瞬间执行
          if(is_current) {
            //开启动画
            updateStickerStates(recyclerView, 1, count);
          } else if(cur == lastSelectedPage){
            //停止动画
            updateStickerStates(recyclerView, 2, count);
          }
        }
        //推荐贴纸改变了
        if(position == 1 && stickerController.hasRecentItems()) {
          //notify recycleView data
          recyclerView.getAdapter().notifyDataSetChanged();
        }
      }
      // Recorded only for inner pages, so lastSelectedPage never holds a padding position.
      lastSelectedPage = position;
    }
  }

  /**
   * 贴纸播放动作封装（开启动画，停止动画，释放动画）
   */
  private void updateStickerStates(StickerRecyclerView recyclerView, int i, int count) {
    // Mode i is 1 to start, 2 to pause or 3 to release; any other value does nothing. Only the
    // first count attached rows are touched, followed by the adapter's matching animation call.
    switch (i) {
      case 1:
        //开启动画
        for (int j = 0; j < count; j++) {
          View view = recyclerView.getChildAt(j);
          StickerView stickerView = (StickerView) view.findViewById(R.id.sticker_view);
          stickerView.start();
        }
        ((StickerAdapter) recyclerView.getAdapter()).startAnimation();
        break;
      case 2:
        //停止动画
        for (int j = 0; j < count; j++) {
          View view = recyclerView.getChildAt(j);
          StickerView stickerView = (StickerView) view.findViewById(R.id.sticker_view);
          stickerView.pause();
        }
        ((StickerAdapter) recyclerView.getAdapter()).pauseAnimation();
        break;
      case 3:
        //释放动画资源
        for (int j = 0; j < count; j++) {
          View view = recyclerView.getChildAt(j);
          StickerView stickerView = (StickerView) view.findViewById(R.id.sticker_view);
          stickerView.release();
        }
        ((StickerAdapter) recyclerView.getAdapter()).releaseAnimation();
        break;
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  /**
   * Selects position 1, the first real group, because position 0 is the padding copy of the last
   * group.
   */
  @Override
  public void onGroupsLoaded(List<TietieGroup> list) {
    updateGroups(list);
    indicator.setCurrentItem(1);
  }

  /**
   * Builds the looped list [last, all groups, first]. Example with A, B, C: inserting C at index 0
   * gives C, A, B, C, and appending get(1), which is A, gives C, A, B, C, A. The incoming list
   * must be non-empty for get(count - 1).
   */
  private void updateGroups(List<TietieGroup> list) {
    groups.clear();
    groups.addAll(list);
    int count = groups.size();
    groups.add(0, groups.get(count - 1));
    // Read after the insert, so index 1 is the original first group.
    groups.add(groups.get(1));
    adapter.notifyDataSetChanged();
    indicator.notifyDataSetChanged();
  }

  /**
   * Finds the attached page for the item's group, or the page with group id 16591 for a hot-group
   * item. It then finds the row whose tag equals the item id and draws the clamped progress as a
   * percentage. Example: 0.05 clamps to 0.1 and draws 10, while 0.5 draws 50. The first matching
   * page ends the scan even if the row is not attached there.
   */
  @Override
  public void onItemDownloadProgress(TieTieItem2 item, float progress) {
    int child_count = pager.getChildCount();
    for (int i=0;i<child_count;i++) {
      View v =  pager.getChildAt(i);
      int group_id = Integer.parseInt(v.getTag(R.id.sticker_tab_group_id).toString());
      if (group_id == item.getGroup_id() || (item.isHotGroup() && group_id == 16591)) {
        StickerRecyclerView recyclerView = (StickerRecyclerView) v.findViewById(R.id.recyclerView);
        // 找到指定的项目
        int count = recyclerView.getChildCount();
        for (int j=0;j<count;j++) {
          View view = recyclerView.getChildAt(j);
          int item_id = Integer.parseInt(view.getTag().toString());
          if (item.getItem_id() == item_id) {
            // 更新进度
            StickerDownLoadIcon icon = (StickerDownLoadIcon) view.findViewById(R.id.download_icon);
            icon.setProgress((int)(clampProgress(progress)*100));
            break;
          }
        }
        break;
      }
    }
    // Stored on the item status whether or not a row was found.
    item.getTietieItemStatus().mDownloadProgress = progress;
  }

  /**
   * Raises values below 0.1 to 0.1, so a started download shows at least a 36-degree arc (10
   * percent); larger values pass through unchanged.
   */
  float clampProgress(float progress) {
    //贴纸最小进度设置
    float result;
    if(progress < 0.1f) {
      result = 0.1f;
    } else {
      result = progress;
    }
    return result;
  }

  /**
   * Shows a connectivity-dependent message, then returns the matching row to its not-downloaded
   * look: cover shown, sticker and loading views hidden, and the download icon visible with its
   * progress reset to 0.
   */
  @Override
  public void onItemDownloadError(TieTieItem2 item, TieException exception) {
    Logger.catchDebug("EditStickerTabView","onDownError:"+exception+item.toShortString());
    //提示网络错误
    showNetworkError();
    //显示对应的图片
    int child_count = pager.getChildCount();
    for (int i=0;i<child_count;i++) {
      View v =  pager.getChildAt(i);
      int group_id = Integer.parseInt(v.getTag(R.id.sticker_tab_group_id).toString());
      if (group_id == item.getGroup_id() || (item.isHotGroup() && group_id == 16591)) {
        StickerRecyclerView recyclerView = (StickerRecyclerView) v.findViewById(R.id.recyclerView);
        int count = recyclerView.getChildCount();
        for (int j=0;j<count;j++) {
          View view = recyclerView.getChildAt(j);
          int item_id = Integer.parseInt(view.getTag().toString());
          if (item.getItem_id() == item_id) {
            view.findViewById(R.id.sticker_view).setVisibility(GONE);
            view.findViewById(R.id.sticker_cover).setVisibility(VISIBLE);
            view.findViewById(R.id.loading_view).setVisibility(GONE);
            StickerDownLoadIcon icon = (StickerDownLoadIcon) view.findViewById(R.id.download_icon);
            icon.setProgress(0);
            icon.setVisibility(VISIBLE);
            break;
          }
        }
        break;
      }
    }
  }

  /**
   * Finds the row the same way as progress updates and restores its downloaded look. It then gives
   * the StickerView the item and plays it only if its page is the current pager item, pausing it
   * otherwise.
   */
  @Override
  public void onItemDownloadComplete(TieTieItem2 item) {
    int child_count = pager.getChildCount();
    int cur_pager = pager.getCurrentItem();
    Logger.catchDebug("EditStickerTabView","onDownComplete:"+item.toShortString()+":isHot:"+item.isHotGroup());
    for (int i=0;i<child_count;i++) {
      View v =  pager.getChildAt(i);
      int group_id = Integer.parseInt(v.getTag(R.id.sticker_tab_group_id).toString());
      if (group_id == item.getGroup_id() || (item.isHotGroup() && group_id == 16591)) {
        StickerRecyclerView recyclerView = (StickerRecyclerView) v.findViewById(R.id.recyclerView);
        // 找到指定的项目
        int count = recyclerView.getChildCount();
        for (int j=0;j<count;j++) {
          View view = recyclerView.getChildAt(j);
          int item_id = Integer.parseInt(view.getTag().toString());
          if (item.getItem_id() == item_id) {
            // 隐藏下载按钮
            resetStickerItem(view);
            int cur = Integer.parseInt(v.getTag(R.id.sticker_tab_position).toString());
            Logger.catchDebug("EditStickerTabView","onDownComplete:cur_pager:"+cur_pager+":cur:"+cur+item.toShortString());
            // 如果匹配且处于显示状态,则播放
            StickerView stickerView = (StickerView) view.findViewById(R.id.sticker_view);
            stickerView.setItem(item);
            if (cur == cur_pager) {
              stickerView.start();
            } else {
              stickerView.pause();
            }
            break;
          }
        }
        break;
      }
    }
  }

  /**
   * Rebuilds the padded group list without changing the selected tab, unlike onGroupsLoaded.
   */
  @Override
  public void onGroupsUpdated(List<TietieGroup> list) {
    Logger.catchDebug("EditStickerTabView","onRecentPageAdd:");
    updateGroups(list);
  }

  /**
   * With no network, posts the unavailable toggle event; with network, shows a toast asking the
   * user to pick another sticker.
   */
  private void showNetworkError() {
    if(!NetworkUtils.isNetworkAvailable()) {
      EventBus.post(new ToggleEvent(getContext().getString(R.string.Network_unavailable), true));
    } else {
      ChangeAnotherToast changeAnotherToast = new ChangeAnotherToast(getContext());
      changeAnotherToast.show(R.string.Change_another);
    }
  }

  /**
   * Leaves only the cover visible for a holder, the same state onItemDownloadError sets through id
   * lookups.
   */
  void hideViews(StickerViewHolder holder) {
    holder.stickerView.setVisibility(GONE);
    holder.coverView.setVisibility(VISIBLE);
    holder.loadingView.setVisibility(GONE);
  }

  /**
   * The downloaded look: sticker view shown, with cover, loading view and download icon hidden.
   */
  void resetStickerItem(View view) {
    view.findViewById(R.id.sticker_view).setVisibility(VISIBLE);
    view.findViewById(R.id.sticker_cover).setVisibility(GONE);
    view.findViewById(R.id.loading_view).setVisibility(GONE);
    view.findViewById(R.id.download_icon).setVisibility(GONE);
  }

  /**
   * True when the item's local cover path exists as a file.
   */
  boolean hasCoverFile(TieTieItem2 item) {
    String coverFilePath = item.getItemCoverLocalPath();
    return FileUtils.exists(coverFilePath);
  }

  /**
   * Reports a sticker click with item and group ids, using event id 21516 in mode one and 21517
   * otherwise.
   */
  public static void reportStickerClick(TieTieItem2 item) {
    if(BeautyManager.isModeOne()) {
      YoyoStatisticsAgent.reportWithPairs(21516, "stickerid", "" + item.getItem_id(), "group", "" + item.getGroup_id());
    } else {
      YoyoStatisticsAgent.reportWithPairs(21517, "stickerid", "" + item.getItem_id(), "group", "" + item.getGroup_id());
    }
  }
}
