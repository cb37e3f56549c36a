/*
 * Image view that starts hidden in both constructors and holds a blur level: -1 when built from
 * code, TemplateConstants.defaultBlurLevel when inflated from a layout.
 */
package caldaren.vilo.im.cameramodule.cameraview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import caldaren.vilo.im.TemplateConstants;

public class BlurImageView extends ImageView {

    private Handler handler;
    private int blurLevel = -1;

    public BlurImageView(Context context) {
        super(context);
        setVisibility(View.GONE);
        // The no-argument Handler binds to the looper of the constructing thread.
        handler = new Handler();
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
        handler = new Handler();

        blurLevel = TemplateConstants.defaultBlurLevel;
    }
}
