/*
 * Feeds HomeConfigInfo entries into a RecyclerView of home group cards. setGroups copies the given
 * list and caches its size for getItemCount. onAttachedToRecyclerView stores the RecyclerView that
 * the click listener scrolls and queries. clickable and the selection listener are package fields
 * read by the holders' click listeners.
 */
package zenlabex.vilo.im.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import caldaren.vilo.im.tietiedatamodule.db.bean.HomeConfigInfo;

import java.util.ArrayList;
import java.util.List;

import zenlabex.vilo.im.R;

import re.vilo.framework.utils.DensityUtils;

/**
 * 主页面的tietie组列表
 */

public class HomeListAdapter extends RecyclerView.Adapter<HomeGroupViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<HomeConfigInfo> items = new ArrayList<HomeConfigInfo>();
    /**
     * Cached size returned by getItemCount; it is only updated in setGroups, alongside items.
     */
    private int itemCount;
    boolean clickable = true;
    OnGroupSelectedListener listener;
    private int startPadding,endPadding;


    private int itemWidth, itemHeight;
    RecyclerView recyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView=recyclerView;

    }

    public HomeListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The screen size is divided by 337 and 667 and cast down, so a 1080-pixel width gives 3.
        itemWidth = (int) (DensityUtils.screenWidth / 337f);
        itemHeight = (int) (DensityUtils.screenHeight / 667f);
        // 需要目前手机屏幕计算，处于中间位置的组
        startPadding= DensityUtils.screenWidth/2-DensityUtils.dpToPx(87/2f);
        endPadding=startPadding;

    }


    public HomeGroupViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_home_group_list, parent, false);

        return new HomeGroupViewHolder(this, itemView);
    }


    public void bindHolder(HomeGroupViewHolder holder, int position) {
        holder.bind(items.get(position));
    }


    @Override
    public HomeGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HomeGroupViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * A null list empties the adapter. The entries are copied, so later changes to the caller's
     * list don't show until setGroups runs again.
     */
    public void setGroups(List<HomeConfigInfo> items_) {
        if (items_ == null) {
            items_ = new ArrayList<HomeConfigInfo>();
        }
        items.clear();
        items.addAll(items_);
        itemCount = items.size();
        notifyDataSetChanged();
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }


    public void setOnGroupSelectedListener(OnGroupSelectedListener listener) {
        this.listener = listener;
    }
}
