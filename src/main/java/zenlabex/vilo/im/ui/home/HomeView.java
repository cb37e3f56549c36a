/*
 * Screen-side callbacks the presenter calls to show groups, refresh ad pictures, show a
 * notification and reveal the shop entry.
 */
package zenlabex.vilo.im.ui.home;

import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

import java.util.List;

import zenlabex.vilo.im.module.bean.NotifyBean;

public interface HomeView {
    void showGroups(List<TietieGroup> data);
    void refreshPics();
    void showNotify(NotifyBean data);
    void showShopEntry();
}
