/*
 * Gives short names to layout resource ids from the zenlabex.vilo.im resource class, so code in
 * this package reaches the cover, toast and camera layouts through these fields. Each field only
 * copies a generated id and holds no layout itself.
 */
package caldaren.vilo.im;

import zenlabex.vilo.im.R;

/**
 * Layout ids of the special sticker covers, the sticker toasts and the camera views.
 */
public final class LayoutIds {
    /**
     * Fields run in alphabetical order of name, not by kind, so cover, camera and toast layouts
     * are interleaved; keep that order when adding one.
     */
    public static final int batteryCover = R.layout.cover_battery;
    public static final int bigClockCover = R.layout.cover_big_clock;
    public static final int calendarCover = R.layout.cover_calendar;
    public static final int cameraContainer = R.layout.view_camera_container;
    public static final int cameraViewLayout = R.layout.view_gpu_camera;
    public static final int circleSunCover = R.layout.cover_circle_sun;
    public static final int cityWeatherCover = R.layout.cover_city_weather;
    public static final int clockCover = R.layout.cover_clock;
    public static final int dateCover = R.layout.cover_date;
    public static final int locationCover = R.layout.cover_location;
    public static final int monthDayCover = R.layout.cover_month_day;
    public static final int speedCover = R.layout.cover_speed;
    /**
     * stickerToast and toastLayout are two separate layouts, toast_sticker and toast_track.
     */
    public static final int stickerToast = R.layout.toast_sticker;
    public static final int timeDateCover = R.layout.cover_time_date;
    public static final int timeLocationCover = R.layout.cover_time_location;
    public static final int toastLayout = R.layout.toast_track;
    /**
     * Each numbered weather cover field points at the layout with the same number.
     */
    public static final int weatherCover1 = R.layout.cover_weather_1;
    public static final int weatherCover2 = R.layout.cover_weather_2;
    public static final int weatherCover3 = R.layout.cover_weather_3;
    public static final int weatherCover4 = R.layout.cover_weather_4;
    public static final int weatherCover5 = R.layout.cover_weather_5;
    public static final int weatherCover6 = R.layout.cover_weather_6;
    public static final int weatherWeekCover = R.layout.cover_weather_week;
    public static final int weekdayCover = R.layout.cover_weekday;
}
