/*
 * Turns events from stickers in a StickerLayout into layout changes and into calls on the layout's
 * gestureListener and provider. Selection clears the overlay and refreshes the provider before
 * selecting. A drag hands the sticker's vertical center to the provider. A finished move deletes
 * the sticker if its center lands in the bottom zone and otherwise reports a drop. Deleting by
 * drop and deleting by the delete button share one sequence: release, removeView, getTextInfo,
 * removeOverlay. Most forwards null-check gestureListener, but onPivotReleased and onPivotMoved
 * require it to be set.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.view.View;

import caldaren.vilo.im.editmodule.sticker.specialSticker.ScenarioSpecialSticker;
import caldaren.vilo.im.takevideomodule.model.ReLocationInfo;
import caldaren.vilo.im.util.CaldaRenUtil;

class StickerLayoutListener implements StickerEventListener {
    final StickerLayout layout;

    StickerLayoutListener(StickerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onStickerSelected(ScenarioSticker sticker) {
        // The overlay is cleared and the host and provider are reset before the new selection is
        // applied.
        layout.removeOverlay();

        if (layout.gestureListener != null) {
            layout.gestureListener.onStickerClear();
        }
        if (layout.provider != null) {
            layout.provider.refresh();
        }

        layout.selectSticker(sticker);
    }

    @Override
    public void onStickerDragged(float offset, final ScenarioSticker sticker) {
        // Raises the dragged sticker above its siblings so it draws on top while it moves.
        sticker.bringToFront();

        // This is the sticker's vertical center; for example, y 400 with height 100 gives 450. The
        // value goes to provider.setContentWidth.
        int y1 = (int) (sticker.getStickerY() + sticker.getStickerHeight() / 2);


        if (layout.provider != null) {
            layout.provider.setContentWidth(y1);
        }

        if (layout.gestureListener != null) {
            layout.gestureListener.onDragOffset(offset);
        }
    }

    @Override
    public void onStickerMoved(ScenarioSticker sticker, float offset, boolean switchTo, boolean saveText) {


        // The special-group guide step runs only for a real move (saveText true) of a tracking
        // sticker in the special group. It also needs the drag guide already shown and the
        // play-button guide not yet shown. It calls setGuideVisible(false) and stores the flag, so
        // it fires once.
        if( saveText &&GuidePreferences.getBoolean("has_already_show_drag_to_the_target_guide")
                && sticker.isTrackSticker() && sticker.isSpecialGroup() &&
                !GuidePreferences.getBoolean("has_already_show_click_playbutton_tracking_guide") ) {


            if(layout.gestureListener!=null){
                layout.gestureListener.setGuideVisible(false);
            }
            GuidePreferences.putBoolean("has_already_show_click_playbutton_tracking_guide", true);
        }

        // The same one-time step for tracking stickers outside the special group, except that it
        // calls setGuideVisible(true) and uses its own pair of flags.
        if( saveText && GuidePreferences.getBoolean("has_already_show_drag_to_the_target_sticker")
                && sticker.isTrackSticker() && !sticker.isSpecialGroup() &&
                !GuidePreferences.getBoolean("has_already_show_click_playbutton_tracking_sticker") ) {

            if(layout.gestureListener != null){
                layout.gestureListener.setGuideVisible(true);
            }
            GuidePreferences.putBoolean("has_already_show_click_playbutton_tracking_sticker", true);
        }



        int y1 = (int) (sticker.getStickerY() + sticker.getStickerHeight() / 2);
        // A center at or below the screen height minus getProviderOffset counts as a drop into the
        // bottom zone. For example, with screen height 1920 and offset 300, any center of 1620 or
        // more deletes the sticker.
        if (y1 >= CaldaRenUtil.getScreenHeight() - layout.getProviderOffset()) {
            sticker.release();
            layout.removeView(sticker);
            sticker.getTextInfo();

            layout.removeOverlay();
            if (layout.gestureListener != null) {
                // A removed sticker is always reported with switchTo false, whatever the caller
                // passed.
                layout.gestureListener.onStickerDrop(sticker, offset, false);
            }
        } else {
            // A sticker still on screen is reported with the caller's switchTo.
            if (layout.gestureListener != null) {
                layout.gestureListener.onStickerDrop(sticker, offset, switchTo);
            }
            // This branch hides the provider's view when a provider is set.
            if (layout.provider != null) {
                layout.provider.getView().setVisibility(View.GONE);
            }
        }

        // Runs in both branches, after any removal, with the same center value.
        if (layout.provider != null) {
            layout.provider.setContentHeight(y1);
        }
    }

    @Override
    public void onTextEdit(ScenarioSticker sticker, String text) {
        if (layout.gestureListener != null)
            layout.gestureListener.onTextEdit(sticker, text);
    }

    @Override
    public void onSpecialEdit(ScenarioSpecialSticker sticker, String outputPath, ReLocationInfo reLocationInfo) {
        if (layout.gestureListener != null)
            layout.gestureListener.onSpecialEdit(sticker, outputPath, reLocationInfo);
    }

    @Override
    public void onPivotReleased(ScenarioSticker sticker) {
        // Unlike most forwards, this has no null check, so gestureListener must be set before a
        // pivot is released.
        layout.gestureListener.onPivotReleased(sticker);
    }

    @Override
    public void onDismiss() {
        // Dismissal only clears the overlay and notifies nobody.
        layout.removeOverlay();
    }

    @Override
    public void onDeleteClick(ScenarioSticker scenarioSticker) {
        // On a click of its delete button, the sticker is released and taken out of this layout.
        scenarioSticker.release();
        layout.removeView(scenarioSticker);
        scenarioSticker.getTextInfo();

        layout.removeOverlay();
    }

    @Override
    public void onTrackCheckedChanged(ScenarioSticker scenarioSticker) {
        // A change to the track check box only clears the overlay.
        layout.removeOverlay();
    }

    @Override
    public void onPivotMoved() {
        // Also has no null check, so gestureListener is required here too.
        layout.gestureListener.onPivotMoved();
    }
}
