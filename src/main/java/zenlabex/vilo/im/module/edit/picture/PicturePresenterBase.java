/*
 * Abstract layer over BaseEditPicPresenter that adds no members; PicturePresenter extends it.
 */
package zenlabex.vilo.im.module.edit.picture;

import zenlabex.vilo.im.module.edit.basepic.BaseEditPicPresenter;

public abstract class PicturePresenterBase extends BaseEditPicPresenter {
}
