/*
 * Layout that watches its root view's global layouts to detect the soft keyboard, through a
 * KeyboardLayoutListener that reports changes to keyboardListener and keeps keyboardShown up to
 * date. The listener is registered on attach and removed on detach.
 */
package zenlabex.vilo.im.ui.edit.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keyboard listener.
 */
public class KeyboardChangeView extends ConstraintLayout {

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    KeyboardHeightListener keyboardListener;

    View rootView;
    /**
     * Last state reported; the layout listener only notifies when a new measurement differs from
     * it.
     */
    protected boolean keyboardShown = false;

    public KeyboardChangeView(Context context) {
        this(context, null);
    }

    public KeyboardChangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // rootView is captured once at construction, before the view is attached to a window.
        rootView = getRootView();
        layoutListener = new KeyboardLayoutListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    public void setKeyboardListener(KeyboardHeightListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }
}
