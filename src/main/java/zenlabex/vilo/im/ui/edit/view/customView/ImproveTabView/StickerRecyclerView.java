/*
 * A RecyclerView for the sticker grid that pauses animations when it is hidden with INVISIBLE. It
 * switches the attached StickerAdapter to pause mode, which affects later binds, and pauses the
 * StickerView in every current child. GONE and other visibility values do nothing extra. The
 * remaining overrides only call the superclass.
 */
package zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import zenlabex.vilo.im.R;

/**
 *  list view 监听view切换，回调adapter
 */
public class StickerRecyclerView extends RecyclerView {

    public StickerRecyclerView(Context context) {
        super(context);
    }

    public StickerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(visibility == INVISIBLE){
            // This assumes the attached adapter is a StickerAdapter and every child layout
            // contains an R.id.sticker_view StickerView; otherwise the cast fails.
            StickerAdapter adapter = (StickerAdapter) getAdapter();
            adapter.pauseAnimation();
            // Only attached children are paused; cells bound later pick up the pause mode from the
            // adapter.
            for(int i=0; i<getChildCount();i++){
                View view = getChildAt(i);
                StickerView stickerView = (StickerView) view.findViewById(R.id.sticker_view);
                stickerView.pause();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }
}
