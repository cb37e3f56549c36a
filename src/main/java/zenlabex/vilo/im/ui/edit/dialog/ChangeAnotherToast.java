/*
 * Shows a string resource in a dialog styled as a toast and schedules its own dismissal on the
 * text view.
 */
package zenlabex.vilo.im.ui.edit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import zenlabex.vilo.im.R;

/**
 * A short message in a small floating box that closes by itself after two seconds.
 */
public class ChangeAnotherToast extends Dialog {

    private static final long SHOW_TIME = 2000L;

    private final TextView textView;

    /**
     * A single instance, so removeCallbacks in show can find and cancel the pending dismissal.
     */
    private final Runnable dismissTask = this::dismiss;

    public ChangeAnotherToast(Context context) {
        super(context, R.style.MyDialog);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xCC000000);
        textView.setGravity(Gravity.CENTER);
        // 16 dp at the sides and 8 dp at top and bottom, e.g. 32 px and 16 px at density 2.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        setContentView(textView);
    }

    public void show(int resId) {
        textView.setText(resId);
        show();
        // A repeated show restarts the timer: calls at 0 s and 1.5 s close it at 3.5 s.
        textView.removeCallbacks(dismissTask);
        textView.postDelayed(dismissTask, SHOW_TIME);
    }
}
