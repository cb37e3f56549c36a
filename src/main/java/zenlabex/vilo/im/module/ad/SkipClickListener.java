/*
 * Click handler on the skip view that leaves the splash ad for home at once.
 */
package zenlabex.vilo.im.module.ad;

import android.view.View;

class SkipClickListener implements android.view.View.OnClickListener {

    final StartPageAdFragment fragment;

    SkipClickListener(StartPageAdFragment adFragment)
    {
        fragment = adFragment;

    }

    public void onClick(View view) {
        fragment.goToMain();
    }
}
