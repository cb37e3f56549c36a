package caldaren.vilo.im.editmodule.sticker;

import re.vilo.framework.preference.BasePreferences;

/**
 * Holds the one-time guide flags read by StickerLayoutListener.
 */
public class GuidePreferences extends BasePreferences {

}
