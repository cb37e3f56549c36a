/*
 * A page that shows local media in a three-column grid and turns a picked image into work for the
 * current group. showItems fills the adapter or shows a no-data message, and the adapter calls
 * onPathSelected when a path is chosen. That handler loads a scaled bitmap through the
 * PictureToVideo instance, shows a non-cancelable preview dialog, then by the group's filter type
 * saves the bitmap in a job, detects cat faces or processes it, and finally reports the group.
 */
package zenlabex.vilo.im.ui.localalbum.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.util.CaldaRenUtil;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.base.widget.GridLayoutManagerWrapper;
import zenlabex.vilo.im.base.widget.layoutmanager.GridItemDecoration;
import zenlabex.vilo.im.logic.crop.PictureToVideo;
import zenlabex.vilo.im.statistics.yoyo.YoyoStatisticsAgent;
import zenlabex.vilo.im.ui.cropvideo.model.VideoItem;
import zenlabex.vilo.im.ui.localalbum.adapter.OnItemSelectListener;
import zenlabex.vilo.im.ui.localalbum.adapter.VideoGridAdapter;
import zenlabex.vilo.im.ui.localalbum.dialog.LocalAlbumDialog;

import re.vilo.framework.logging.Logger;

public class LocalDataPagerView extends RelativeLayout implements OnItemSelectListener {
    RecyclerView contentList;
    VideoGridAdapter adapter;
    TextView noDataText;
    /**
     * May be null; when present it is written to on selection and handed to the bitmap maker.
     */
    Bundle extras;
    /**
     * Shared with SaveBitmapTask, which reads it from this view.
     */
    PictureToVideo bitmapMaker;

    public LocalDataPagerView(Context context, Bundle extras) {
        super(context);
        this.extras = extras;
        this.inflate(context, R.layout.view_local_data, this);
        this.bitmapMaker = new PictureToVideo();
        this.contentList = (RecyclerView)this.findViewById(R.id.content_listView);
        this.contentList.setNestedScrollingEnabled(false);
        this.adapter = new VideoGridAdapter(this.getContext(), extras);
        // Grid taps come back through onPathSelected.
        this.adapter.setSelectListener(this);
        // Three columns per row.
        GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(this.getContext(), 3);
        this.contentList.setLayoutManager(layoutManager);
        this.contentList.addItemDecoration(new GridItemDecoration());
        this.contentList.setAdapter(this.adapter);
        ((SimpleItemAnimator)this.contentList.getItemAnimator()).setSupportsChangeAnimations(false);
        this.noDataText = (TextView)this.findViewById(R.id.tv_no_data);
    }

    public void showItems(ArrayList<VideoItem> items, int mediaType) {
        // Shows either the grid with the new items or the no-data text; mediaType 0 picks the
        // photo message and any other value the video message.
        if(CaldaRenUtil.isValid(items)) {
            this.contentList.setVisibility(View.VISIBLE);
            this.adapter.setVideos(items);
            this.adapter.notifyDataSetChanged();
        } else {
            this.noDataText.setVisibility(View.VISIBLE);
            if(mediaType == 0) {
                this.noDataText.setText(R.string.No_photo);
            } else {
                this.noDataText.setText(R.string.No_video);
            }
        }

    }

    /**
     * Current vertical scroll position of the grid in pixels, as RecyclerView computes it.
     */
    public int getScrollOffset() {
        return this.contentList.computeVerticalScrollOffset();
    }

    @Override
    public void onPathSelected(String path) {
        // The entrance tag is written into this view's own bundle, so later reads of extras see it
        // too.
        if(this.extras != null) {
            this.extras.putString("cat_entrance_from", "b");
            this.bitmapMaker.setBundle(this.extras);
        }

        // Nothing happens unless the group passes CaldaRenUtil.isValid.
        if(CaldaRenUtil.isValid(TieGroupState.getInstance().getGroup())) {
            Bitmap bitmap = this.bitmapMaker.loadScaledBitmap(path);
            if(bitmap != null) {
                this.showPreviewDialog(bitmap);
                // isFilterType4to12 is checked before isFilterType24, so the first match wins; the
                // save job's onSuccess opens the edit page.
                if(TieGroupState.getInstance().isFilterType4to12()) {
                    re.vilo.framework.utils.ui.job.JobExecutor.execute(new SaveBitmapTask(this, bitmap), "saveMediaNameToLocal_Job");
                } else if(TieGroupState.getInstance().isFilterType24()) {
                    this.bitmapMaker.detectCatFaces(bitmap);
                } else {
                    this.bitmapMaker.processBitmap(bitmap, true);
                }

                // Reported only after a bitmap was loaded.
                this.reportGroup();
            } else {
                Logger.catchError("LocalDataPagerView", "makeBitmapFromStringPath bitmap error");
            }
        }

    }

    private void reportGroup() {
        if(CaldaRenUtil.isValid(TieGroupState.getInstance().getGroup())) {
            // Event 21414 with the group id turned into a string.
            YoyoStatisticsAgent.reportWithPairs(21414, "group", TieGroupState.getInstance().getGroup().getGroup_id() + "");
        }

    }

    private void showPreviewDialog(Bitmap bitmap) {
        // Bound to the current activity rather than this view's context; the back key cannot
        // cancel it, and the bitmap is set after show.
        LocalAlbumDialog dialog = new LocalAlbumDialog(NavigationManager.getCurrentActivity(), R.style.PublishDialog);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setLoadingBitmap(bitmap);
    }
}
