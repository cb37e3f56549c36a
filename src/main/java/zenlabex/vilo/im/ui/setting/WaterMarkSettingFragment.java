/*
 * Shows the watermark style list with the stored style preselected, and records list choices.
 * setupStyleList creates styleAdapter, so it must run before createContentView sets this fragment
 * as the adapter's listener; a selection stores the chosen int under "static", and the back button
 * reports that stored value before sliding back.
 */
package zenlabex.vilo.im.ui.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.ui.setting.adapter.WatermarkAdapter;
import zenlabex.vilo.im.ui.setting.adapter.WatermarkStyleListener;

import re.vilo.framework.ui.NavigationFragment;

public class WaterMarkSettingFragment extends NavigationFragment implements
    View.OnClickListener, WatermarkStyleListener {
  private ImageView backImage;
  private RecyclerView styleList;
  private WatermarkAdapter styleAdapter;

  public static WaterMarkSettingFragment newInstance() {
    final WaterMarkSettingFragment fragment = new WaterMarkSettingFragment();
    fragment.setArguments(new Bundle());
    return fragment;
  }

  @Override
  public View createContentView(ViewGroup container, Bundle bundle) {
    View view = View.inflate(getContext(), R.layout.fragment_watermark_setting, null);
    backImage = view.findViewById(R.id.back_image_watermark);
    styleList = view.findViewById(R.id.rv_watermark_style);
    backImage.setOnClickListener(this);

    setupStyleList();
    styleAdapter.setListener(this);
    return view;
  }

  private void setupStyleList() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
        LinearLayoutManager.VERTICAL, false);
    styleList.setLayoutManager(layoutManager);
    styleAdapter = new WatermarkAdapter();
    // getCurrentStyle returns a name present in the list, so indexOf finds it; e.g. with a non-zh
    // language and nothing stored, the default watermark5_w selects index 1.
    final String style = getCurrentStyle();
    if (CaldaRenUtil.isValid((Object) style)) {
      final int selectIndex = WaterMarkStyles.getInstance().getStyles().indexOf(style);
      styleAdapter.setSelectedIndex(selectIndex);
    }
    styleList.setAdapter(styleAdapter);
    styleAdapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_image_watermark:
        // Reports the stored choice plus one, defaulting to 1 when unset, so an empty pref reports
        // "2" and a stored 0 reports "1".
        int index = SettingPrefs.getInt("static", 1) + 1;
        YoyoStatisticsAgent
            .reportWithPairs(21710, "watermark", "" + index);
        slideBack();
        break;
    }
  }

  /**
   * Falls back to the default when the stored name is not in WaterMarkStyles' list.
   */
  public String getCurrentStyle() {
    final String style = SettingPrefs.getString("water_style_white",
        WaterMarkStyles.getInstance().defaultStyle);
    if (WaterMarkStyles.getInstance().isValidStyle(style)) {
      return style;
    }
    return WaterMarkStyles.getInstance().defaultStyle;
  }

  @Override
  public int onStyleSelected(int style) {
    SettingPrefs.putInt("static", style);
    return style;
  }
}
