package zenlabex.vilo.im.module.ad;

import android.view.View;

/**
 * The skip button goes straight to home, stopping any running countdown.
 */
class SkipClickListener implements android.view.View.OnClickListener {

    final StartPageAdFragment fragment;

    SkipClickListener(StartPageAdFragment startpageadfragment)
    {
        fragment = startpageadfragment;

    }

    public void onClick(View view) {
        fragment.goToMain();
    }
}
