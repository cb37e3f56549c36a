/*
 * Backs one filter group's shop page: it turns the group's TieTieItem2 entries into FilterItem
 * rows for a FilterGroupView, decides whether the whole group is ready, and drives its download.
 * refreshFilterList runs RefreshFilterTask, which calls notifyGroupName, reloadItems, selectItem
 * and refreshDownloadState in that order. reloadItems fills the unsaved and saved-asset lists that
 * startDownload later hands to the ShopDownloadListener. That listener is registered in onStart
 * and unregistered in onStop, and it answers through the callback overrides. Those forward
 * progress to the view and clear the shared downloading flag when a run completes, fails while
 * online or is cancelled.
 */
package zenlabex.vilo.im.ui.shop.presenter;

import android.graphics.Color;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.filter.TieTieFilterManager;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.ui.camera.capture.HomeFilterBase;
import zenlabex.vilo.im.ui.shop.download.ShopDownloadCallback;
import zenlabex.vilo.im.ui.shop.download.ShopDownloadListener;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.NetworkUtils;
import re.vilo.framework.utils.ui.job.JobExecutor;

public class FilterGroupPresenter implements ShopDownloadCallback
{


  /**
   * 滤镜item，保存在本地的列表
   */
  private List<FilterItem> filterItems;

  /**
   * Last requested row, kept even when out of range so RefreshFilterTask can reapply it after a
   * rebuild.
   */
  int selectedIndex = 0;

  /**
   * 下载状态
   */
  boolean downloading;

  /**
   * Items with isSaveAsset 2 and no status 18, collected only when mark_tietie_user_new_or_update
   * is 1; startDownload copies these instead of downloading them.
   */
  private List<TieTieItem2> savedAssetItems = new ArrayList<>();
  /**
   * 尚未下载的列表
   */
  private List<TieTieItem2> unsavedItems = new ArrayList<>();
  private List<TieTieItem2> groupItems = new ArrayList<>();

  /**
   * 滤镜组的展示界面的接口
   */
  FilterGroupView listener;

  /**
   * 滤镜ID信息
   */
  private FilterGroupShopPresenter.FilterGroupData groupData;

  /**
   * Holds the same items as filterItems, sorted on the same descending sequence. Both lists are
   * built in one order and sorted stably on equal keys, so index i refers to the same item in
   * each.
   */
  private List<TieTieItem2> tietieItems;
  private Comparator<FilterItem> filterItemComparator = new FilterItemSeqComparator(this);

  private Comparator<TieTieItem2> itemComparator = new ItemSeqComparator(this);

  public FilterGroupPresenter(FilterGroupView listener, FilterGroupShopPresenter.FilterGroupData groupData)
  {
    this.listener = listener;
    this.groupData = groupData;
    downloadManager = new ShopDownloadListener(this);
  }


  /**
   * 下载管理
   */
  private ShopDownloadListener downloadManager;

  /**
   * 在开始页面之获取
   */
  public void onStart()
  {
    downloadManager.register();
  }

  public void onStop()
  {
    downloadManager.unregister();
  }



  public void refreshFilterList()
  {
    JobExecutor.execute(new RefreshFilterTask(this), "refresh filter list in shop");
  }

  public void selectItem(int position)
  {
    this.selectedIndex = position;
    if (CaldaRenUtil.isValid(filterItems) && position >= 0 && position < filterItems.size())
    {
      FilterItem item = filterItems.get(position);
      if (listener != null)
      {
        listener.showItemDetail(item);
      }
    }
  }


  void notifyGroupName()
  {
    if (CaldaRenUtil.isValid(groupData) && listener != null)
    {
      listener.showGroupName(groupData.groupName);
    }
  }

  public void release()
  {

  }

  public int getItemCount()
  {
    return filterItems.size();
  }


