/*
 * Maps short field names onto view resource ids from the zenlabex.vilo.im resource class; the
 * fields are sorted by name, so related ids such as the handles are not grouped together.
 */
package caldaren.vilo.im;

import zenlabex.vilo.im.R;

/**
 * View ids that the sticker, cover and camera views look up or compare against.
 */
public final class ViewIds {
    public static final int actionButton = R.id.sticker_action_button;
    public static final int amPmText = R.id.am_pm_text;
    public static final int battery = R.id.battery_view;
    public static final int blurImageView = R.id.blur_image_view;
    public static final int cameraRootLayout = R.id.camera_root_layout;
    public static final int cityText = R.id.city_text;
    public static final int close = R.id.sticker_close;
    /**
     * content and stickerContent are different ids, cover_content and sticker_content; a view
     * declared with one is not found with the other.
     */
    public static final int content = R.id.cover_content;
    public static final int dayText = R.id.day_text;
    public static final int drag = R.id.sticker_drag;
    public static final int focusImageView = R.id.focus_image_view;
    public static final int gpuImageView = R.id.gpu_image_view;
    public static final int locationText = R.id.location_text;
    public static final int mainText = R.id.main_text;
    public static final int minuteText = R.id.minute_text;
    public static final int monthText = R.id.month_text;
    public static final int ordinalDayText = R.id.ordinal_day_text;
    /**
     * pivotHandle, resizeHandle, rotateButton and scaleRotateHandle are four separate ids.
     */
    public static final int pivotHandle = R.id.pivot_handle;
    public static final int r = R.id.location_sticker_body;
    public static final int resizeHandle = R.id.resize_handle;
    public static final int rotateButton = R.id.rotate_button;
    public static final int scaleRotateHandle = R.id.scale_rotate_handle;
    /**
     * screenshot, like actionButton, close and drag, names an id with a sticker_ prefix that the
     * short field name drops.
     */
    public static final int screenshot = R.id.sticker_screenshot;
    public static final int starIcon = R.id.star_icon;
    public static final int stickerBody = R.id.sticker_body;
    public static final int stickerButton = R.id.sticker_button;
    /**
     * stickerCheckBox and trackCheckBox are separate ids; check which box a layout declares before
     * looking one up.
     */
    public static final int stickerCheckBox = R.id.sticker_check_box;
    public static final int stickerContent = R.id.sticker_content;
    public static final int stickerFrame = R.id.sticker_frame;
    public static final int temperatureText = R.id.temperature_text;
    public static final int toastText = R.id.toast_text;
    public static final int trackCheckBox = R.id.track_check_box;
    public static final int weatherIcon = R.id.weather_icon;
    public static final int weekText = R.id.week_text;
    public static final int weekdayText = R.id.weekday_text;
}
