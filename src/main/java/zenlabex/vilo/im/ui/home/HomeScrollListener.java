/*
 * Keeps the home page in step with the list's snapped item. When scrolling settles, it passes the
 * idle state to the layout manager and finds the snapped view. If that view's position differs
 * from the last one handled, it updates selectedConfigId, fades the banner to the new config's
 * video and image, and retags the banner and circular view. It then updates the description and
 * reports an exposure. The start of a drag marks the next exposure as a user slip.
 */
package zenlabex.vilo.im.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import caldaren.vilo.im.tietiedatamodule.TietieFileSystem;
import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;

import zenlabex.vilo.im.logic.home.HomeGoFragmentUtil;

class HomeScrollListener extends RecyclerView.OnScrollListener {


    final HomeFragment fragment;

    HomeScrollListener(HomeFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);


    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.layoutManager.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            View selectedView = fragment.snapHelper.findSnapView(fragment.layoutManager);
            // Views without a config tag are skipped, leaving the current selection and the tags
            // unchanged.
            if (selectedView != null && selectedView.getTag() != null) {
                int position = fragment.layoutManager.getPosition(selectedView);
                // Settling on the already selected position does nothing, so an exposure is not
                // reported twice for the same item.
                if (position != fragment.currentPosition) {
                    fragment.currentPosition = position;

                    HomeConfigInfo config = (HomeConfigInfo) selectedView.getTag();

                    fragment.selectedConfigId = config.getId();

                    fragment.bannerView.setVideoUrl(TietieFileSystem.getHomeConfigFile(config.getBackgroundVideo()))
                            .setImageUrl(TietieFileSystem.getHomeConfigFile(config.getBackground())).startFade();
                    fragment.bannerView.setTag(config);

                    fragment.circularView.setTag(config);

                    fragment.descView.setText(config.getLocalizedBackgroundDesc());

                    // "slip" is reported only if a drag preceded this settle; a scroll that
                    // settles without a drag is reported as "click".
                    if (fragment.isUserSlip) {
                        HomeGoFragmentUtil.reportExposure(config, "slip");
                    } else {
                        HomeGoFragmentUtil.reportExposure(config, "click");
                    }


                    // Reset, so the next exposure counts as a slip only after a new drag.
                    fragment.isUserSlip = false;


                }


            }
        }

        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            fragment.isUserSlip = true;
        }
    }
}
