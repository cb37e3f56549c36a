/*
 * Empty abstract layer over the video edit presenter, adding no members.
 */
package zenlabex.vilo.im.module.edit.muglife;

import zenlabex.vilo.im.module.edit.basevideo.BaseEditVideoPresenter;

public abstract class MuglifeBaseEditor extends BaseEditVideoPresenter {


}
