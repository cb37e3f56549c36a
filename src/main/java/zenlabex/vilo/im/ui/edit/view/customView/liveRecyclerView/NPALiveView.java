/*
 * A RelativeLayout that inflates a horizontal live-item list with a remove area and reacts to
 * LiveEvents posted by ItemTouchCallback and LiveAnimatorListener. Event 2 shows the remove area
 * when a drag begins. Events -200 and -201 swap its pressed and normal images and tilt its cover
 * by the dragged item's screen y. Event -203 runs the cover rotation, and event 0 hides the area
 * again. The back button posts an EditBarEvent.
 */
package zenlabex.vilo.im.ui.edit.view.customView.liveRecyclerView;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.logic.effects.BeautyManager;
import zenlabex.vilo.im.ui.edit.event.EditBarEvent;
import zenlabex.vilo.im.ui.edit.event.LiveEvent;
import zenlabex.vilo.im.ui.edit.view.layout.EditTabBarLayout;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.ui.RecyclerViewPager.LayoutManager.AutoLinearLayoutManager;
import re.vilo.framework.utils.DensityUtils;

public class NPALiveView extends RelativeLayout implements View.OnClickListener {

    private final String logTag = "CustomLiveView";
    private CustomLiveRecyclerView recyclerView;
    private View background;
    private TextView hint;
    private int smallOffset ;
    private int largeOffset ;
    private View foreground;
    private View topLayout;
    /**
     * Package-private so LiveAnimatorListener can toggle its visibility around the removal
     * animation.
     */
    RelativeLayout removeLayout;

    private ImageView removeBody;
    private ImageView removeCover;
    private View removeBg;

    /**
     * Screen y at which applyRotation's tilt reaches zero; larger y values leave the cover
     * upright.
     */
    private int rightBound;
    private int selectedIndex = -1;
    private ItemTouchCallback touchCallback;
    private LiveScrollListener scrollListener;
    /**
     * Package-private so LiveScrollListener can call it; a null value makes scroll starts go
     * unreported.
     */
    ScrollStartListener scrollStartListener;
    /**
     * Rectangle handed to the touch callback as its remove-area drag bounds when a drag starts.
     */
    private Rect bounds;

    private ArrayList<String> items = new ArrayList<>();


    public NPALiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NPALiveView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.npa_live_view, this);

        background = findViewById(R.id.background);
        foreground = findViewById(R.id.foreground);
        foreground.setOnClickListener(this);
        removeLayout = (RelativeLayout) findViewById(R.id.remove_live_layout);
        removeBody = (ImageView)removeLayout.findViewById(R.id.remove_body);
        removeCover = (ImageView)removeLayout.findViewById(R.id.remove_cover);
        removeBg = removeLayout.findViewById(R.id.remove_bg);

        topLayout = findViewById(R.id.npa_top_layout);

        hint = (TextView) findViewById(R.id.hint);
        hint.setVisibility(INVISIBLE);

        smallOffset = DensityUtils.dpToPx(4.0F);

       largeOffset = DensityUtils.dpToPx(70.0F);

        recyclerView = (CustomLiveRecyclerView) findViewById(R.id.live_recycler);
        // Replaces the layout manager created by CustomLiveRecyclerView with an
        // AutoLinearLayoutManager, still horizontal and not reversed.
        recyclerView.setLayoutManager(new AutoLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        scrollListener = new LiveScrollListener(this);

        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * Types not listed below are ignored.
     */
    public void onEventMainThread(LiveEvent e) {
        switch (e.getType()) {
            case 2:
                // Turning clipping off lets the dragged item draw over the list's padding while
                // the remove area is shown.
                recyclerView.setClipToPadding(false);
                removeLayout.setVisibility(VISIBLE);
                // Nothing assigns the callback yet, so the bounds are handed over only when one is
                // set.
                if (touchCallback != null) {
                    touchCallback.setDragBounds(bounds);
                }
                break;
            case 0:
                recyclerView.setClipToPadding(true);
                removeLayout.setVisibility(GONE);
                break;

            case -200:

                removeBg.setBackgroundResource(R.drawable.remove_bg_pressed);
                removeCover.setImageResource(R.drawable.remove_cover_pressed);
                removeBody.setImageResource(R.drawable.remove_body_pressed);
                // The dragged item's screen y drives how far the cover tilts open.
                applyRotation(removeCover, e.screenY);
                break;
            case -201:
                removeBg.setBackgroundResource(R.drawable.remove_bg_normal);
                removeCover.setImageResource(R.drawable.remove_cover_normal);
                removeBody.setImageResource(R.drawable.remove_body_normal);
                applyRotation(removeCover, e.screenY);
                break;
            case -203:
                // The rotation's listener shows, then hides, the remove area and posts
                // LiveEvent(0) when it finishes.
                BeautyManager.getInstance().animateRotation(removeCover, new LiveAnimatorListener(this));
                break;
        }
    }



    /**
     * Tilts the view linearly with a screen y, passed as xTranslate, between the status-bar height
     * and rightBound. At or above the status bar it is -75 degrees; at or past rightBound it is 0.
     * With top 50, right 650 and y 350: -((650-350)*75/600) = -37.5 degrees.
     */
    public void applyRotation(View view, float xTranslate) {
        int topBound = DensityUtils.getStatusBarHeight(getContext());
        if (xTranslate > topBound && xTranslate < rightBound) {
            // Pivot at bottom-left makes the cover swing like a hinged lid.
            view.setPivotX(0);
            view.setPivotY(view.getHeight());
            view.setRotation(- ( (rightBound - xTranslate) * 75 / (rightBound - topBound)));
        } else if(xTranslate <= topBound){
            view.setRotation(-75);
        }
        else {
            view.setRotation(0);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back posts an EditBarEvent for the N_PA bottom type.
            case R.id.back:
                EventBus.post(new EditBarEvent(2, EditTabBarLayout.EDIT_BOTTOM_TYPE.N_PA));
                break;
        }
    }
}
