/*
 * Empty abstract subclass of BaseEditVideoPresenter that adds no members of its own.
 */
package zenlabex.vilo.im.module.edit.magicsky;

import zenlabex.vilo.im.module.edit.basevideo.BaseEditVideoPresenter;

public abstract class BaseMagicSkyPresenter extends BaseEditVideoPresenter{

}
