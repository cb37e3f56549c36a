/*
 * Click handler for the save options: each click must pass a one-second throttle in CaldaRenUtil,
 * then, by view id, it calls the matching SaveTypeListener method, starts a delayed save, or only
 * logs. The listener and progressLayout fields are package-private and set from outside; a null
 * listener turns the direct callbacks into no-ops.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import zenlabex.vilo.im.R;

import caldaren.vilo.im.util.CaldaRenUtil;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.UiThread;

/**
 * Shows the options for saving the result locally.
 *
 */
public class SaveToLocalTypeView extends RelativeLayout implements View.OnClickListener {

    SaveTypeListener listener;

    RelativeLayout progressLayout;

    public SaveToLocalTypeView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SaveToLocalTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // When the throttle rejects the click, no branch below runs.
        if (!CaldaRenUtil.isClickAllowed1s()){
            return;
        }
        switch (v.getId()){
            case R.id.save_to_local:
                if (listener != null){
                    listener.onSaveToLocal();
                }
                break;
            case R.id.iv_save_photo:
                // The photo save is split in two: the progress layout is shown at once, and
                // onDelayedSave follows 500 ms later through SaveDelayRunnable instead of being
                // called inline.
                progressLayout.setVisibility(VISIBLE);
                UiThread.postDelayed(new SaveDelayRunnable(this), 500);
                break;
            case R.id.iv_save_gif:
                if (listener != null){
                    listener.onSaveGif();
                }
                break;
            case R.id.iv_save_video:
                if (listener != null){
                    listener.onSaveVideo();
                }
                break;
            case R.id.tv_making_tips:
                Logger.catchInfo("SaveToLocalTypeView","click making tip");
        }
    }
}
