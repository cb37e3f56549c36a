/*
 * Callbacks a sticker raises to its host as it is selected, dragged, resized, has its pivot moved
 * or released, is deleted, has tracking toggled, or enters text editing.
 */
package caldaren.vilo.im.editmodule.sticker;

import caldaren.vilo.im.editmodule.sticker.specialSticker.ScenarioSpecialSticker;
import caldaren.vilo.im.takevideomodule.model.ReLocationInfo;

public interface StickerEventListener {
    void onStickerSelected(ScenarioSticker sticker); // 贴纸被选中
    void onStickerDragged(float v, ScenarioSticker sticker);
    void onDismiss();
    void onPivotMoved();
    /**
     * In BubbleStickerTouchListener, animation is false when the release was a tap with under 10
     * px of movement.
     */
    void onStickerMoved(ScenarioSticker sticker, float anchorY, boolean checkMoveRange, boolean animation); // sticker被移动
    void onDeleteClick(ScenarioSticker sticker);
    void onTrackCheckedChanged(ScenarioSticker sticker);
    /**
     * Sent when the pivot handle is released.
     */
    void onPivotReleased(ScenarioSticker sticker); // sticker移动后逻辑的处理
    void onTextEdit(ScenarioSticker sticker, String text);
    void onSpecialEdit(ScenarioSpecialSticker sticker, String text, ReLocationInfo mLocationresult);
}