  /**
   * Builds fresh list objects each time, so a list already passed to showItems is not changed by a
   * later reload. Every row gets the group color: groupColor FF8800 becomes "#FF8800" and parses
   * to its ARGB int, and black is used when no color is set. The saved and unsaved lists are
   * recomputed last, from the sorted items.
   */
  void reloadItems()
  {
    filterItems = new ArrayList<>();
    tietieItems = new ArrayList<>();
    groupItems.clear();
    groupItems.addAll(groupData.mItems);

    if (CaldaRenUtil.isValid(groupItems))
    {
      for (TieTieItem2 item : groupItems)
      {
        FilterItem filterItem = new FilterItem();
        filterItem.itemSeq = item.getItem_seq();
        filterItem.previewImage = item.getItemPreviewImage();
        filterItem.coverImage = item.getItemCover();
        filterItem.name = item.getItemName();
        if (CaldaRenUtil.isValid((Object) groupData.groupColor))
        {
          filterItem.color = Color.parseColor("#" + groupData.groupColor);
        } else
        {
          filterItem.color = Color.BLACK;
        }

        filterItems.add(filterItem);
        tietieItems.add(item);
      }
      Collections.sort(filterItems, filterItemComparator);
      Collections.sort(tietieItems, itemComparator);
    }
    if (listener != null)
    {
      listener.showItems(filterItems);
    }
    refreshUnsavedItems();
    refreshSavedItems();
  }

  void refreshDownloadState()
  {
    int state = computeDownloadState();
    notifyProgress(state);
  }

  /**
   * Returns 100 when every item has mDownStatus 1 and, with the user flag at 1, no item still
   * waits as a saved asset; otherwise it returns -1. An empty or missing list gives 100. Example:
   * three items, one with mDownStatus 0, give -1.
   */
  private int computeDownloadState()
  {
    int state = 100;
    int showNewIcon = HomeFilterBase.getInt("mark_tietie_user_new_or_update", 0);
    if (CaldaRenUtil.isValid(tietieItems))
    {
      for (TieTieItem2 item : tietieItems)
      {
        if (item.getTietieItemStatus().mDownStatus != 1)
        {
          state = -1;
          break;
        }
      }

      if (showNewIcon == 1)
      {
        for (TieTieItem2 item : tietieItems)
        {
          if (item.getTietieItemStatus().isSaveAsset == 2 && !item.getItem_status().contains(18))
          {
            state = -1;
            break;
          }
        }
      }
    }
    return state;
  }

  private void refreshUnsavedItems()
  {
    unsavedItems.clear();
    if (CaldaRenUtil.isValid(tietieItems))
    {
      for (TieTieItem2 item : tietieItems)
      {
        if (item.getTietieItemStatus().mDownStatus != 1)
        {
          unsavedItems.add(item);
        }
      }
    }
  }

  /**
   * Gives every item in the group one shared mDownLoadSeq: the largest value already present, or
   * the current time in milliseconds when none is above 0. Example: values 0, 0 and 500 all become
   * 500.
   */
  private void assignDownloadSeq()
  {
    long minDownLoadSeq = 0;
    for (int i = 0; i < tietieItems.size(); i++)
    {
      if (tietieItems.get(i).getTietieItemStatus().mDownLoadSeq > minDownLoadSeq)
      {
        minDownLoadSeq = tietieItems.get(i).getTietieItemStatus().mDownLoadSeq;
      }
    }
    long timeSeq = System.currentTimeMillis();
    if (minDownLoadSeq == 0)
    {
      for (int i = 0; i < tietieItems.size(); i++)
      {
        tietieItems.get(i).getTietieItemStatus().mDownLoadSeq = timeSeq;
      }
    } else
    {
      for (int i = 0; i < tietieItems.size(); i++)
      {
        tietieItems.get(i).getTietieItemStatus().mDownLoadSeq = minDownLoadSeq;
      }
    }
  }



