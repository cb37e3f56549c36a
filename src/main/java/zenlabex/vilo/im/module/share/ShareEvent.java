package zenlabex.vilo.im.module.share;

import re.vilo.framework.event.BaseEvent;

/**
 * Posted by MuglifePresenter.postShareEvent; the muglife screen reports a share statistic on it.
 */
public class ShareEvent extends BaseEvent {
}
