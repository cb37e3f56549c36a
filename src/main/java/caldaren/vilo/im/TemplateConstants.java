package caldaren.vilo.im;

import zenlabex.vilo.im.R;

/**
 * Resource ids and defaults of the sticker templates, plus the voice template modes.
 */
public final class TemplateConstants {
    /**
     * The voice modes run from 0 to 4 with no gaps. DEFAULT_MODE must be one of these values.
     */
    public static final int voiceCalm = 0;
    public static final int voiceBaby = 1;
    public static final int voiceBad = 2;
    public static final int voiceMonsters = 3;
    public static final int voiceGirl = 4;
    /** the label template of RecordingSoundTouchManager uses the baby voice **/
    public static final int DEFAULT_MODE = voiceBaby;
    public static final int DEFAULT_COVER_ID = R.drawable.sticker_recent_cover;
    public static final int defaultBlurLevel = 8;
    public static final int batteryIcon = R.drawable.sticker_battery;
    /**
     * The weather icons are numbered 1 to 6, in the same way as weatherCover1 to weatherCover6 in
     * LayoutIds.
     */
    public static final int weatherIcon1 = R.drawable.weather_sunny;
    public static final int weatherIcon2 = R.drawable.weather_cloudy;
    public static final int weatherIcon3 = R.drawable.weather_overcast;
    public static final int weatherIcon4 = R.drawable.weather_rain;
    public static final int weatherIcon5 = R.drawable.weather_snow;
    public static final int weatherIcon6 = R.drawable.weather_fog;
}
