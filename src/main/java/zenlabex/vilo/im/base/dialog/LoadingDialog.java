/*
 * A two-button dialog built on the dialog_notify_loading layout and as wide as the screen, which
 * reports button taps to a LoadingDialogListener after the one-second click throttle. Its views
 * are bound in onCreate, so setNegativeVisible, setPositiveText and setMessage need the dialog to
 * be created first, for example by show().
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

public class LoadingDialog extends Dialog implements View.OnClickListener, View.OnKeyListener {

    /**
     * onKey treats Back as a positive click only while this is true.
     */
    private boolean cancelableOnBack;
    private LoadingDialogListener listener;
    private String message;

    private TextView messageView;
    private TextView positiveView;
    private TextView negativeView;
    private View separateLine;

    public LoadingDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notify_loading);

        messageView = ((TextView) this.findViewById(R.id.tv_dialog_message));
        positiveView = ((TextView) this.findViewById(R.id.tv_position));
        negativeView = ((TextView) this.findViewById(R.id.tv_negative));
        separateLine = this.findViewById(R.id.separate_line);

        positiveView.setOnClickListener(this);
        // Focusable in touch mode so the positive button can receive key events for onKey.
        positiveView.setFocusable(true);
        positiveView.setFocusableInTouchMode(true);
        positiveView.setOnKeyListener(this);

        negativeView.setOnClickListener(this);

        // The window width is set to the screen width after setContentView; the change only takes
        // effect once written back with setAttributes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DensityUtils.getScreenWidth();
        getWindow().setAttributes(params);

        // The stored positive text replaces the layout's text only when CaldaRenUtil.isValid
        // accepts it.
        if (CaldaRenUtil.isValid((Object) message)) {
            positiveView.setText(message);
        }
    }

    public void setNegativeVisible(boolean visible) {
        negativeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(LoadingDialogListener listener) {
        this.listener = listener;
    }

    public void setPositiveText(int text) {
        positiveView.setText(text);
    }

    public void setMessage(int text) {
        messageView.setText(text);
    }

    /**
     * Consumes a Back key-down only when cancelableOnBack is set, reporting it as a positive click
     * and returning true even with no listener. Any other key or action returns false.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK && cancelableOnBack) {
                if (listener != null) {
                    listener.onPositiveClick(LoadingDialog.this);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // A tap inside the throttle window returns early. The dialog is never dismissed here, so
        // the listener decides whether to close it.
        switch (view.getId()) {
            case R.id.tv_negative:
                if (!CaldaRenUtil.isClickAllowed1s()) {
                    return;
                }
                if (listener != null) {
                    listener.onNegativeClick(LoadingDialog.this);
                }
                break;
            case R.id.tv_position:
                if (!CaldaRenUtil.isClickAllowed1s()) {
                    return;
                }
                if (listener != null) {
                    listener.onPositiveClick(LoadingDialog.this);
                }
                break;
            default:
                break;
        }
    }

}
