/*
 * Applies one batch of scan results to the fragment: it loads the paths into the adapter, restores
 * the highlight, and switches between showing the list and the empty tip.
 */
package zenlabex.vilo.im.ui.localmusic.fragment;

import android.view.View;

import java.util.List;

import caldaren.vilo.im.util.CaldaRenUtil;

class ResultRunnable implements Runnable {

    final LocalMusicSelectFragment fragment;
    final List results;
    final boolean scanning;

    ResultRunnable(LocalMusicSelectFragment fragment, List results, boolean scanning) {
        this.fragment = fragment;
        this.results = results;
        this.scanning = scanning;
    }

    @Override
    public void run() {
        if (fragment.adapter != null) {
            fragment.adapter.setMusicPaths(results);
            // 重新扫描时列表为null
            fragment.adapter.setSelectedIndex(results == null ? -1 : results.indexOf(fragment.selectedPath));
            fragment.adapter.notifyDataSetChanged();
        }
        if (CaldaRenUtil.isValid(results)) {
            fragment.listView.setVisibility(View.VISIBLE);
            fragment.emptyTip.setVisibility(View.GONE);
            // Valid results also hide the scanning tip, through onScanningChanged posting a
            // ScanStateRunnable.
            fragment.onScanningChanged(false);
        } else {
            // While a scan is still running the views are left alone, so the empty tip appears
            // only once scanning has finished.
            if (!scanning) {
                fragment.listView.setVisibility(View.GONE);
                fragment.emptyTip.setVisibility(View.VISIBLE);
            }
        }
    }
}
