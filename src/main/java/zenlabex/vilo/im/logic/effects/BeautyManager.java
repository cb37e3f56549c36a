/*
 * Holds process-wide beauty and sticker state in one eagerly created instance. That state is the
 * white, shape and strength levels (default 50), the current sticker and the style fields. Levels
 * are saved to and restored from HomeFilterBase under fixed keys. applyRegionDefaults picks
 * FaceSession readiness and starting levels from the scheduler's region. buildLevelCode packs
 * white and shape into a four-character code, and animateRotation turns a view through
 * RotateAnimationListener.
 */
package zenlabex.vilo.im.logic.effects;

import android.animation.ValueAnimator;
import android.view.View;

import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import zenlabex.vilo.im.config.scheduler.Scheduler;
import zenlabex.vilo.im.ui.camera.capture.HomeFilterBase;
import re.vilo.framework.logging.Logger;

public class BeautyManager {
    public static boolean enabled;

    /**
     * Compared with 1 to 4 by the isMode checks; isModeOne is static, so callers can test it
     * without going through getInstance.
     */
    private static int mode = 0;
    private TieTieItem2 sticker;
    public static boolean isModeOne() {
        return mode == 1;
    }

    private static BeautyManager instance = new BeautyManager();

    public static BeautyManager getInstance() {
        return instance;
    }
    private BeautyManager() {

    }

    public boolean isModeTwo() {
        return mode == 2;
    }

    public boolean isModeFour() {
        return mode == 4;
    }

    public boolean isModeThree() {
        return mode == 3;
    }

    public void setSticker(TieTieItem2 stickerItem) {
        sticker = stickerItem;
    }

    public TieTieItem2 getSticker() {
        return sticker;
    }
    private TieTieItem2 stickerCache = null;

    private int whiteLevel = 50;
    private int shapeLevel = 50;
    private int strengthLevel = 50;

    public void setWhiteLevel(int i) {
        whiteLevel = i;
    }

    public int getWhiteLevel() {
        return whiteLevel;
    }

    public void setShapeLevel(int i) {
        shapeLevel = i;
    }

    public int getShapeLevel() {
        return shapeLevel;
    }

    public void setStrengthLevel(int i) {
        strengthLevel = i;
    }

    public int getStrengthLevel() {
        return strengthLevel;
    }

    /**
     * Packs white and then shape into two characters each, for levels 0 to 100. A level of 100
     * becomes "10", and any other level becomes "0" followed by level/10 with integer division.
     * White 57 and shape 100 give "05" + "10" = "0510"; white 100 and shape 35 give "1003".
     */
    public String buildLevelCode() {
        int o = 0, t = 0, f = 0, s = 0;
        if (whiteLevel == 100) {
            o = 1;
            t = 0;
        } else {
            o = 0;
            t = whiteLevel / 10;
        }
        if (shapeLevel == 100) {
            f = 1;
            s = 0;
        } else {
            f = 0;
            s = shapeLevel / 10;
        }
        // The leading empty string makes the expression string concatenation; without it the four
        // ints would be added as numbers.
        return "" + o + t + f + s;
    }

    /**
     * Writes the three levels under their keys, then reads the white value back (default 50) only
     * to log it.
     */
    public void saveBeautyValues() {
        HomeFilterBase.putInt("lastest_beauty_white_value",
                BeautyManager.getInstance().getWhiteLevel());
        HomeFilterBase.putInt("lastest_beauty_shape_value",
                BeautyManager.getInstance().getShapeLevel());
        HomeFilterBase.putInt("lastest_face_strength_value",
                BeautyManager.getInstance().getStrengthLevel());
        int x = HomeFilterBase.getInt("lastest_beauty_white_value", 50);

        Logger.catchInfo("save", "white=" + x);
    }

    /**
     * Counterpart of saveBeautyValues; any key not yet stored falls back to 50.
     */
    public void loadBeautyValues() {
        BeautyManager.getInstance().setWhiteLevel(
                HomeFilterBase.getInt("lastest_beauty_white_value", 50));
        BeautyManager.getInstance().setShapeLevel(
                HomeFilterBase.getInt("lastest_beauty_shape_value", 50));
        BeautyManager.getInstance().setStrengthLevel(
                HomeFilterBase.getInt("lastest_face_strength_value", 50));
    }


    /**
     * Regions 0 and 1 mark FaceSession ready, and any other region marks it not ready. Unless the
     * is_adjust_beauty_value flag is true, the levels are also reset. Regions 0 and 1 get white 50
     * and shape 50, other regions get white 10 and shape 0, and both get strength 50.
     */
    public void applyRegionDefaults() {
        int selectRegion = Scheduler.getInstance().selectRegion();
        Logger.catchInfo("NetConfig", "fromAsia1=" + selectRegion);
        if (selectRegion == 1 || selectRegion == 0) {

            FaceSession.getInstance().setReady(true);
        } else {
            FaceSession.getInstance().setReady(false);
        }
        boolean is_adjust_beauty_value = HomeFilterBase
                .getBoolean("is_adjust_beauty_value", false);
        if (!is_adjust_beauty_value) {
            if (selectRegion == 1
                    || selectRegion == 0) {
                BeautyManager.getInstance().setWhiteLevel(50);
                BeautyManager.getInstance().setShapeLevel(50);
            } else {
                BeautyManager.getInstance().setWhiteLevel(10);
                BeautyManager.getInstance().setShapeLevel(0);
            }
            BeautyManager.getInstance().setStrengthLevel(50);
        }
    }

    public int getIndex() {
        return index;
    }

    private String styleKey;

    public void setStyleKey(String styleKey) {
        this.styleKey = styleKey;
    }

    private String styleName;
    private int index;

    /**
     * Also copies the name into styleKey, so the two are equal after this call.
     */
    public void setStyleName(String styleName) {
        this.styleName = styleName;
        setStyleKey(styleName);
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    private int intensity = 80;

    /**
     * Animates from 75 to 0 over 400 ms. The update listener negates the value, so the view turns
     * from -75 degrees back to 0, while the caller's listener receives the animator's lifecycle
     * events.
     */
    public void animateRotation(final View view, SimpleAnimatorListener simpleAnimatorListener) {
        ValueAnimator va = ValueAnimator.ofFloat(75f, 0);
        int mDuration = 400; //in millis
        va.setDuration(mDuration);

        va.addUpdateListener(new RotateAnimationListener(this,view));
        va.addListener(simpleAnimatorListener);

        va.start();
    }


}
