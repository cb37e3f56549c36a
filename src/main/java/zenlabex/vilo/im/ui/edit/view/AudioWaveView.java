/*
 * The sample list is copy-on-write and the flags are volatile because the sampling thread and the
 * UI thread share them. onDraw reads only the list.
 */
package zenlabex.vilo.im.ui.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Draws the loudness of the recording as bars scrolling in from the right. A background thread
 * samples the latest amplitude every sleepInterval ms while the view runs.
 */
public class AudioWaveView extends View {
    /** loudness (dB) that fills the view's height **/
    private static final double MAX_AMPLITUDE = 90.0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;
    final List<Short> samples = new CopyOnWriteArrayList<>();
    volatile double amplitude;
    volatile boolean running;
    volatile boolean paused;
    long sleepInterval = 50L;
    private AudioWaveThread thread;

    public AudioWaveView(Context context) {
        this(context, null);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        barWidth = 3 * getResources().getDisplayMetrics().density;
    }

    public void updateAmplitude(double amplitude) {
        this.amplitude = amplitude;
    }

    /**
     * Clears old samples on every call; if sampling is already running, it only unpauses and
     * starts no second thread.
     */
    public void start() {
        samples.clear();
        paused = false;
        if (!running) {
            running = true;
            thread = new AudioWaveThread(this);
            thread.start();
        }
    }

    public void stop() {
        // Only clears the flag; the thread is neither interrupted nor joined here.
        running = false;
        thread = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Each bar takes twice its width, bar plus gap; e.g. width 1080 at density 3 gives
        // barWidth 9 and 60 bars.
        int count = (int) (width / (barWidth * 2));
        int size = samples.size();
        float centerY = height / 2f;
        for (int i = 0; i < count && i < size; i++) {
            // Indexed from the end, so i = 0 is the newest sample and is drawn at the right edge.
            short value = samples.get(size - 1 - i);
            // Scaled by 90 dB and capped at full height; e.g. 45 gives half the height. Anything
            // shorter than barWidth, including zero or negative values, is drawn barWidth tall.
            float barHeight = (float) Math.max(barWidth, Math.min(1.0, value / MAX_AMPLITUDE) * height);
            float right = width - i * barWidth * 2;
            canvas.drawRect(right - barWidth, centerY - barHeight / 2, right, centerY + barHeight / 2, paint);
        }
    }
}
