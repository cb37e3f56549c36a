/*
 * Closes the web settings fragment through slideBack when its back area is clicked.
 */
package zenlabex.vilo.im.ui.setting.webview;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SettingWebFragment fragment;

    BackClickListener(SettingWebFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View view) {
        fragment.slideBack();
    }

}
