/*
 * Callback that StartGuideAdapter calls when the start button on the last guide page is clicked.
 */
package zenlabex.vilo.im.ui.setting.adapter;

public interface StartGuideListener {
    void onStartNowClick();
}
