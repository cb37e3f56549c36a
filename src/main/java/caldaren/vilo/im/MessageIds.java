/*
 * Gives short names to string resource ids for the voice names and the sticker tips.
 */
package caldaren.vilo.im;

import zenlabex.vilo.im.R;

/**
 * String ids of the voice templates and the sticker tips.
 */
public final class MessageIds {
    /**
     * Resolves to the same string as voiceBaby, so both show the same label.
     */
    public static final int SOUNDTOUCH_LABEL_RES = R.string.voice_baby;
    public static final int selectedTip = R.string.word_card_selected_tip;
    public static final int trackOff = R.string.track_off;
    public static final int trackOn = R.string.track_on;
    public static final int unselectedTip = R.string.word_card_unselected_tip;
    public static final int voiceBaby = R.string.voice_baby;
    public static final int voiceBad = R.string.voice_bad;
    public static final int voiceCalm = R.string.voice_calm;
    public static final int voiceGirl = R.string.voice_girl;
    public static final int voiceMonsters = R.string.voice_monsters;
}
