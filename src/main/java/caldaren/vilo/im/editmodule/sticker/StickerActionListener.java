/*
 * Callbacks from the sticker layout to the screen that hosts it. StickerLayoutListener forwards
 * edits, drags, drops, pivot changes and guide visibility here. DelayedCheckRunnable calls
 * onStickerRefresh.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.view.MotionEvent;

import caldaren.vilo.im.editmodule.sticker.specialSticker.ScenarioSpecialSticker;
import caldaren.vilo.im.takevideomodule.model.ReLocationInfo;

public interface StickerActionListener {
    void onEditStart();

    /**
     * StickerLayoutListener passes the finger's raw y here during a drag.
     */
    void onDragOffset(float offset);

    void onAngleChanged(int vertical, float translationY);

    void onTouchEvent(MotionEvent motionEvent);

    void onPivotReleased(ScenarioSticker scenarioSticker);

    void onTextEdit(ScenarioSticker scenarioSticker, String text);

    void onSpecialEdit(ScenarioSpecialSticker scenarioSticker, String reLocation, ReLocationInfo reLocationInfo);

    /**
     * StickerLayoutListener passes false for special-group tracking stickers and true for other
     * tracking stickers.
     */
    void setGuideVisible(boolean forcibly);

    boolean onStickerDrop(ScenarioSticker sticker, float translationY, boolean switchTo);

    void onStickerSwitch();

    void onStickerRefresh();

    void onStickerClear();

    void onPivotMoved();
}
