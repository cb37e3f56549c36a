/*
 * Builds preview bitmaps for scenario stickers. It inflates a layout per template id, fills it
 * with the current time, location, weather or battery data, hides its edit controls and renders
 * its content view at a computed size. createCoverBitmap is the entry point: it keys a small LRU
 * cache by template id and routes weather covers through createCoverView and getWeatherIconRes. It
 * then hands the filled view to captureView, which forces an exact measure and layout before
 * drawing through ViewBitmapUtil. StickerCoverViews carries the three views that createCoverView
 * returns.
 */
package caldaren.vilo.im.util;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.annotation.IdRes;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import caldaren.vilo.im.LayoutIds;
import caldaren.vilo.im.TemplateConstants;
import caldaren.vilo.im.ViewIds;
import caldaren.vilo.im.core.data.location.LocationHelper;
import caldaren.vilo.im.editmodule.sticker.BatteryView;
import caldaren.vilo.im.editmodule.sticker.specialSticker.ScenarioSpecialSticker;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseApplication;
import re.vilo.framework.utils.BatteryUtil;
import re.vilo.framework.utils.DensityUtils;

/**
 * 场景贴纸封面生成工具
 */
public class StickerCoverFactory
{
    /**
     * Holds at most 6 covers, since LruCache counts each entry as 1 unless sizeOf is overridden; a
     * cached cover keeps the time and location it was drawn with until it is evicted.
     */
    private static LruCache<Integer, Bitmap> coverBitmapCache = new LruCache<Integer, Bitmap>(6);


    private static LruCache<String, Typeface> typefaceCache = new LruCache<String, Typeface>(16);

    /**
     * 捕获重绘
     */
    public static Bitmap captureView(View v, int width, int height)
    {
        int lpWidth = width;
        int lpHeight = height;
        // The view is laid out at the target box and then measured with EXACTLY specs, which makes
        // the measured size equal width by height whatever the view would ask for.
        v.layout(0, 0, lpWidth, lpHeight);
        // 实施测量宽度
        int widthSpec = View.MeasureSpec.makeMeasureSpec(lpWidth, View.MeasureSpec.EXACTLY);
        //实施高度测量
        int heightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        // 按指定大小测量控件
        v.measure(widthSpec, heightSpec);
        // The second layout applies the forced size so the capture draws at exactly width by
        // height.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        // 将处理好的bitmap返回
        return ViewBitmapUtil.captureView(v);
    }

    @IdRes
    public static int getWeatherIconRes(int weather)
    {
        // Codes 1 to 6 each pick their own icon; any other code, including 0 or a negative one,
        // keeps the icon-1 default.
        int resIconRes = TemplateConstants.weatherIcon1;
        switch (weather)
        {
            case 1:
                resIconRes = TemplateConstants.weatherIcon1;
                break;
            case 2:
                resIconRes = TemplateConstants.weatherIcon2;
                break;
            case 3:
                resIconRes = TemplateConstants.weatherIcon3;
                break;
            case 4:
                resIconRes = TemplateConstants.weatherIcon4;
                break;
            case 5:
                resIconRes = TemplateConstants.weatherIcon5;
                break;
            case 6:
                resIconRes = TemplateConstants.weatherIcon6;
                break;
            default:
                break;
        }
        return resIconRes;
    }

    public static StickerCoverViews createCoverView(int mS_IconId, String cityNam, View testView, TextView textView)
    {
        View rootView = null;
        // mS_IconId chooses one of six layouts the same way getWeatherIconRes chooses icons, with
        // layout 1 for unknown codes, so rootView is never null after the switch.
        switch (mS_IconId)
        {
            case 1:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.weatherCover1, null);
                break;

            case 2:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.weatherCover2, null);
                break;

