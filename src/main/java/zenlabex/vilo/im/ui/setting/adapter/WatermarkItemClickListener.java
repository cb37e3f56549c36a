/*
 * Handles a click on the header row: marks its position as selected, informs the style listener,
 * reports the value "1" to the statistics agent, redraws all rows and saves the style string at
 * that position of getStyles() under "water_style_white". selectedIndex is written before
 * notifyDataSetChanged so the rebind checks the clicked row.
 */
package zenlabex.vilo.im.ui.setting.adapter;

import android.view.View;

import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.ui.setting.SettingPrefs;
import zenlabex.vilo.im.ui.setting.WaterMarkStyles;

class WatermarkItemClickListener implements View.OnClickListener {
    final WatermarkAdapter adapter;
    final int position;

    WatermarkItemClickListener(WatermarkAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedIndex = position;
        adapter.listener.onStyleSelected(position);
        YoyoStatisticsAgent.reportWithPairs(21709, "watermark","1");
        adapter.notifyDataSetChanged();
        SettingPrefs.putString("water_style_white",WaterMarkStyles.getInstance().getStyles().get(position));
    }
}
