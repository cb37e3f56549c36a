/*
 * Backs the RecyclerView thumbnail strip with two parallel lists, image URIs and item widths,
 * which setData installs by reference. Binding loads file thumbnails through ReImageLoader with
 * one ThumbLoadListener per position, and that listener records decoding failures in
 * failedPositions. Callers patch single entries with updatePath, fillWithNeighbor and
 * replaceLastWidth.
 */
package zenlabex.vilo.im.ui.cropvideo.thumb;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.yoyo.ReImageLoader;

import java.util.ArrayList;
import java.util.HashSet;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;

public class ThumbAdapter extends RecyclerView.Adapter {
    private static final String TAG = "a";

    private ArrayList<String> paths;
    private ArrayList<Integer> widths;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindThumbHolder((ThumbViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThumbHolder(parent, viewType);
    }

    /**
     * Swaps only the last width, and only when CaldaRenUtil.isValid accepts the list.
     */
    public void replaceLastWidth(int width) {
        if (CaldaRenUtil.isValid(widths)) {
            widths.remove(widths.size() - 1);
            widths.add(Integer.valueOf(width));
        }
    }

    /**
     * Returns the live set, which the load listeners keep changing.
     */
    public HashSet<Integer> getFailedPositions() {
        return failedPositions;
    }

    /**
     * The lists are kept by reference, so edits made here and by the caller are shared; widths
     * needs at least as many entries as paths for binding.
     */
    public void setData(ArrayList<String> paths, ArrayList<Integer> widths) {
        this.paths = paths;
        this.widths = widths;
    }

    public void updatePath(int position, String path) {
        if (paths != null) {
            if (position >= 0 && position < paths.size()) {
                paths.remove(position);
                paths.add(position, path);
            }
        }
        // Notifies even when the position was out of range or paths is null.
        super.notifyItemChanged(position);
    }

    /**
     * Copies a neighbour's path into position without notifying. The left neighbour is used only
     * from position 2 upward; positions 0 and 1 take the right one. With five items, position 1
     * copies index 2 and position 4 copies index 3; a single item is left unchanged.
     */
    public void fillWithNeighbor(int position) {
        if (paths == null) {
            return;
        }
        String path = null;
        if (position - 1 > 0) {
            path = paths.get(position - 1);
        } else if (position + 1 < paths.size()) {
            path = paths.get(position + 1);
        }

        if (path != null) {
            paths.remove(position);
            paths.add(position, path);
        }
    }

    HashSet<Integer> failedPositions = new HashSet<>();

    @Override
    public int getItemCount() {
        if (CaldaRenUtil.isValid(paths)) {
            return paths.size();
        }
        return 0;
    }

    public ThumbViewHolder createThumbHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.view_crop_video_thumb_item, parent, false);
        return new ThumbViewHolder(v);
    }

    public void bindThumbHolder(ThumbViewHolder holder, int position) {
        String path = paths.get(position);
        int width = widths.get(position);
        if (CaldaRenUtil.isValid((Object) path) && path.startsWith("file://")) {
            holder.thumbIcon.setVisibility(View.VISIBLE);
            ReImageLoader.getInstance().displayImage(path, holder.thumbIcon,
                 0, false, false, new ThumbLoadListener(this, position));
        } else {
            holder.thumbIcon.setVisibility(View.INVISIBLE);
        }
        if (width > 0) {
            // Assumes the icon's parent is a RelativeLayout; a positive width overrides the layout
            // width.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.thumbIcon.getLayoutParams();
            lp.width = width;
            holder.thumbIcon.setLayoutParams(lp);
        }
    }
}
