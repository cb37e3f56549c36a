/*
 * Turns a push payload bundle into a page, but only while the stored "first_enter" flag is still
 * true. It reads the NotifyBean extra and, for push type "1", opens the notify show page with the
 * video url, group id and item id as string arguments.
 */
package zenlabex.vilo.im.module.notify;

import android.os.Bundle;

import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.module.bean.NotifyBean;

import re.vilo.framework.prefs.Preferences;
import re.vilo.framework.utils.StringUtils;

public class NotifyDispatcher {

    public static void showFirstNotify(Bundle bundle) {

        if (bundle == null) {
            return;
        }
        // The flag defaults to true and is cleared before the bean is checked, so even a bundle
        // without a bean uses up the one allowed showing.
        boolean isFirtsEnter = Preferences.getBoolean("first_enter", true);
        if (!isFirtsEnter) {
            return;
        }
        Preferences.putBoolean("first_enter", false);
        NotifyBean notifyBean = (NotifyBean) bundle.getSerializable("NotifyBean");
        if (notifyBean == null) {
            return;
        }
        if (StringUtils.equals("1", notifyBean.getPush_type())) {
            // The ids go in as strings; NotifyShowFragment.initData parses them back to ints.
            Bundle perbundle = new Bundle();
            perbundle.putString("video_url", notifyBean.getVideoUrl());
            perbundle.putString("group_id", notifyBean.getGroupId());
            perbundle.putString("filter_id", notifyBean.getItemId());
            NotifyShowFragment personShowFragment = NotifyShowFragment.newInstance(perbundle);
            NavigationManager.getInstance().showFragment(personShowFragment);
        } else if (StringUtils.equals("0", notifyBean.getPush_type())) {

        }

    }

}
