/*
 * Camera preview view implementing CameraPreview. It inflates a layout holding a focus indicator
 * and a blur view, and it turns taps into focus callbacks through CameraTouchListener. On focusAt
 * it asks the shared com.vallaria.common.camera.CameraProvider to focus at the point and draws the
 * indicator there. It registers on the EventBus at construction and unregisters in release(), so
 * release must be called to balance that registration.
 */
package caldaren.vilo.im.cameramodule.cameraview;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import caldaren.vilo.im.LayoutIds;
import caldaren.vilo.im.ViewIds;
import caldaren.vilo.im.cameramodule.preview.CameraPreview;
import caldaren.vilo.im.cameramodule.preview.FocusListener;
import caldaren.vilo.im.cameramodule.event.CameraEvent;
import caldaren.vilo.im.gpuimagemodule.util.GlErrorLog;

import com.vallaria.common.camera.CameraProvider;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.BaseView;

@Deprecated
public class CameraContainer extends BaseView implements CameraPreview {

    static final String TAG = CameraContainer.class.getSimpleName();
    private RelativeLayout rootLayout;
    private FocusImageView focusView;
    /**
     * touchDownX and touchDownTime are package-visible so CameraTouchListener can record each
     * ACTION_DOWN here.
     */
    float touchDownX;
    long touchDownTime = 0;
    private BlurImageView blurView;
    /**
     * Set through setFocusListener; while null, taps are ignored by the touch listener.
     */
    FocusListener focusListener = null;

    public CameraContainer(Context context) {
        this(context, null);
    }

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setOnTouchListener(new CameraTouchListener(this));
    }

    public CameraContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        // This constructor skips init and the touch listener, so rootLayout, focusView and
        // blurView stay null and the view is not registered on the EventBus.
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setFocusListener(FocusListener listener) {
        focusListener = listener;
    }

    /**
     * The casts assume the inflated layout holds a RelativeLayout, a FocusImageView and a
     * BlurImageView under these ids.
     */
    private void init(Context context) {
        EventBus.register(this);
        inflate(context, LayoutIds.cameraContainer, this);
        rootLayout = (RelativeLayout) findViewById(ViewIds.cameraRootLayout);
        focusView = (FocusImageView) this.findViewById(ViewIds.focusImageView);
        blurView = (BlurImageView) this.findViewById(ViewIds.blurImageView);
    }

    @Override
    public void setKeepScreenOn(boolean keepScreenOn) {

    }

    @Override
    public void pause() {
        GlErrorLog.wtf("Camera containter pause");
        // rootLayout is passed to onGroupChanged, whose body is empty here.
        onGroupChanged(rootLayout);
    }

    @Override
    public void resume() {
        GlErrorLog.wtf("Camera containter resume");
        bringFocusToFront(rootLayout);
    }

    @Override
    public void release() {
        EventBus.unregister(this);
    }

    public void onGroupChanged(ViewGroup newGroup) {
    }

    @Override
    public void setPreviewEnabled(boolean enabled) {

    }

    /**
     * A null layout is a no-op; otherwise only the focus view is raised, and any exception from
     * that is logged rather than thrown.
     */
    public void bringFocusToFront(ViewGroup layout) {
        if (layout == null) {
            return;
        }
        try {
            focusView.bringToFront();
        } catch (Exception e) {
            Logger.catchException(TAG, e);
        }
    }

    @Override
    public void focusAt(float x1, float y1) {
        // Coordinates are truncated to ints, so 10.9 becomes 10, and the same point drives both
        // the hardware focus and the indicator position.
        Point p = new Point((int) x1, (int) y1);
        CameraProvider.getInstance().focusOnPoint(p);
        focusView.showFocus(p);
    }

    /**
     * Codes 102 and 103 are only logged; any other code is ignored.
     */
    public void onEventMainThread(CameraEvent event) {
        switch (event.getMessage().what) {
            case 102: {
                Logger.catchVerbose(TAG, "LOGIC_EVENT_REMOVE_CAMERA_VIEW");
                break;
            }
            case 103: {
                Logger.catchVerbose(TAG, "LOGIC_EVENT_ADD_CAMERA_VIEW");
                break;
            }
        }
    }
}
