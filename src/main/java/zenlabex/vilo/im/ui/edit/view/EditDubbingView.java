package zenlabex.vilo.im.ui.edit.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

import caldaren.vilo.im.audio.SoundTouchManager;
import caldaren.vilo.im.audio.SoundTouchTemplate;
import caldaren.vilo.im.storage.AppDirectoryHelper;
import com.vallaria.common.audio.AudioRecorder;
import com.vallaria.common.audio.RecordCallback;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.edit.adapter.EditDubbingAdapter;

/**
 * Dubbing panel: holding the record button records the voice for up to maxSeconds, then the
 * recording is turned into the chosen voice template. Tapping another template converts the same
 * recording again; confirm and cancel go to the action listener.
 */
public class EditDubbingView extends FrameLayout {
    /** reported to the record listener once the recording file is complete **/
    static final int RECORD_FINISHED = 103;
    /**
     * Mono 16-bit at 44100 Hz is 88,200 bytes a second, so a full 10 s take is about 882,000
     * bytes.
     */
    private static final int SAMPLE_RATE = 44100;

    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted one second after recording starts, and removed whenever recording stops.
     */
    final Runnable countdownRunnable = new DubbingCountdownTask(this);
    /**
     * Also sets the length of the button's grow: 10 × 1000 = 10,000 ms.
     */
    final int maxSeconds = 10;
    View contentView;
    TextView actionText;
    TextView countdownText;
    AudioWaveView waveView;
    EditDubbingAdapter adapter;
    EditDubbingAdapter soundAdapter;
    DubbingActionListener actionListener;
    private final AudioRecorder recorder = new AudioRecorder();
    private final RecordCallback recordListener = new DubbingAudioListener(this);
    private final SoundTouchManager soundTouchManager;
    private ValueAnimator scaleAnimator;
    boolean ready = true;
    boolean animating;
    boolean released = true;
    long pressStartTime;
    int elapsedSeconds;
    float scaleValue;
    String recordPath;
    String convertedPath;

    public EditDubbingView(Context context) {
        this(context, null);
    }

    public EditDubbingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_edit_dubbing, this);
        contentView = findViewById(R.id.dubbing_content);
        actionText = (TextView) findViewById(R.id.dubbing_action_text);
        countdownText = (TextView) findViewById(R.id.dubbing_countdown_text);
        waveView = (AudioWaveView) findViewById(R.id.dubbing_wave_view);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.dubbing_template_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new EditDubbingAdapter(context);
        // The same adapter object as adapter, not a second list.
        soundAdapter = adapter;
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new DubbingItemTouchListener(this, recyclerView));
        soundTouchManager = new SoundTouchManager(context);
        // Conversion results arrive on this listener, not on recordListener.
        soundTouchManager.setListener(new DubbingRecordListener(this));
        adapter.setItems(soundTouchManager.getPresets());
        actionText.setOnTouchListener(new DubbingTouchListener(this));
        findViewById(R.id.dubbing_cancel).setOnClickListener(new DubbingCancelClickListener(this));
        findViewById(R.id.dubbing_confirm).setOnClickListener(new DubbingConfirmClickListener(this));
        // recordListener is also called directly from setDubbingMode with RECORD_FINISHED.
        recorder.setCallback(recordListener);
    }

    public void setActionListener(DubbingActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Starts recording into a new file; the record button grows while it is held, and the whole
     * grow takes the longest recording time.
     */
    void startRecord(boolean withAnimation) {
        File dir = new File(AppDirectoryHelper.getImagesCachePath());
        dir.mkdirs();
        // The current millisecond gives each take its own file; the converted path belonged to the
        // previous take, so it is cleared.
        recordPath = new File(dir, "dub_" + System.currentTimeMillis() + ".wav").getAbsolutePath();
        convertedPath = null;
        recorder.prepare(recordPath, SAMPLE_RATE, android.media.AudioFormat.CHANNEL_IN_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT);
        recorder.openFile();
        recorder.startRecording();
        waveView.start();
        if (actionListener != null) {
            actionListener.onStartDubbing();
        }
        // Removing first leaves only one countdown pending, even when recording is started again.
        handler.removeCallbacks(countdownRunnable);
        handler.postDelayed(countdownRunnable, 1000);
        animating = true;
        if (withAnimation) {
            // Grows from 0 to 0.3 over the full 10,000 ms, so the grow ends when the longest take
            // does.
            animateScale(0.0f, 0.3f, maxSeconds * 1000L, true);
        }
    }

    private void animateScale(float from, float to, long duration, boolean show) {
        // Listeners are removed before cancel, so the old animator's cancel and end callbacks do
        // not act on the view.
        if (scaleAnimator != null) {
            scaleAnimator.removeAllListeners();
            scaleAnimator.cancel();
        }
        scaleAnimator = ValueAnimator.ofFloat(from, to);
        scaleAnimator.setDuration(duration);
        scaleAnimator.addUpdateListener(new DubbingScaleListener(this, show));
        scaleAnimator.addListener(new DubbingAnimatorListener(this, show));
        scaleAnimator.start();
    }

    /**
     * The record button was held for the longest recording time.
     */
    void onRecordFinished() {
        actionText.setText(R.string.redub);
        setDubbingMode(true);
    }

    /**
     * Stops recording and shrinks the record button. With recorded true the recording is kept and
     * converted with the selected template; otherwise it is dropped.
     */
    void setDubbingMode(boolean recorded) {
        handler.removeCallbacks(countdownRunnable);
        waveView.stop();
        // Read before stopping, so only a take that was still recording is closed and reported; a
        // second call reports nothing.
        boolean wasRecording = recorder.isRecording();
        if (wasRecording) {
            recorder.stopRecording();
            recorder.closeFile();
        }
        // Shrinks from wherever the grow had reached, in 300 ms.
        animateScale(scaleValue, 0.0f, 300L, false);
        if (recorded && wasRecording) {
            // The take goes to the record listener with an empty message and its file path.
            recordListener.onRecordEvent(RECORD_FINISHED, "", recordPath);
        }
    }

    /**
     * Drops the recording, e.g. after a press under a second.
     */
    void resetDubbing() {
        if (recordPath != null) {
            // The result of delete is ignored, so a file that is already gone is not an error.
            new File(recordPath).delete();
        }
        recordPath = null;
        convertedPath = null;
        elapsedSeconds = 0;
        // With maxSeconds at 10, this shows "10s".
        countdownText.setText(maxSeconds + "s");
        actionText.setText(R.string.hold_to_dub);
    }

    /**
     * Turns the recording into the template's voice; DubbingRecordListener takes the result.
     */
    void convertSound(SoundTouchTemplate template) {
        // Nothing is converted before a take exists or while no template is selected.
        if (recordPath == null || template == null) {
            return;
        }
        soundTouchManager.changeAudio(recordPath, template);
    }

    /**
     * Converts the recording again with the tapped template.
     */
    void loadDubbing(RecyclerView.ViewHolder holder) {
        adapter.setSelectedPosition(holder.getAdapterPosition());
        convertSound(adapter.getSelectedItem());
    }
}
