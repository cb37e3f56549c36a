/*
 * Opens the build info line on SettingFragment when its title is long-pressed, returning true to
 * consume the press.
 */
package zenlabex.vilo.im.ui.setting;

import android.view.View;

class SettingLongClickListener implements View.OnLongClickListener {
    final SettingFragment settingFragment;

    SettingLongClickListener(SettingFragment fragment) {
        settingFragment = fragment;
    }

    @Override
    public boolean onLongClick(View view) {
        settingFragment.showBuildInfo();
        return true;
    }
}
