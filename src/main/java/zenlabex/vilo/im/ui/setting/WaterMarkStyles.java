/*
 * Holds one shared list of watermark style names, built once when the class loads. The
 * no-watermark entry comes first; a zh language adds watermark6_w next and makes it the default,
 * otherwise watermark5_w is the default.
 */
package zenlabex.vilo.im.ui.setting;

import caldaren.vilo.im.storage.AppConfig;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.ArrayList;
import java.util.List;

public class WaterMarkStyles {
  public final String noWatermarkStyle = "no_watermark";
  public String defaultStyle = "watermark5_w";
  private List<String> styles;

  private WaterMarkStyles() {
    if (!CaldaRenUtil.isValid(styles)) {
      styles = new ArrayList<>();
      initStyles();
    }
  }

  /**
   * Created eagerly, so the language check in initStyles runs once, at class load.
   */
  private static WaterMarkStyles instance = new WaterMarkStyles();

  public static WaterMarkStyles getInstance() {
    return instance;
  }

  private void initStyles() {
    styles.add(noWatermarkStyle);
    if (AppConfig.getLanguageCode().equals("zh")) {
      styles.add("watermark6_w");
      defaultStyle = "watermark6_w";
    }
    styles.add("watermark5_w");
    styles.add("watermark1_w");
    styles.add("watermark2_w");
    styles.add("watermark3_w");
    styles.add("watermark4_w");
  }

  public boolean isValidStyle(String style) {
    return CaldaRenUtil.isValid(styles) && styles.contains(style);
  }

  /**
   * 获得选择的样式列表
   */
  public List<String> getStyles() {
    return styles;
  }

  /**
   * 获得设置的样式列表
   */
  public List<String> getAllStyles() {
    // Returns the same list object as getStyles.
    return styles;
  }
}
