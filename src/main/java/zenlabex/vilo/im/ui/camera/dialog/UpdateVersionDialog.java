/*
 * Displays an update prompt with a message and two buttons, each forwarded to an
 * UpdateDialogListener. The layout is inflated in onCreate, which Dialog runs when the dialog is
 * first shown. For that reason, setMessage only has an effect once the dialog has been shown. show
 * widens the window to the screen width after showing it. Both buttons go through a one-second
 * click check before the listener is called.
 */
package zenlabex.vilo.im.ui.camera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;

import re.vilo.framework.utils.DensityUtils;

public class UpdateVersionDialog extends Dialog implements View.OnClickListener {

    private UpdateDialogListener listener;

    /**
     * This stays null until onCreate has inflated the layout.
     */
    TextView messageView;

    public UpdateVersionDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Only the width is overridden here, after super.show; the height stays as the MyDialog
        // theme and layout give it.
        layoutParams.width = DensityUtils.getScreenWidth();

        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_version_dialog);
        messageView = (TextView) findViewById(R.id.tv_update_message);

        findViewById(R.id.tv_guide_negative).setOnClickListener(this);
        findViewById(R.id.tv_guide_positive).setOnClickListener(this);
    }

    public void setMessage(String message) {
        // Calls made before the first show find a null view and are ignored, so the message must
        // be set after show.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setListener(UpdateDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_guide_negative:
                // Each button checks the click throttle separately, and a rejected click returns
                // without notifying the listener.
                if (!CaldaRenUtil.isClickAllowed1s()) return;
                if (listener != null) {
                    listener.onNegativeClick(this);
                }
                break;
            case R.id.tv_guide_positive:
                if (!CaldaRenUtil.isClickAllowed1s()) return;
                if (listener != null) {
                    listener.onPositiveClick(this);
                }
                break;
        }
    }
}
