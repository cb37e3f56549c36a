package zenlabex.vilo.im.ui.localmusic;

import re.vilo.framework.base.FrameworkBase;

/**
 * Empty subclass of FrameworkBase with no members of its own.
 */
public class LocalMusicBase extends FrameworkBase {
}
