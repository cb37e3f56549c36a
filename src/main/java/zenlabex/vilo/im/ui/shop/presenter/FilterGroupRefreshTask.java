/*
 * Background job that rebuilds the presenter's group list. doWork merges the presenter's update
 * groups with the stored groups of type 4, writes the result into presenter.groupDataList and
 * sorts it with the presenter's comparator. onSuccess then passes that same list to the view. The
 * job reads and writes presenter fields directly and relies on the update lists the presenter
 * filled in its constructor.
 */
package zenlabex.vilo.im.ui.shop.presenter;

import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenlabex.vilo.im.ui.shop.presenter.FilterGroupShopPresenter.FilterGroupData;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.Job;

class FilterGroupRefreshTask extends Job {

    final FilterGroupShopPresenter presenter;

    FilterGroupRefreshTask(FilterGroupShopPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void doWork() {
        // A new list object on each run; it is the same object later handed to the view.
        presenter.groupDataList = new ArrayList<>();
        List<TietieGroup> mAllGroupList = TieDataStore.getInstance().getGroupsByType(4);
        Logger.catchInfo("FilterGroupShopPresenter", "yocn tie mUpdateGroupList=" + presenter.mUpdatedGroups.size() + "  mUpdateItemList=" + presenter.mUpdatedItems.size() + "  tie mAllGroupList=" + mAllGroupList.size());

        // With update groups present, the update list and the local list are merged. Otherwise the
        // list is built from local groups alone.
        if (CaldaRenUtil.isValid(presenter.mUpdatedGroups)) {
            // An empty store still lets every update group be added as newly downloaded.
            if (mAllGroupList != null) {
                // Only update groups that ItemListUtils accepts as shop groups are used. The order
                // they are added in does not matter, because the list is sorted at the end.
                for (int i = presenter.mUpdatedGroups.size() - 1; i >= 0; i--) {
                    TietieGroup group = presenter.mUpdatedGroups.get(i);
                    if (ItemListUtils.isShopGroup(group)) {
                        if (presenter.indexOfGroup(mAllGroupList, group.getGroup_id()) < 0) {// 旧版的数据里面没有,肯定是新下载的
                            FilterGroupData groupData = presenter.buildGroupData(group, false);
                            if (CaldaRenUtil.isValid(groupData)) {
                                presenter.groupDataList.add(groupData);
                            }
                        } else if (presenter.getGroupDownloadState(group.getGroup_id()) == -1) {// 旧版中有这个组
                            FilterGroupData groupData = presenter.buildGroupData(group, true);//下载完成后更新
                            if (CaldaRenUtil.isValid(groupData)) {
                                presenter.groupDataList.add(groupData);
                            }
                        } else if (presenter.getGroupDownloadState(group.getGroup_id()) == 100) {
                            FilterGroupData groupData = presenter.buildGroupData(group, false);
                            if (CaldaRenUtil.isValid(groupData)) {
                                presenter.groupDataList.add(groupData);
                            }
                        }
                        // Removal runs for every shop group, whichever branch added it.
                        presenter.removeGroup(mAllGroupList, group.getGroup_id());//将对应的组从原来的里面删除，剩下来的就是不在服务器上的组
                    }

                }
                // buildGroupData collects items from the presenter's update items, so a leftover
                // local group with none there yields null and is left out.
                for (int i = 0; i < mAllGroupList.size(); i++) {//先将剩下的加到整个列表中
                    FilterGroupData groupData = presenter.buildGroupData(mAllGroupList.get(i), false);
                    if (CaldaRenUtil.isValid(groupData)) {
                        presenter.groupDataList.add(groupData);
                    }
                    Logger.catchDebug(FilterGroupShopPresenter.TAG, "本地旧数据");
                }

            }
        } else {
            presenter.groupDataList.clear();
            // buildGroupData still draws items from mUpdatedItems here, so only groups with items
            // in that list appear.
            for (int i = 0; i < mAllGroupList.size(); i++) {
                FilterGroupData groupData = presenter.buildGroupData(mAllGroupList.get(i), false);
                if (CaldaRenUtil.isValid(groupData)) {
                    presenter.groupDataList.add(groupData);
                }
            }
        }
        // The sort puts the highest groupSeq first; see GroupSeqComparator.
        if (CaldaRenUtil.isValid(presenter.groupDataList)) {//排序
            Collections.sort(presenter.groupDataList, presenter.comparator);
        }

    }

    @Override
    protected void onSuccess() {
        // With no view attached, the rebuilt list is kept but not shown.
        if (presenter.view != null) {
            presenter.view.showGroups(presenter.groupDataList);
        }
    }
}
