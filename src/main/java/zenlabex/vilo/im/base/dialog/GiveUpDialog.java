/*
 * A dialog as wide as the screen, with a message, a positive button and an optional negative
 * button and separator, that passes button taps to a GiveUpDialogListener. Its views are looked up
 * in onCreate, so setters that touch views need the dialog to be created first, for example by
 * show(). Only setPositiveText(String) may be called earlier, because it stores the text in
 * message and onCreate applies it. Every tap goes through the CaldaRenUtil.isClickAllowed1s
 * throttle before the listener hears of it.
 */
package zenlabex.vilo.im.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import zenlabex.vilo.im.R;

import caldaren.vilo.im.util.CaldaRenUtil;

import re.vilo.framework.utils.DensityUtils;

public class GiveUpDialog extends Dialog implements View.OnClickListener, View.OnKeyListener {

    /**
     * onKey handles the Back key only while this is true.
     */
    private boolean cancelableOnBack;
    private GiveUpDialogListener listener;
    /**
     * Positive button text kept by setPositiveText(String), so that onCreate can apply it if it
     * was set before the views existed.
     */
    private String message;

    private TextView messageView;
    private TextView positiveView;
    private TextView negativeView;
    private View separateLine;

    public GiveUpDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_giveup_dialog);

        messageView = ((TextView) this.findViewById(R.id.tv_dialog_message));
        positiveView = ((TextView) this.findViewById(R.id.tv_position));
        negativeView = ((TextView) this.findViewById(R.id.tv_negative));
        separateLine = this.findViewById(R.id.separate_line);

        positiveView.setOnClickListener(this);
        // The positive button is made focusable, also in touch mode, so it can take key events and
        // reach onKey.
        positiveView.setFocusable(true);
        positiveView.setFocusableInTouchMode(true);
        positiveView.setOnKeyListener(this);

        negativeView.setOnClickListener(this);

        // The window is widened to the screen width after the content is set; the changed
        // attributes take effect only once written back with setAttributes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DensityUtils.getScreenWidth();
        getWindow().setAttributes(params);

        // Replaces the layout's positive text only when a valid text was stored earlier.
        if (CaldaRenUtil.isValid((Object) message)) {
            positiveView.setText(message);
        }
    }

    /**
     * Shows or hides the negative button and the separator together; GONE also takes them out of
     * the layout, unlike INVISIBLE.
     */
    public void setButtonsVisible(boolean visible) {
        if (!visible) {
            separateLine.setVisibility(View.GONE);
            negativeView.setVisibility(View.GONE);
        } else {
            separateLine.setVisibility(View.VISIBLE);
            negativeView.setVisibility(View.VISIBLE);
        }
    }

    public void setNegativeVisible(boolean visible) {
        negativeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSeparatorVisible(boolean visible) {
        separateLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(GiveUpDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Like the other view setters except setPositiveText(String), this needs onCreate to have run,
     * since messageView stays null until then.
     */
    public void setMessage(String text) {
        messageView.setText(text);
    }

    /**
     * Works before onCreate as well: the view is updated only if it exists, and the text is always
     * stored for onCreate to apply.
     */
    public void setPositiveText(String text) {
        if (positiveView != null) {
            positiveView.setText(text);
        }
        message = text;
    }

    public void setPositiveText(int text) {
        positiveView.setText(text);
    }

    public void setMessage(int text) {
        messageView.setText(text);
    }

    public void setButtonTexts(int positive, int negative) {
        positiveView.setText(positive);
        negativeView.setText(negative);
    }

    /**
     * Consumes only a Back key-down, and only when cancelableOnBack is set. It then reports a
     * positive click, not a negative one, and returns true even with no listener, so the key goes
     * no further. Other keys and the key-up return false.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK && cancelableOnBack) {
                if (listener != null) {
                    listener.onPositiveClick(GiveUpDialog.this);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Both buttons go through the one-second tap throttle, and a refused tap returns without
        // reaching the listener. Neither branch dismisses the dialog, so the listener has to do
        // that.
        switch (view.getId()) {
            case R.id.tv_negative:
                if (!CaldaRenUtil.isClickAllowed1s()) {
                    return;
                }
                if (listener != null) {
                    listener.onNegativeClick(GiveUpDialog.this);
                }
                break;
            case R.id.tv_position:
                if (!CaldaRenUtil.isClickAllowed1s()) {
                    return;
                }
                if (listener != null) {
                    listener.onPositiveClick(GiveUpDialog.this);
                }
                break;
            default:
                break;
        }
    }

}
