/*
 * Builds the settings screen and routes its taps. createContentView wires bold labels and click
 * targets to this fragment, onClick opens web pages, a share chooser or the watermark screen and
 * reports most taps to statistics, and onResume redraws the watermark preview from stored prefs.
 * The save-to-local switch keeps its state in saveDefaultToLocal and its icon, and is written back
 * under the same key it is read from. A long press on the title reveals a build and device info
 * line.
 */
package zenlabex.vilo.im.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.util.CaldaRenUtil;
import caldaren.vilo.im.util.WatermarkResources;

import com.xiaomi.mipush.sdk.MiPushClient;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.config.UrlConfig;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;

import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.ui.NavigationFragment;
import re.vilo.framework.utils.CarrierUtils;

public class SettingFragment extends NavigationFragment implements
    View.OnClickListener {
  private static final String TAG = "SettingFragment";
  /**
   * Hidden until the title is long-pressed; showBuildInfo fills and shows it.
   */
  private TextView configText;
  private TextView versionText;
  private ImageView saveSwitchImage;
  private ImageView watermarkImage;
  private TextView noWatermarkText;
  /**
   * Mirror of the stored save-to-local choice; setSaveDefaultToLocal keeps it and the switch icon
   * in step.
   */
  public boolean saveDefaultToLocal;

  public static SettingFragment newInstance() {
    return new SettingFragment();
  }

  /**
   * Inflates the layout without a parent, bolds the labels and registers this fragment for the
   * clickable rows; the section header labels for watermark, save picture and app info are only
   * bolded, not clickable.
   */
  @Override
  public View createContentView(ViewGroup container, Bundle bundle) {
    View view = View.inflate(getContext(), R.layout.fragment_setting, null);
    view.findViewById(R.id.back_image).setOnClickListener(this);
    TextView inviteText = view.findViewById(R.id.invite_friends_text);
    inviteText.getPaint().setFakeBoldText(true);
    inviteText.setOnClickListener(this);

    // 微博主页
    TextView weiboText = view.findViewById(R.id.weibo_text);
    weiboText.getPaint().setFakeBoldText(true);
    weiboText.setOnClickListener(this);

    // 意见反馈
    TextView feedbackText = view.findViewById(R.id.feedback_text);
    feedbackText.getPaint().setFakeBoldText(true);
    feedbackText.setOnClickListener(this);

    // 服务条款
    TextView termsText = view.findViewById(R.id.terms_of_service_text);
    termsText.getPaint().setFakeBoldText(true);
    termsText.setOnClickListener(this);

    // 隐私政策
    TextView privacyText = view.findViewById(R.id.privacy_policy_text);
    privacyText.getPaint().setFakeBoldText(true);
    privacyText.setOnClickListener(this);

    TextView facebookText = view.findViewById(R.id.facebook_text);
    facebookText.getPaint().setFakeBoldText(true);
    facebookText.setOnClickListener(this);
    TextView instagramText = view.findViewById(R.id.instagram_text);
    instagramText.getPaint().setFakeBoldText(true);
    instagramText.setOnClickListener(this);

    TextView watermarkSettingText = view.findViewById(R.id.watermark_setting);
    watermarkSettingText.getPaint().setFakeBoldText(true);
    TextView savePictureText = view.findViewById(R.id.tv_save_picture);
    savePictureText.getPaint().setFakeBoldText(true);
    TextView appInfo = view.findViewById(R.id.tv_app_info);
    appInfo.getPaint().setFakeBoldText(true);

    view.findViewById(R.id.save_picture_default).setOnClickListener(this);
    view.findViewById(R.id.rl_watermark).setOnClickListener(this);

    watermarkImage = view.findViewById(R.id.iv_water_mark);
    noWatermarkText = view.findViewById(R.id.no_watermark);

    // The switch image must be found before setSaveDefaultToLocal runs, since that call sets its
    // icon; an unset pref starts the switch off.
    saveSwitchImage = view.findViewById(R.id.ib_save_piture);
    boolean def = SettingPrefs.getBoolean("is_save_default_to_local", false);
    setSaveDefaultToLocal(def);

    configText = view.findViewById(R.id.config_text);

    versionText = view.findViewById(R.id.tv_version_num);
    versionText.getPaint().setFakeBoldText(true);
    versionText.setText("VERSION 2.3.6");
    TextView titleText = view.findViewById(R.id.title_text);
    titleText.getPaint().setFakeBoldText(true);
    // A long press on the title shows build info; the listener returns true so the press is
    // consumed.
    titleText.setOnLongClickListener(new SettingLongClickListener(this));
    // eat the click event.
    view.setOnClickListener(this);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    CaldaRenUtil.hideSoftKeyboard(getContext());
    refreshWatermark();
  }

  @Override
  public void onClick(View v) {
    // Only ids wired in createContentView are handled; any other id, such as the root's, matches
    // no case and does nothing.
    switch (v.getId()) {
      case R.id.back_image:
        slideBack();
        break;
      case R.id.invite_friends_text:
        shareText("http://www.app.example");
        break;
      case R.id.weibo_text: {
        // Some rows send a statistics event before opening their page; invite, terms and privacy
        // send none.
        YoyoStatisticsAgent.report(21606);
        NavigationManager.getInstance().showSettingWeb("http://weibo.com/u/1234567890",
            R.string.ZENLABEX_Weibo);
        break;
      }
      case R.id.feedback_text: {
        YoyoStatisticsAgent.report(21604);
        NavigationManager.getInstance().showSettingWeb("http://www.app.example/feedback/",
            R.string.FEEDBACK);

        break;
      }
      case R.id.terms_of_service_text:
        NavigationManager.getInstance().showSettingWeb("http://www.app.example/page/service.html",
            R.string.TERMS_OF_POLICY);

        break;
      case R.id.privacy_policy_text:
        NavigationManager.getInstance().showSettingWeb("http://www.app.example/page/policy.html",
            R.string.PRIVACY_OF_POLICY);

        break;
      case R.id.facebook_text:
        YoyoStatisticsAgent.report(21607);
        NavigationManager.getInstance().showSettingWeb("https://www.facebook.com/ExamplePage",
            R.string.ZENLABEX_FACEBOOK);

        break;
      case R.id.instagram_text:
        YoyoStatisticsAgent.report(21605);
        NavigationManager.getInstance().showSettingWeb("https://www.instagram.com/exampleaccount/?hl=en",
            R.string.ZENLABEX_INSTAGRAM);

        break;
      case R.id.save_picture_default:
        // Flips the flag and icon first, so the value saved and reported next is the new state;
        // e.g. off becomes on, is stored as true and reported as "on".
        toggleSaveDefault();
        SettingPrefs.putBoolean("is_save_default_to_local", isSaveDefaultToLocal());
        YoyoStatisticsAgent.reportWithPairs(21705, "switch",
            isSaveDefaultToLocal() ?
                "on" :
                "off");
        break;
      case R.id.rl_watermark:
        NavigationManager.getInstance().showWaterMark();
        YoyoStatisticsAgent.report(21707);
        break;
    }
  }

  /**
   * Wraps a plain-text send intent in a system chooser; the new-task flag lands on the chooser
   * intent returned by createChooser, not on the inner send intent.
   */
  private void shareText(String text) {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Try Zenlabex for Android!");
    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
    shareIntent = Intent.createChooser(shareIntent, "Share with");
    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(shareIntent);
  }

  /**
   * Joins build constants, channel, device and push ids, server flags and the carrier MCC into one
   * string and shows it in configText; the upload flag reads true when the upload server index is
   * 0.
   */
  final void showBuildInfo() {
    String info = "Zenlabex 2.3.6 Build版本:" + String.valueOf(
        UrlConfig.timeout) + " " + "DEBUG_MODE:" + false + " PLATFORM(TEST):" + false +
        "\n PLATFORM(DEBUG):" + false + " PLATFORM(VERSION):" + "v38" +
        " SCHEDULER_DEBUG:" + false + "\n Flavor: " + "googleplay" + " UMengChannel: "
        + AppConfig.thirdLibChannel + " DeviceID: " + CaldaRenUtil.getDeviceId()
        + "\n XMResID" + MiPushClient.getRegId(getContext()) + "\n isCnSrv: "
        + UrlConfig.isNetworkAllowed() + " isUploadSrv: " + (UrlConfig.getUploadServerIndex() == 0)
        + " MCC" + CarrierUtils.getMcc(BaseApplication.getInstance());
    configText.setVisibility(View.VISIBLE);
    configText.setText(info);
  }

  /**
   * Updates the flag and swaps the switch drawable but does not persist, so callers write
   * SettingPrefs themselves as onClick does.
   */
  public void setSaveDefaultToLocal(boolean def) {
    saveDefaultToLocal = def;
    if (def) {
      saveSwitchImage.setImageResource(R.drawable.switch_on);
    } else {
      saveSwitchImage.setImageResource(R.drawable.switch_off);
    }
  }

  public boolean isSaveDefaultToLocal() {
    return saveDefaultToLocal;
  }

  public void toggleSaveDefault() {
    setSaveDefaultToLocal(!saveDefaultToLocal);
  }

  /**
   * Reads the stored white style, falls back to the default if the name is not in WaterMarkStyles,
   * then shows either the style's drawable or the no-watermark text, never both; e.g. a stored
   * watermark6_w after the language stops being zh is absent from the list and becomes
   * watermark5_w.
   */
  public void refreshWatermark() {
    String watermarkStyleWhite = SettingPrefs.getString("water_style_white",
        WaterMarkStyles.getInstance().defaultStyle);
    if (!WaterMarkStyles.getInstance().isValidStyle(watermarkStyleWhite)) {
      watermarkStyleWhite = WaterMarkStyles.getInstance().defaultStyle;
    }
    if (!watermarkStyleWhite.equals(WaterMarkStyles.getInstance().noWatermarkStyle)) {
      noWatermarkText.setVisibility(View.GONE);
      watermarkImage.setVisibility(View.VISIBLE);
      // Resolves the style name to a drawable id at run time, using the app context rather than
      // this fragment's.
      int id = WatermarkResources.getDrawableId(NavigationManager.getAppContext(), watermarkStyleWhite);
      watermarkImage.setImageResource(id);
    } else {
      watermarkImage.setVisibility(View.GONE);
      noWatermarkText.setVisibility(View.VISIBLE);
    }
  }
}
