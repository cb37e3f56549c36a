/*
 * Shows the local music files found by the media scanner and lets the user pick one.
 * createContentView builds the MusicListLoader with this fragment as its ScanListener and wires up
 * the list, adapter and buttons, and onResume starts a scan each time the fragment resumes. Scan
 * callbacks are turned into posted ResultRunnable and ScanStateRunnable objects, which read the
 * package-visible fields here to update the list and the two tip views. The outcome goes to
 * selectListener: a picked path from ItemClickListener, or onCancel from the back icon or the back
 * key.
 */
package zenlabex.vilo.im.ui.localmusic.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.localmusic.adapter.LocalMusicAdapter;
import zenlabex.vilo.im.ui.localmusic.player.MusicListLoader;
import zenlabex.vilo.im.ui.localmusic.player.ScanListener;

import re.vilo.framework.ui.NavigationFragment;
import re.vilo.framework.utils.ui.UiThread;

public class LocalMusicSelectFragment extends NavigationFragment
        implements View.OnClickListener, ScanListener {
    private MusicListLoader loader;
    TextView scanningTip, emptyTip;
    ListView listView;
    LocalMusicAdapter adapter;
    SelectListener selectListener;
    String selectedPath;

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_local_music_select, null);
        // The loader is created here, so scanMusic in onResume depends on this having run first.
        loader = new MusicListLoader(this);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        scanMusic();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindViews(View view) {
        if (view == null) {
            return;
        }
        emptyTip = (TextView) view.findViewById(R.id.empty_tip);
        scanningTip = (TextView) view.findViewById(R.id.scanning_tip);
        listView = (ListView) view.findViewById(R.id.music_list);
        adapter = new LocalMusicAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));

        view.findViewById(R.id.back_icon).setOnClickListener(this);
        view.findViewById(R.id.refresh_icon).setOnClickListener(this);
    }

    /**
     * 开始读取音乐列表
     */
    void scanMusic() {
        loader.scan();
    }

    @Override
    public void onScanResult(boolean scanning, List<String> results) {
        // Views are touched only inside the posted runnable, not in this callback itself.
        UiThread.post(new ResultRunnable(this, results, scanning));
    }

    @Override
    public void onScanningChanged(boolean isScanning) {
        UiThread.post(new ScanStateRunnable(this, isScanning));
    }

    @Override
    public boolean handleBackKey(int keyCode) {
        // Only the back key triggers onCancel, and the return value is still whatever the
        // superclass decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && selectListener != null) {
            selectListener.onCancel();
        }
        return super.handleBackKey(keyCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                if (selectListener != null) {
                    selectListener.onCancel();
                }
                slideBack();
                break;
            case R.id.refresh_icon:
                // Refresh asks for a full rescan; the loader ignores the request while a scan is
                // already running.
                loader.rescan();
                break;
        }
    }


}
