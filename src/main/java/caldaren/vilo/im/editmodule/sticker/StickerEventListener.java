package caldaren.vilo.im.editmodule.sticker;

import caldaren.vilo.im.editmodule.sticker.specialSticker.ScenarioSpecialSticker;
import caldaren.vilo.im.takevideomodule.model.ReLocationInfo;

public interface StickerEventListener {
    void onStickerSelected(ScenarioSticker sticker); // 贴纸被选中
    void onScaleChanged(float v, ScenarioSticker sticker);
    void onDismiss();
    void onTouchEnd();
    /**
     * anchorY is the sticker's bottom edge. animation is false when the release counted as a tap.
     */
    void onStickerMoved(ScenarioSticker sticker, float anchorY, boolean checkMoveRange, boolean animation); // sticker被移动
    void onStickerDragStart(ScenarioSticker sticker);
    void onStickerDragEnd(ScenarioSticker sticker);
    /**
     * Also sent when the pivot handle is released, not only on deletion.
     */
    void onStickerRemoved(ScenarioSticker sticker); // sticker移动后逻辑的处理
    void onTextChanged(ScenarioSticker sticker, String text);
    void onSpecialStickerAdded(ScenarioSpecialSticker sticker, String text, ReLocationInfo mLocationresult);
}
