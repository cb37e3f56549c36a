/*
 * A filter entry that handles taps on its whole_layout child. A tap is throttled to one per
 * second, may post a GpuWarningEvent, and is then routed to the callback according to the item's
 * download status. host, callback and item are only read here.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import caldaren.vilo.im.gpuimagemodule.FilterConfig;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.logic.effects.ItemInfo;
import zenlabex.vilo.im.ui.edit.event.GpuWarningEvent;
import re.vilo.framework.prefs.Preferences;

import zenlabex.vilo.im.R;

import re.vilo.framework.event.EventBus;

public class FilterItemView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "FilterItemView";

    private ItemInfo host;
    private FilterItemCallback callback;
    private TieTieItem2 item;
    private boolean downloading;

    public FilterItemView(Context context) {
        this(context, null);
    }

    public FilterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FilterItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.whole_layout) {
            if (!CaldaRenUtil.isClickAllowed1s()) return;
            if (item == null) return;
            boolean isModeOne = BeautyManager.isModeOne();
            // The warning is posted only when not in mode one, GPU filtering is enabled, and the
            // preference flag is still false. The flag is not written here, so every qualifying
            // tap posts the event until it is set elsewhere.
            if (!isModeOne && FilterConfig.isGpuEnabled() && !Preferences.getBoolean("edit_has_show_gpu_warn", false)) {
                EventBus.post(new GpuWarningEvent());
            }
            // Without a valid status, the tap ends after the warning check and nothing is
            // selected.
            if (!CaldaRenUtil.isValid(item.getTietieItemStatus())) {
                return;
            }
            // Status 1 marks the view as downloading and passes host, item and this view to
            // onFilterItemSelected. Status 2 only calls onItemSelected, and any other status does
            // nothing.
            if (item.getTietieItemStatus().mDownStatus == 1) {
                downloading = true;
                if (callback != null) {
                    callback.onFilterItemSelected(host, item, this);
                }
            } else if (item.getTietieItemStatus().mDownStatus == 2 && callback != null) {
                callback.onItemSelected(item);
            }
        }
    }

}
