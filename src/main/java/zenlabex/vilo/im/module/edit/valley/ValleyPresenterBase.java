/*
 * Abstract layer over BaseEditPicPresenter that adds no members; ValleyPresenter extends it.
 */
package zenlabex.vilo.im.module.edit.valley;

import zenlabex.vilo.im.module.edit.basepic.BaseEditPicPresenter;

public abstract class ValleyPresenterBase extends BaseEditPicPresenter {
}
