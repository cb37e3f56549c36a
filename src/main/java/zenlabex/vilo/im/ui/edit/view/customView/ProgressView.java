/*
 * A frame whose background must be a ClipDrawable that reveals itself in proportion to progress.
 * Its text label shows the progress text, a done message with an icon, or a failure message in an
 * accent colour. initView must run before the other methods, because it looks up the label and the
 * background.
 */
package zenlabex.vilo.im.ui.edit.view.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import zenlabex.vilo.im.R;

public class ProgressView extends FrameLayout {

    private TextView textView;
    private ClipDrawable clipDrawable;
    private int progress;

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        textView = (TextView) findViewById(R.id.progress_text);
        clipDrawable = (ClipDrawable) getBackground();
    }

    public void setProgress(int progress, String text) {
        if (progress < 0) {
            progress = 0;
        }
        // Progress is clamped to 0..100 and scaled to the ClipDrawable level range of 0..10000: 37
        // gives level 3700, and 150 gives 10000.
        this.progress = progress > 100 ? 100 : progress;
        textView.setTextColor(Color.BLACK);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        textView.setText(text);
        clipDrawable.setLevel(this.progress * 100);
    }

    public void showDone(int resId) {
        textView.setTextColor(Color.BLACK);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.btn_albumdone_normal), null);
        textView.setText(resId);
    }

    public void showFailed(int resId) {
        textView.setTextColor(getResources().getColor(R.color.c_f1572c));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        textView.setText(resId);
    }
}
