/*
 * Starts a voice switch when a list item is tapped: after throttling and a network check it marks
 * the item selected, locks the list and buttons, tells the host a change began, and asks the TTS
 * manager to render the item's tag. The result callback releases the lock on success or error.
 */
package zenlabex.vilo.im.ui.edit.view;

import android.support.v7.widget.RecyclerView;

import caldaren.vilo.im.audio.SoundItemTag;
import caldaren.vilo.im.editmodule.event.ToggleEvent;
import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.camera.listener.RecyclerGestureListener;
import re.vilo.framework.event.EventBus;

/**
 * Sound item click listener.
 */
class SwitchSoundItemTouchListener extends RecyclerGestureListener {

    final EditWordSwitchSoundView switchView;

    SwitchSoundItemTouchListener(EditWordSwitchSoundView switchView, RecyclerView recyclerView) {
        super(recyclerView);
        this.switchView = switchView;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
        if (!CaldaRenUtil.isClickAllowed()) {
            return;
        }
        if (switchView.adapter.getSelectedPosition() == viewHolder.getAdapterPosition()) {
            return;
        }
        // Selection moves before the network check, so an offline tap still highlights the item
        // and only posts a notice event.
        switchView.adapter.setSelectedPosition(viewHolder.getAdapterPosition());
        if (!re.vilo.framework.utils.NetworkUtils.isNetworkAvailable()) {
            EventBus.post(new ToggleEvent(switchView.context.getString(R.string.Network_unavailable),
                    true));
            return;
        }

        if (viewHolder == null) {
            return;
        }
        // Stop if the selection did not move to the tapped item.
        if (viewHolder.getAdapterPosition() != switchView.adapter.getSelectedPosition()) {
            return;
        }
        if (!switchView.interactive) {
            return;
        }
        // Items without a tag are selectable but start no switch and leave the list unlocked.
        if (viewHolder.itemView != null && viewHolder.itemView.getTag() != null) {
            SoundItemTag tag = (SoundItemTag) viewHolder.itemView.getTag();
            // Locking scrolling and interactive before the call keeps further taps, OK and Cancel
            // out until the result arrives.
            switchView.layoutManager.setScrollEnabled(false);
            switchView.interactive = false;
            if (switchView.listener != null) {
                switchView.listener.onSoundChangeStart();
            }
            switchView.soundLoader.switchSound(switchView.selectedSound, tag);
        }
    }
}