            case 3:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.weatherCover3, null);
                break;
            case 4:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.weatherCover4, null);
                break;

            case 5:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.weatherCover5, null);
                break;
            case 6:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.weatherCover6, null);
                break;
            default:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.weatherCover1, null);
                break;
        }

        // Every weather layout must contain the content and mainText ids, or setText fails.
        // cityNam is written into mainText; template 14 passes the temperature here.
        View contentView = rootView.findViewById(ViewIds.content);
        TextView mS_Text = (TextView) rootView.findViewById(ViewIds.mainText);
        mS_Text.setText(cityNam);
        return new StickerCoverViews(rootView, contentView, mS_Text);
    }

    public static Bitmap createCoverBitmap(int templateId)
    {
        // A cache hit returns the same Bitmap object handed to earlier callers, without rebuilding
        // it.
        Bitmap bitmap = coverBitmapCache.get(templateId);

        if (bitmap != null)
        {
            Logger.catchVerbose("getScenarioSpecialStickerCoverBitmap", "the bitmap is not null " + templateId);
            return bitmap;
        } else
        {
            Logger.catchVerbose("getScenarioSpecialStickerCoverBitmap", "the bitmap is null" + templateId);
        }

        View rootView = null;
        View contentView = null;
        TextView textView = null;
        // Seconds since the epoch, the unit passed to every CaldaRenUtil formatter below.
        long time = System.currentTimeMillis() / 1000;
        // Each case inflates one layout and fills its text. Ids 8 and 11 share the date layout,
        // and an id with no case leaves rootView null.
        switch (templateId)
        {
            case 6:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.clockCover, null);
                contentView = rootView.findViewById(ViewIds.content);
                TextView text1 = (TextView) rootView.findViewById(ViewIds.amPmText);
                text1.setText(CaldaRenUtil.formatAmPm(time).toLowerCase());

                TextView hourMinute = (TextView) rootView.findViewById(ViewIds.mainText);
                hourMinute.setText(CaldaRenUtil.formatHourMinute(time));

                break;
            case 8:
            case 11:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.dateCover, null);
                contentView = rootView.findViewById(ViewIds.content);
                TextView data = (TextView) rootView.findViewById(ViewIds.mainText);
                data.setText(CaldaRenUtil.formatDayOfMonth(time));

                TextView ch_month = (TextView) rootView.findViewById(ViewIds.monthText);
                ch_month.setText(CaldaRenUtil.formatMonthName(time));

                TextView week_time = (TextView) rootView.findViewById(ViewIds.weekText);
                week_time.setText(CaldaRenUtil.formatWeekdayFull(time));

                break;
            case 9:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.weekdayCover, null);
                contentView = rootView.findViewById(ViewIds.content);
                TextView weekway = (TextView) rootView.findViewById(ViewIds.mainText);
                weekway.setText(CaldaRenUtil.formatWeekdayFull(time));
                break;
            case 10:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.locationCover, null);
                contentView = rootView.findViewById(ViewIds.content);
                TextView places = (TextView) rootView.findViewById(ViewIds.cityText);
                TextView street = (TextView) rootView.findViewById(ViewIds.mainText);
                String city = LocationHelper.getInstance().getCity();
                // A valid city becomes its pinyin code through PinyinUtil.toCityCode; otherwise
                // both fields fall back to the same fixed text.
                if (CaldaRenUtil.isValid(city))
                {
                    places.setText(PinyinUtil.toCityCode(city));
                } else
                {
                    places.setText("Never land");
                }
                String streetValue = LocationHelper.getInstance().getStreetNoDistrict();
                if (CaldaRenUtil.isValid(streetValue))
                {
                    street.setText(streetValue);
                } else
                {
                    street.setText("Never land");
                }
                break;
            case 14:
                // The weather code from LocationHelper picks one of the six weather layouts, and
                // its temperature string fills the main text.
                StickerCoverViews coverViews = StickerCoverFactory.createCoverView(
                        LocationHelper.getInstance().getWeather(),
                        LocationHelper.getInstance().getTemperature(), null, null);
                rootView = coverViews.rootView;
                contentView = coverViews.contentView;
                textView = coverViews.textView;

                break;
            case 15:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.batteryCover, null);
                contentView = rootView.findViewById(ViewIds.content);
                TextView power = (TextView) rootView.findViewById(ViewIds.mainText);
                BatteryView b = (BatteryView) rootView.findViewById(ViewIds.battery);
                // The battery level comes from BatteryUtil and goes straight to the BatteryView.
                setBatteryLevel(BatteryUtil.getInstance().getLevel(), b);
                break;
            case 16:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.speedCover, null);
                contentView = rootView.findViewById(ViewIds.content);
                TextView speed = (TextView) rootView.findViewById(ViewIds.mainText);
                LocationHelper.getInstance();
                // The speed is passed with 4 to CaldaRenUtil.truncate and shown with a km/h
                // suffix.
                speed.setText(CaldaRenUtil.truncate(LocationHelper.getInstance().getSpeed(), 4) + "km/h");

                break;
            case 18:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.timeLocationCover, null);
                contentView = rootView.findViewById(ViewIds.content);
                TextView timeNow = (TextView) rootView.findViewById(ViewIds.mainText);
                TextView timeNow2 = (TextView) rootView.findViewById(ViewIds.locationText);
                timeNow.setText(CaldaRenUtil.formatHourMinute(time));
                // City and country must both be valid and differ from the placeholder text to
                // print "city,country". getCity() is compared before the validity check, so it
                // must not return null here.
                if (!LocationHelper.getInstance().getCity().equals("No Location") && !LocationHelper.getInstance().getCountry().equals("No Location")
                        && CaldaRenUtil.isValid(LocationHelper.getInstance().getCountry())
                        && CaldaRenUtil.isValid(LocationHelper.getInstance().getCity()))
                {
                    timeNow2.setText(LocationHelper.getInstance().getCity() + "," + LocationHelper.getInstance().getCountry());
                } else
                {
                    timeNow2.setText("No Location");
                }
                break;
            case 20:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.weatherWeekCover, null);
                contentView = rootView.findViewById(ViewIds.content);
                TextView week_time5 = (TextView) rootView.findViewById(ViewIds.mainText);
                week_time5.setText(CaldaRenUtil.formatWeekdayShort(time));

                TextView cn_wordWeek = (TextView) rootView.findViewById(ViewIds.temperatureText);
                String temperature = LocationHelper.getInstance().getTemperature();
                // A valid temperature is parsed with Double.parseDouble, so a non-numeric string
                // throws NumberFormatException; an invalid one falls back to 30°.
                if (CaldaRenUtil.isValid(temperature))
                {
                    cn_wordWeek.setText(CaldaRenUtil.fahrenheitToCelsius(Double.parseDouble(temperature)) + "°");
                } else
                {
                    cn_wordWeek.setText("30" + "°");
                }

                ImageView weaimg = (ImageView) rootView.findViewById(ViewIds.weatherIcon);
                // The icon follows getWeatherIconRes, so an unknown weather code shows icon 1.
                weaimg.setImageResource(getWeatherIconRes(LocationHelper.getInstance().getWeather()));

                break;
            case 21:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.cityWeatherCover, null);
                contentView = rootView.findViewById(ViewIds.content);

                TextView tv_WeatherTemp = (TextView) rootView.findViewById(ViewIds.mainText);
                String temperature1 = LocationHelper.getInstance().getTemperature();
                // The temperature is shown as stored, unlike template 20, which converts it.
                tv_WeatherTemp.setText(temperature1);

                TextView ca_word = (TextView) rootView.findViewById(ViewIds.cityText);
                ca_word.setText(LocationHelper.getInstance().getCity());

                ImageView union = (ImageView) rootView.findViewById(ViewIds.weatherIcon);
                union.setImageResource(getWeatherIconRes(LocationHelper.getInstance().getWeather()));
                break;
            case 23:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.monthDayCover, null);
                contentView = rootView.findViewById(ViewIds.content);
                TextView datadistance = (TextView) rootView.findViewById(ViewIds.mainText);
                datadistance.setText(CaldaRenUtil.formatMonthName(time));

                TextView Data2 = (TextView) rootView.findViewById(ViewIds.ordinalDayText);
                // The suffix th is appended to every day value.
                Data2.setText(CaldaRenUtil.formatDayOfMonth(time) + "th");

                ImageView star = (ImageView) rootView.findViewById(ViewIds.starIcon);
                star.setImageResource(getWeatherIconRes(LocationHelper.getInstance().getWeather()));
                break;
            case 24:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.timeDateCover, null);
                contentView = rootView.findViewById(ViewIds.content);

                TextView tv_timeDistance = (TextView) rootView.findViewById(ViewIds.mainText);
                tv_timeDistance.setText(CaldaRenUtil.formatHourMinute(time));

                TextView tv_WeatherTime2 = (TextView) rootView.findViewById(ViewIds.monthText);
                tv_WeatherTime2.setText(CaldaRenUtil.formatDayOfMonth(time) + "th" + "," + CaldaRenUtil.formatMonthName(time));
                break;
            case 25:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.calendarCover, null);
                contentView = rootView.findViewById(ViewIds.content);
                TextView date2 = (TextView) rootView.findViewById(ViewIds.mainText);
                date2.setText(CaldaRenUtil.formatMonthName(time));

                TextView time2 = (TextView) rootView.findViewById(ViewIds.weekText);
                time2.setText(CaldaRenUtil.formatWeekdayShort(time));

                TextView date3 = (TextView) rootView.findViewById(ViewIds.dayText);
                date3.setText(CaldaRenUtil.formatDayOfMonth(time));

                break;
            case 26:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.bigClockCover, null);
                contentView = rootView.findViewById(ViewIds.content);
                TextView timeNum = (TextView) rootView.findViewById(ViewIds.mainText);
                // Hour and minute go into separate views, with the minute prefixed by a colon.
                timeNum.setText(CaldaRenUtil.formatHour(time));

                TextView medium = (TextView) rootView.findViewById(ViewIds.minuteText);
                medium.setText(":" + CaldaRenUtil.formatMinute(time));

                TextView time3 = (TextView) rootView.findViewById(ViewIds.weekdayText);
                time3.setText(CaldaRenUtil.formatWeekdayShort(time));


                break;
            case 27:
                rootView = LinearLayout.inflate(BaseApplication.getAppContext(), LayoutIds.circleSunCover, null);
                contentView = rootView.findViewById(ViewIds.content);
                TextView circlesun = (TextView) rootView.findViewById(ViewIds.mainText);
                int weather = LocationHelper.getInstance().getWeather();
                // Prints the numeric weather code itself, so weather 3 shows "3".
                circlesun.setText("" + weather);

                TextView circlesun1 = (TextView) rootView.findViewById(ViewIds.monthText);
                circlesun1.setText(CaldaRenUtil.formatMonthName(time));

                TextView circlesun2 = (TextView) rootView.findViewById(ViewIds.dayText);
                circlesun2.setText(CaldaRenUtil.formatDayOfMonth(time));

                break;

            default:
                break;
        }

        // Ids without a case return null and are never cached, so each call for them misses the
        // cache again.
        if (rootView == null)
        {
            return null;
        }

        // Every layout inflated above must contain close, drag and screenshot image views; hiding
        // them leaves only the sticker content in the cover.
        ImageView close = (ImageView) rootView.findViewById(ViewIds.close);
        close.setVisibility(View.GONE);

        ImageView drag = (ImageView) rootView.findViewById(ViewIds.drag);
        drag.setVisibility(View.GONE);

        ImageView screenShort = (ImageView) rootView.findViewById(ViewIds.screenshot);
        screenShort.setVisibility(View.GONE);

        // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the content's natural
        // size. The branches below use it as the capture size for template 10 and as the height
        // for the wide templates.
        contentView.measure(0, 0);
        // 44 dp converted to pixels and subtracted from the sticker size in both computed-size
        // formulas.
        int minLen = DensityUtils.dpToPx(44.0f);
        Bitmap newBitmap;
        // Template 10 is captured at its own measured size, so its width follows the length of the
        // city and street text.
        if (templateId == 10)
        {
            newBitmap = captureView(contentView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        } else if (templateId == 14 || templateId == 20 || templateId == 21 || templateId == 24 || templateId == 27)
        {
            int size = DensityUtils.dpToPx(ScenarioSpecialSticker.defaultSize);

            // The width scales the measured height by the fixed cover's aspect (size*2 -
            // minLen)/(size - minLen) and takes 75% of it, in int math until the float multiply.
            // With height 100, size 200 and minLen 44: 100*356 = 35600, /156 = 228, *0.75 = 171.
            int width = (int) (contentView.getMeasuredHeight() * (size * 2 - minLen) / (size - minLen) * 0.75f);
            int height = contentView.getMeasuredHeight();

            newBitmap = captureView(contentView, width, height);
        } else
        {
            int size = DensityUtils.dpToPx(ScenarioSpecialSticker.defaultSize);
            // Every other template gets a fixed box: size 200 and minLen 44 give 356 by 156
            // pixels.
            newBitmap = captureView(contentView, size * 2 - minLen, size - minLen);
        }
        // Stored under templateId; later calls with the same id return this bitmap until it is
        // evicted.
        coverBitmapCache.put(templateId, newBitmap);

        return newBitmap;
    }

    /**
     * Forwards the level unchanged to BatteryView.setLevel.
     */
    public static void setBatteryLevel(float n, BatteryView b)
    {
        b.setLevel(n);
    }


}
