/*
 * Voice recording panel. The record button drives a RecordManager while a MainThreadTimer ticks
 * every 100 ms to fill the button's progress ring. A pitch seek bar sets the shift that
 * RecordingSoundTouchManager applies when converting the recorded audio. RecordTickRunnable shares
 * elapsedTicks, maxTicks and the recorder with the click handler and stops the recording itself at
 * the limit. The pitch position is read from preferences on creation and written back when the
 * view is detached.
 */
package zenlabex.vilo.im.module.edit.muglife;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.SeekBar;
import android.widget.TextView;

import caldaren.vilo.im.audio.RecordManager;
import caldaren.vilo.im.audio.RecordingSoundTouchManager;
import caldaren.vilo.im.audio.SoundTouchTemplate;
import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.permission.PermissionHelper;
import caldaren.vilo.im.statisticsmodule.StatisticsAgent;
import zenlabex.vilo.im.ui.edit.dialog.ChangeAnotherToast;
import zenlabex.vilo.im.ui.home.view.MainThreadTimer;
import re.vilo.framework.prefs.Preferences;
import re.vilo.framework.utils.DensityUtils;
import re.vilo.framework.utils.FileUtils;
import re.vilo.framework.utils.StringUtils;

public class MuglifeRecordView extends ConstraintLayout {

    protected SeekBar soundBar;
    protected CountDownCirView recordButton;
    TextView lowLabel;
    TextView highLabel;
    TextView voiceLabel;

    RecordManager recorder;
    RecordingSoundTouchManager soundTouchManager;
    String audioPath;
    String videoPath;
    boolean recording = false;
    /**
     * Seek bar position from 0 to 100, where 50 gives a pitch of 0; processAndSave shows the
     * conversion.
     */
    int pitchProgress;
    /**
     * At 100 ms per tick, 150 ticks make 15 seconds, after which RecordTickRunnable stops the
     * recording.
     */
    int maxTicks = 150;
    /**
     * Reset to 0 on every start and stop. A stop tap takes the stopRecord(true) path only after
     * more than 10 ticks, which is over one second.
     */
    int elapsedTicks = 0;
    /**
     * While false, record taps are ignored; setRecordable sets it.
     */
    boolean recordEnabled;
    private String workDir;
    MainThreadTimer handler = new MainThreadTimer();
    Runnable tickRunnable = new RecordTickRunnable(this);
    private RecordActionListener listener;
    private String[] permissions = {Manifest.permission.RECORD_AUDIO};
    MuglifeRecordControl recordCallback;
    private ChangeAnotherToast tipDialog;

    public MuglifeRecordView(Context context) {
        this(context, null);
    }

