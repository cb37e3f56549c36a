/*
 * Shows a list of tab music items and lets the user pick one as the active sound. It also reflects
 * download progress, errors and completions that MusicTabPresenter reports back through the
 * MusicTabListener callbacks. The presenter is created and asked to load items during
 * construction, and its results arrive in onItemsLoaded, which fills both the local items list and
 * the adapter. Picking a sound goes through playItemSound, which hands the first sound path to the
 * PathListener and BeautyManager, then calls selectSound to highlight the matching row. Presenter
 * registration follows window attach and detach, so callbacks are expected only while the view is
 * attached.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import caldaren.vilo.im.editmodule.event.ToggleEvent;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.download.DownloadTaskInfo;
import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.logic.effects.MusicTabListener;
import zenlabex.vilo.im.logic.effects.MusicTabPresenter;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.ui.edit.adapter.MusicListAdapter;
import zenlabex.vilo.im.ui.edit.dialog.ChangeAnotherToast;
import zenlabex.vilo.im.ui.edit.view.customView.MusicItemView;
import zenlabex.vilo.im.ui.localmusic.event.MusicInfo;
import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.NetworkUtils;

public class EditMusicTabView extends RelativeLayout implements View.OnClickListener, MusicTabListener {

    private final String tag = "EditMusicTabView";

    RelativeLayout musicContainer;
    private MusicLayout musicPercentLayout;

    ListView musicList;
    LinearLayout listHeader;
    TextView selectMyMusicText;
    ImageView deviceMusicRightIcon;
    MusicListAdapter adapter;

    /*************sound data ***********/
    ArrayList<TieTieItem2> items = new ArrayList<>();
    /**
     * Index into items of the row whose first sound equals the last selected sound, or -1 when
     * nothing matched. It is kept across reloads, so onItemsLoaded re-applies it to the new list
     * by position.
     */
    int selectedIndex;
    MusicTabPresenter musicManager;

    /**
     * Optional receiver of the chosen sound path; when null, selection still updates BeautyManager
     * and the list highlight.
     */
    private PathListener listener;

    public EditMusicTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public EditMusicTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views are looked up only after inflate, because findViewById searches the children that the
     * inflated layout adds to this view.
     */
    private void initView() {
        inflate(getContext(), R.layout.edit_unselected_music_layout, this);

        musicContainer = (RelativeLayout) findViewById(R.id.music_container);
        musicPercentLayout = (MusicLayout) findViewById(R.id.switched_music_percent);
        deviceMusicRightIcon = (ImageView) findViewById(R.id.iv_device_music_right);

        musicList = (ListView) findViewById(R.id.lv_music);
        listHeader = (LinearLayout) findViewById(R.id.rl_musiclist_header);
        selectMyMusicText = (TextView) findViewById(R.id.tv_select_my_music);

        musicList.setOverScrollMode(OVER_SCROLL_NEVER);
        adapter = new MusicListAdapter(getContext());

        musicManager = new MusicTabPresenter();
        musicManager.loadTabMusicItems();

        musicManager.setListener(this);
        musicList.setAdapter(adapter);
        // Item events from the adapter are routed through MusicTabItemListener, which holds a
        // reference back to this view.
        adapter.setListener(new MusicTabItemListener(this));

        listHeader.setOnClickListener(this);
    }

    /**
     * Only the first entry of the item's sound list is used, both as the path handed out and as
     * the key that selectSound matches rows against. When the list is null, the method only logs.
     */
    void playItemSound(TieTieItem2 item) {
        if (item.getSounds() != null) {
            final String sound = item.getSounds().get(0);
            if (listener != null) {
                listener.onPathChosen(sound);
            }
            BeautyManager.getInstance().setStyleName(sound);
            if (!selectMyMusicText.getText().equals("")) {
                selectMyMusicText.setTextColor(0xFFFFFFFF);
            }
            YoyoStatisticsAgent.reportWithPairs(21517, "stickerid", "" + item.getItem_id(), "group", "" + item.getGroup_id());
            // forceRefresh is false here, so the row is highlighted without scrolling the list.
            selectSound(sound, false);
        } else {
            Logger.catchInfo(tag, "item.getSound() is null");
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on the list header posts a MusicInfo(1) event instead of choosing a sound.
        if (view.getId() == R.id.rl_musiclist_header) {
            EventBus.post(new MusicInfo(1));
        }
    }

    /**
     * Presenter registration is paired with onDetachedFromWindow, so callbacks are received only
     * while this view is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (musicManager != null) {
            musicManager.register();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (musicManager != null) {
            musicManager.unregister();
        }
    }

    /**
     * The loop has no break, so when several items share the same first sound the last match wins:
     * matches at 3 and 7 give 7. With forceRefresh the list scrolls so the selected row sits two
     * rows below the top: index 5 gives setSelection(3), while indexes 1, 0 or -1 give 0.
     */
    public void selectSound(String sound, boolean forceRefresh) {
        selectedIndex = -1;
        if (CaldaRenUtil.isValid((Object) sound) && CaldaRenUtil.isValid(items)) {
            for (int i = 0; i < items.size(); i++) {
                if (CaldaRenUtil.isValid(items.get(i).getSounds()) && items.get(i).getSounds().get(0).equals(sound)) {
                    selectedIndex = i;
                }
            }
        }

        adapter.setPlaying(selectedIndex, !forceRefresh);
        adapter.notifyDataSetChanged();

        if (forceRefresh) {
            if (selectedIndex - 2 >= 0) {
                musicList.setSelection(selectedIndex - 2);
            } else {
                musicList.setSelection(0);
            }
        }
    }

    /**
     * Only rows currently on screen are examined, matched by the item id stored as the row's tag.
     * When the row is off screen, neither the item status nor the adapter is updated. The loop
     * stops at the first match.
     */
    @Override
    public void onDownloadProgress(DownloadTaskInfo task, float progress) {
        for (int i = 0; i < musicList.getChildCount(); i++) {
            View view = musicList.getChildAt(i);
            MusicItemView musicItemView = (MusicItemView) view.findViewById(R.id.rl_online_music_total_info);
            if (musicItemView != null && ((Integer) musicItemView.getTag()) == task.item.getItem_id()) {
                task.item.getTietieItemStatus().mDownloadProgress = progress;
                musicItemView.setItem(task.item);
                musicItemView.bindItem(false);
                if (adapter != null) {
                    adapter.updateDownloadProgress(task.item.getItem_id(), progress);
                }
                break;
            }
        }
    }

    /**
     * The message depends on connectivity: with no network a ToggleEvent carrying the
     * network-unavailable text is posted, otherwise a ChangeAnotherToast is shown. In both cases
     * the matching visible row is rebound to drop its progress state.
     */
    @Override
    public void onDownloadError(DownloadTaskInfo task, Throwable throwable) {
        if (!NetworkUtils.isNetworkAvailable()) {
            EventBus.post(new ToggleEvent(getContext().getString(R.string.Network_unavailable), true));
        } else {
            new ChangeAnotherToast(getContext()).show(R.string.Change_another);
        }
        for (int i = 0; i < musicList.getChildCount(); i++) {
            View view = musicList.getChildAt(i);
            MusicItemView musicItemView = (MusicItemView) view.findViewById(R.id.rl_online_music_total_info);
            if (musicItemView != null && ((Integer) musicItemView.getTag()) == task.item.getItem_id()) {
                musicItemView.bindItem(false);
                break;
            }
        }
    }

    /**
     * When the finished item's row is on screen, the sound plays only if this tab is visible;
     * otherwise the row is just rebound. When no visible row matches, for example because it was
     * scrolled away, the sound plays whatever the tab's visibility.
     */
    @Override
    public void onDownloadComplete(DownloadTaskInfo task) {
        boolean found = false;
        for (int i = 0; i < musicList.getChildCount(); i++) {
            View view = musicList.getChildAt(i);

            MusicItemView musicItemView = (MusicItemView) view.findViewById(R.id.rl_online_music_total_info);
            if (musicItemView != null && ((Integer) musicItemView.getTag()) == task.item.getItem_id()) {
                found = true;
                if (getVisibility() != View.VISIBLE) {
                    Logger.catchInfo(tag, "MusicTab is invisible" + task.item);
                    musicItemView.bindItem(false);
                } else {
                    playItemSound(task.item);
                }
                break;
            }
        }
        if (!found) {
            playItemSound(task.item);
        }
    }

    /**
     * Both the local copy and the adapter are replaced, and the stored selectedIndex is re-applied
     * by position, so it marks whatever item now sits at that index.
     */
    @Override
    public void onItemsLoaded(ArrayList<TieTieItem2> list) {
        items.clear();
        items.addAll(list);
        adapter.setItems(list);
        adapter.setPlaying(selectedIndex, false);
        adapter.notifyDataSetChanged();
    }
}