  /**
   * Uses the same condition as the second check in computeDownloadState, so each item counted
   * there as pending is one that gets copied.
   */
  private void refreshSavedItems()
  {
    savedAssetItems.clear();
    int showNewIcon = HomeFilterBase.getInt("mark_tietie_user_new_or_update", 0);
    if (CaldaRenUtil.isValid(tietieItems) && showNewIcon == 1)
    {
      for (TieTieItem2 item : tietieItems)
      {
        if (item.getTietieItemStatus().isSaveAsset == 2 && !item.getItem_status().contains(18))
        {
          savedAssetItems.add(item);
        }
      }
    }
  }

  public void startDownload()
  {
    Logger.catchInfo("shopshop", "isDownloading=" + downloading + "getCurrentDownloadState()=" + computeDownloadState());
    // Nothing to do while a run is active or the group is already complete; in the complete case
    // 100 is sent again so the view can show it.
    if (downloading || computeDownloadState() >= 100)
    {
      if (computeDownloadState() >= 100)
      {
        notifyProgress(100);
      }

      return;
    }

    YoyoStatisticsAgent.reportWithPairs(21824, "group", "" + groupData.groupID);


    // Copying starts before the network check, so saved assets are handled even offline.
    downloadManager.copyItems(savedAssetItems);

    if (CaldaRenUtil.isValid(unsavedItems))
    {
      if (!NetworkUtils.isNetworkAvailable())
      {
        if (listener != null)
        {
          listener.onNetworkUnavailable();
        }
        return;
      }
      // The flag is raised only when something must be fetched; a copy-only run ends in
      // onCopyFinished.
      downloading = true;
      assignDownloadSeq();
      downloadManager.startDownload(unsavedItems);
    }
  }

  public void cancelDownload()
  {
    Logger.catchInfo("shopshop", "cancel download");
    this.downloadManager.pauseDownload();
    downloading = false;
  }


  private void notifyProgress(int progress)
  {
    if (listener != null)
    {
      listener.showProgress(progress);
    }
  }

  @Override
  public void onProgress(int bytesWritten)
  {
    if (downloading)
    {
      notifyProgress(bytesWritten);
    }
  }

  @Override
  public void onDownloadComplete()
  {
    for (int i = 0; i < unsavedItems.size(); i++)
    {
      Logger.catchVerbose("tie", " isaset: " + unsavedItems.get(i).getTietieItemStatus().isSaveAsset + "timeseq="+unsavedItems.get(i).getTietieItemStatus().mDownLoadSeq);
    }
    // Hands the fetched items to TieTieFilterManager for this group. The cast holds because
    // unsavedItems is always the ArrayList created at its declaration.
    TieTieFilterManager.getInstance().updateFilterTietie(groupData.mTieGroup,(ArrayList<TieTieItem2>) unsavedItems);
    notifyProgress(100);
    downloading = false;
  }

  @Override
  public void onCopyFinished()
  {
    for (int i = 0; i < savedAssetItems.size(); i++)
    {
      Logger.catchVerbose("tie", " isaset: " + savedAssetItems.get(i).getTietieItemStatus().isSaveAsset + "timeseq="+savedAssetItems.get(i).getTietieItemStatus().mDownLoadSeq);
    }
    TieTieFilterManager.getInstance().updateFilterTietie(groupData.mTieGroup,(ArrayList<TieTieItem2>) savedAssetItems);
    // While downloads are also running, finishing the run is left to onDownloadComplete.
    if (!CaldaRenUtil.isValid(unsavedItems))
    {
      notifyProgress(100);
      downloading = false;
    }
  }

  @Override
  public void onPaused()
  {
    if (listener != null)
    {
      listener.hideProgress();
    }
  }

  @Override
  public void onError()
  {
    // Offline errors only show the network message and leave downloading set, so startDownload
    // returns early until a refresh or cancel clears it. Other errors report -1 and end the run.
    if (!NetworkUtils.isNetworkAvailable())
    {
      if (listener != null)
      {
        listener.onNetworkUnavailable();
      }
    } else
    {
      notifyProgress(-1);
      downloading = false;
      if (listener != null)
      {
        listener.onDownloadFailed();
      }
    }
  }
}
