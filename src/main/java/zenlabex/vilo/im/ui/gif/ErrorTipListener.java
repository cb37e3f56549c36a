/*
 * Callback through which a presenter hands error text to a view for display.
 */
package zenlabex.vilo.im.ui.gif;

public interface ErrorTipListener {

    void showErrorTip(String content);
}
