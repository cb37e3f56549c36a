/*
 * A row in an online music list that shows a group name, an item name cut to 18 characters, and an
 * EditMusicDownloadView whose state follows the item's download status. setItem and setPosition
 * supply the data, and initView wires the children once. bindItem then draws the row and reloads
 * both icons each time, because the download view recycles them on detach. A tap starts the show
 * animation for a status 2 item or passes an unselected status 1 item to the listener.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

import zenlabex.vilo.im.R;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

public class MusicItemView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "MusicItemView";

    private TextView typeText, nameText;
    private EditMusicDownloadView downloadView;
    private int position, lastPosition = -1;
    private boolean selected;
    TieTieItem2 item;
    private TieTieItemCallback listener;

    public MusicItemView(Context context) {
        super(context);
    }

    public MusicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItem(TieTieItem2 item) {
        this.item = item;
    }

    /**
     * The first call sets both fields. Later calls copy the old position into lastPosition before
     * storing the new one, so bindItem can tell a rebind in place from a move. Calls with 3 and
     * then 5 leave lastPosition 3 and position 5.
     */
    public void setPosition(int position, boolean selected) {
        if (lastPosition == -1) {
            this.position = position;
            this.lastPosition = position;
        } else {
            this.lastPosition = this.position;
        }
        this.position = position;
        this.selected = selected;
    }

    public void setListener(TieTieItemCallback listener) {
        this.listener = listener;
    }

    public void initView() {
        // The clickable row is found among the children by id and cast to MusicItemView, so the
        // layout must use this class for that id.
        MusicItemView itemView = (MusicItemView) findViewById(R.id.rl_online_music_total_info);
        typeText = (TextView) findViewById(R.id.tv_online_music_type);
        nameText = (TextView) findViewById(R.id.tv_online_music_name);
        downloadView = (EditMusicDownloadView) findViewById(R.id.music_load_progress);
        downloadView.setStrokeWidth(DensityUtils.dpToPx(2f));
        downloadView.setColorRes(R.color.app_color);
        downloadView.setListener(new MusicItemActionHandler(this));
        itemView.setOnClickListener(this);
    }

    public void bindItem(boolean selected) {
        if (item == null) return;
        downloadView.setNormalIconRes(R.drawable.icon_download_normal);
        downloadView.setCheckIconRes(R.drawable.icon_check_normal);

        TietieGroup group = TieDataStore.getInstance().getGroup(item.getGroup_id());
        if (group != null) typeText.setText(group.getGroupName());
        if (item.getItemName() != null) {
            // Names longer than 18 characters keep their first 18 characters plus "..."; a
            // 25-character name shows 18 characters and the ellipsis.
            if (item.getItemName().length() > 18) {
                nameText.setText(item.getItemName().substring(0, 18) + "...");
            } else {
                nameText.setText(item.getItemName());
            }
        }
        // Status 1: if selected at the same position as the last bind, applyProgress(100) plays
        // the hide animation. If selected after a position change, the check appears at once. If
        // unselected, the full ring is drawn.
        if (item.getTietieItemStatus().mDownStatus == 1) {
            if (this.selected) {
                if (lastPosition == position) {
                    downloadView.applyProgress(100);
                } else {
                    downloadView.showCheck();
                }
            } else {
                downloadView.setProgress(100);
            }
        } else if (item.getTietieItemStatus().mDownStatus == 3){
            if (this.selected) {
                downloadView.updateProgress((int) (item.getTietieItemStatus().mDownloadProgress * 100));
            } else {
                downloadView.setProgress((int) (item.getTietieItemStatus().mDownloadProgress * 100));
            }
        } else {
            // Any other status shows the resting download icon.
            downloadView.resetState();
        }
        updateNameColor(selected);
    }

    /**
     * The colour follows the selected field that setPosition set.
     */
    private void updateNameColor(boolean selected) {
        if (this.selected) {
            nameText.setTextColor(Color.parseColor("#FFF195"));
        }else {
            nameText.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_online_music_total_info) {
            if (item == null) return;
            // A tap during a status 3 download does nothing, so an item that is still downloading
            // can be neither restarted nor selected here.
            if (item.getTietieItemStatus().mDownStatus == 3) return;
            if (item.getTietieItemStatus().mDownStatus == 2) {
                downloadView.startShowAnimation();
                Logger.catchInfo("EditMusicTabView", "mTieItem=" + item.getItem_id());
            } else {
                if (item.getTietieItemStatus().mDownStatus == 3) return;
                if (item.getTietieItemStatus().mDownStatus == 1 && listener != null && !selected) {
                    listener.onTabItemClick(position, item);
                }
            }
        }
    }
}
