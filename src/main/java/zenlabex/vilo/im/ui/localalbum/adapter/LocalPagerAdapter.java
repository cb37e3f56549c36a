/*
 * Feeds a ViewPager with one LocalDataPagerView per VideoAlbum, handing each page the album's item
 * list, its index and a shared extras Bundle. setAlbums replaces the contents. Because
 * getItemPosition reports every page as gone, a following notifyDataSetChanged rebuilds all pages
 * instead of reusing them.
 */
package zenlabex.vilo.im.ui.localalbum.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.ui.cropvideo.model.VideoAlbum;
import zenlabex.vilo.im.ui.localalbum.view.LocalDataPagerView;

public class LocalPagerAdapter extends PagerAdapter {
    private Context context;
    private List<VideoAlbum> albums = new ArrayList<>();
    private Bundle extras;

    public LocalPagerAdapter(Context context, Bundle extras) {
        this.context = context;
        this.extras = extras;
    }

    /**
     * Copies the entries into the adapter's own list, so later adds or removes on the caller's
     * list are not seen; call notifyDataSetChanged afterwards.
     */
    public void setAlbums(List<VideoAlbum> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LocalDataPagerView pagerView = new LocalDataPagerView(context, extras);
        pagerView.setTag(position);
        pagerView.showItems(albums.get(position).getVideoList(), position);
        container.addView(pagerView);
        return pagerView;
    }

    @Override
    public int getCount() {
        if (CaldaRenUtil.isValid(albums)) {
            return albums.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


}
