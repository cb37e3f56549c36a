/*
 * Audio balance panel: one seek bar splits volume between original sound and music, two labels
 * show the split, and the SeekBarAnim view mirrors it. Every progress change, from a drag or from
 * the two side taps, goes through onProgressChanged, which posts an EditEvent on the EventBus and
 * sets BeautyManager's intensity. Releasing the bar notifies the optional trackingListener.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.ui.edit.event.EditEvent;

import re.vilo.framework.event.EventBus;

/**
 * Music and Original voice layout.
 *
 */
public class MusicLayout extends RelativeLayout implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {

    private TextView originalVolumeText;
    private TextView musicVolumeText;

    LinearLayout originalLayout;
    LinearLayout musicLayout;

    private SeekBar seekBar;

    private SeekBarAnim trapezoidView;

    /**
     * Package-private and assigned from outside; it may stay null, which onStopTrackingTouch
     * checks.
     */
    TrackingListener trackingListener;

    public MusicLayout(Context context) {
        super(context);
        initViews(context);
    }

    public MusicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MusicLayout(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context){
        inflate(context, R.layout.view_music_layout,this);

        originalLayout = (LinearLayout)findViewById(R.id.ll_original_layout);
        musicLayout = (LinearLayout)findViewById(R.id.ll_music_layout);

        originalVolumeText = (TextView)findViewById(R.id.original_sound_volume_text);
        musicVolumeText = (TextView)findViewById(R.id.music_sound_volume_text);

        seekBar = (SeekBar)findViewById(R.id.audio_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        trapezoidView = (SeekBarAnim) findViewById(R.id.trapezoid);
        // Labels start from the bar's inflated progress and always sum to 100: progress 30 shows
        // 70% original and 30% music.
        originalVolumeText.setText((100 - seekBar.getProgress()) + "%");
        musicVolumeText.setText(seekBar.getProgress() + "%");

        originalLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
    }



    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // fromUser is not checked, so the setProgress calls from onClick take this same path.
        if (seekBar.getId() == R.id.audio_seek_bar) {
            originalVolumeText.setText((100 - progress) + "%");
            musicVolumeText.setText(progress +"%");
            trapezoidView.setProgress(progress);
            // The event built with 2 carries the raw progress as its value, and the same number
            // goes to BeautyManager.
            EditEvent volumeEvent = new EditEvent(2);
            volumeEvent.value = progress;
            EventBus.post(volumeEvent);
            BeautyManager.getInstance().setIntensity(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (trackingListener != null){
            trackingListener.onTrackingStopped();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_music_layout:
                // Tapping the music side sets the bar to 100, showing music 100% and original 0%;
                // the original side sets it to 0.
                seekBar.setProgress(100);
                break;
            case R.id.ll_original_layout:
                seekBar.setProgress(0);
                break;
        }
    }
}
