package zenlabex.vilo.im.module.edit.video;

import zenlabex.vilo.im.module.edit.basevideo.BaseEditVideoPresenter;

/**
 * Adds no members to BaseEditVideoPresenter; EditVideoPresenter extends it.
 */
public abstract class EditVideoPresenterBase extends BaseEditVideoPresenter
{

}
