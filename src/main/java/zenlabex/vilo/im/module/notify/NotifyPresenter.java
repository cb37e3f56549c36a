/*
 * Marker type for notify presenters that adds nothing to Presenter.
 */
package zenlabex.vilo.im.module.notify;

import zenlabex.vilo.im.module.base.Presenter;

public interface NotifyPresenter extends Presenter {
}
