/*
 * Handles a click on a style row in the same order as the header listener, but reports
 * selectedIndex + 1, read after it is updated, so clicking position 3 sends "4", and saves the
 * style from getAllStyles() under "water_style_white".
 */
package zenlabex.vilo.im.ui.setting.adapter;

import android.view.View;

import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.ui.setting.SettingPrefs;
import zenlabex.vilo.im.ui.setting.WaterMarkStyles;

class WatermarkNameClickListener implements View.OnClickListener {
    final WatermarkAdapter adapter;
    final int position;

    WatermarkNameClickListener(WatermarkAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(View view) {
        adapter.selectedIndex = position;
        adapter.listener.onStyleSelected(position);
      YoyoStatisticsAgent.reportWithPairs(21709, "watermark",""+(adapter.selectedIndex +1));
        adapter.notifyDataSetChanged();
        SettingPrefs.putString("water_style_white",WaterMarkStyles.getInstance().getAllStyles().get(position));
    }
}