    public MuglifeRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MuglifeRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        workDir = FaceSession.getInstance().getLabel();
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_muglife_record, this);
        tipDialog = new ChangeAnotherToast(getContext());

        pitchProgress = Preferences.getInt("pitch_progress", 50);
        soundBar = (SeekBar) findViewById(R.id.sound_bar);
        recordButton = (CountDownCirView) findViewById(R.id.record);
        lowLabel = (TextView) findViewById(R.id.low);
        highLabel = (TextView) findViewById(R.id.high);
        voiceLabel = (TextView) findViewById(R.id.voice);

        recordButton.setStrokeWidth(DensityUtils.dpToPx(4.0F));
        recordButton.setPaintColor(Color.WHITE);
        recordButton.setProgress(0);
        recordEnabled = true;
        soundBar.setMax(100);
        soundBar.setProgress(pitchProgress);
        soundBar.setOnSeekBarChangeListener(new PitchSeekListener(this));

        // Checks run in this order: a 300 ms click throttle, the audio permission (the listener is
        // asked when it is missing), an open tip toast and recordEnabled. Any failing check drops
        // the tap.
        recordButton.setOnClickListener(v -> {
            if (!CaldaRenUtil.isClickAllowed300ms()){
                return;
            }
            if (!PermissionHelper.hasPermissions(NavigationManager.getCurrentActivity(),
                    permissions)) {
                if (listener != null) {
                    listener.onRecordPermissionNeeded();
                }
                return;
            }
            if (tipDialog != null && tipDialog.isShowing()) {
                return;
            }
            if (!recordEnabled) {
                return;
            }
            // A tap while recording stops it. After more than 10 ticks it stops with true,
            // finishes with 103 and reports the time. Otherwise it stops with false, shows the
            // too-short tip and finishes with 104. Either way the recorder is then paused.
            if (recorder.isRecording()) {
                recordButton.setProgress(0);
                recordButton.setImageResource(R.drawable.icon_videocircular_normal);
                if (elapsedTicks > 10) {
                    handler.cancel(tickRunnable);
                    recorder.stopRecord(true);
                    recorder.finishRecord(103);
                    reportDubbingTime();
                    elapsedTicks = 0;
                } else {
                    elapsedTicks = 0;
                    handler.cancel(tickRunnable);
                    recorder.stopRecord(false);
                    showTooShortTip();
                    recorder.finishRecord(104);
                }
                recorder.pauseRecord();
            } else {
                // Starting disables and dims the pitch controls to half alpha, resets the tick
                // count and schedules the first tick 100 ms later.
                recorder.startRecording();
                lowLabel.setEnabled(false);
                highLabel.setEnabled(false);
                voiceLabel.setEnabled(false);
                soundBar.setAlpha(0.5f);
                soundBar.setEnabled(false);
                recordButton.setImageResource(R.drawable.icon_videocircular_pressed);
                elapsedTicks = 0;
                handler.postDelayed(tickRunnable, 100L);
            }
        });

        recorder = new RecordManager(false);
        recorder.prepare();
        recorder.setListener(new MuglifeRecordCallback(this));

        soundTouchManager = new RecordingSoundTouchManager(getContext());
        soundTouchManager.setListener(new MuglifeRecordStateListener(this));
    }

    /**
     * Maps pitchProgress onto -12 to +12. For example, 75 gives (75-50)/100*24 = 6 and 0 gives
     * -12. Nothing happens without a valid template or an audio path. The output is a temp wav in
     * the work directory, named after the template.
     */
    void processAndSave(SoundTouchTemplate template) {
        if (!CaldaRenUtil.isValid(template)) {
            return;
        }
        float pitch = (pitchProgress - 50) / 100.f * 24.f;
        if (StringUtils.isEmpty(audioPath)) {
            return;
        }
        template.setPitch(pitch);
        template.setOutputPath(MediaFileSystem.getTempTargetWavPath(workDir, template.getName()));
        soundTouchManager.startConvert(audioPath, template);
    }

    /**
     * Disabling matches the state set when recording starts; enabling restores full alpha.
     */
    public void setControlsEnabled(boolean enabled) {
        if (enabled) {
            lowLabel.setEnabled(true);
            highLabel.setEnabled(true);
            voiceLabel.setEnabled(true);
            soundBar.setAlpha(1.0f);
            soundBar.setEnabled(true);
        } else {
            lowLabel.setEnabled(false);
            highLabel.setEnabled(false);
            voiceLabel.setEnabled(false);
            soundBar.setAlpha(0.5f);
            soundBar.setEnabled(false);
        }
    }

    public boolean isRecording() {
        return recording;
    }

    private void showTooShortTip() {
        if (tipDialog != null) {
            if (tipDialog.isShowing()) {
                return;
            }
            tipDialog.show(R.string.recording_time_not_enough);
        }
    }

    /**
     * Cancels the tick timer and stops any recording in progress with false and code 105. The
     * pitch position is then saved so the next view starts from it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.cancel(tickRunnable);
        if (recorder.isRecording()) {
            recorder.stopRecord(false);
            recorder.finishRecord(105);
            recorder.pauseRecord();
        }
        Preferences.putInt("pitch_progress", pitchProgress);
    }

    /**
     * The local audioPath shadows the field. The result is true only when both the videoPath field
     * and the soundtouch music path exist.
     */
    public boolean hasAudioFiles() {
        String audioPath = MediaFileSystem.getSoundtouchMusicPath(workDir);
        return FileUtils.exists(videoPath) && FileUtils.exists(audioPath);
    }

    public void setRecordable(boolean recordable) {
        recordEnabled = recordable;
    }

    public void setRecordCallback(MuglifeRecordControl callback) {
        this.recordCallback = callback;
    }

    /**
     * Reports whole seconds, so 57 ticks report 5. It must run before elapsedTicks is reset, as
     * the click handler and the tick runnable both ensure. The event id depends on isFilterType24.
     */
    public void reportDubbingTime() {
        if (TieGroupState.getInstance().isFilterType24()) {
            StatisticsAgent.reportWithPairs(21893, "dubbingtime", elapsedTicks / 10 + "");
        } else {
            StatisticsAgent.reportWithPairs(21897, "dubbingtime", elapsedTicks / 10 + "");
        }
    }

    /**
     * Reports the same pitch processAndSave computes; for example, progress 25 gives -6.0.
     */
    public void reportToneSize() {
        float pitch = (pitchProgress - 50) / 100.f * 24.f;
        if (TieGroupState.getInstance().isFilterType24()) {
            StatisticsAgent.reportWithPairs(21894, "tonesize", pitch + "");
        } else {
            StatisticsAgent.reportWithPairs(21898, "tonesize", pitch + "");
        }
    }

    public void setRecordListener(RecordActionListener listener) {
        this.listener = listener;
    }
}
