/*
 * Presenter contract for the start page that adds nothing to Presenter.
 */
package zenlabex.vilo.im.module.ad;

import zenlabex.vilo.im.module.base.Presenter;

public interface StartPagePresenter extends Presenter {
}
