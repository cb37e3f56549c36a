/*
 * Album picker screen. init inflates the layout, sizes the pager to the screen height minus a top
 * offset, wires the pager to its adapter and the directory indicator, and starts an AlbumLoader
 * when external storage can be read. The loader answers through onAlbumsLoaded, which fills the
 * pager and the tab strip and selects the first page; reload repeats the load. init must run
 * before any other method, since the views, adapter and loader are all created there.
 */
package zenlabex.vilo.im.ui.localalbum.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import caldaren.vilo.im.util.CaldaRenUtil;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.module.screen.NotchUtils;
import zenlabex.vilo.im.permission.PermissionHelper;
import zenlabex.vilo.im.ui.camera.anim.PanelAnimator;
import zenlabex.vilo.im.ui.cropvideo.model.VideoAlbum;
import zenlabex.vilo.im.ui.localalbum.adapter.LocalPagerAdapter;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.DensityUtils;

public class LocalAlbumView extends RelativeLayout implements ViewPager.OnPageChangeListener, AlbumsCallback {
    private AlbumLoader albumLoader;
    private Context context;
    private int topOffset;
    private LocalPagerAdapter pagerAdapter;
    private DirPageIndicator dirIndicator;
    private TextView tipText;
    public CustomAlbumViewPager albumPager;

    public LocalAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void init(int mode, Bundle extras) {
        View inflate = LayoutInflater.from(context)
                .inflate(R.layout.view_local_album, this);
        tipText = (TextView) inflate.findViewById(R.id.tv_local_album_tip);
        // Must run after tipText is found, since it shows or hides that text.
        updateTopOffset();
        albumPager = (CustomAlbumViewPager) inflate.findViewById(R.id.pictures);
        if (NotchUtils.hasNotch(getContext())) {
            int[] notchSize = NotchUtils.getNotchSize(getContext());
            if (notchSize.length == 2) {
                // The second entry of the notch size is added as extra height: a 306 px offset
                // plus an 80 px notch on a 2340 px screen leaves a pager 1954 px tall.
                topOffset += notchSize[1];
            }
        }
        albumPager.setFixedHeight(DensityUtils.screenHeight - topOffset);
        pagerAdapter = new LocalPagerAdapter(getContext(), extras);
        albumPager.setAdapter(pagerAdapter);
        dirIndicator = (DirPageIndicator) findViewById(R.id.indicator);
        // The adapter must be set before this call, which throws otherwise.
        dirIndicator.setViewPager(albumPager);
        dirIndicator.setPageChangeListener(this);
        albumLoader = new AlbumLoader(this, mode);
        // Without the permission nothing is loaded here, and the pages stay empty until reload is
        // called.
        if (PermissionHelper.hasPermissions(getContext(), new String[]{"android.permission.READ_EXTERNAL_STORAGE"})) {
            albumLoader.load();
        }
    }

    private void updateTopOffset() {
        // Four special states each reserve 102 dp at the top and show their own tip text; any
        // other state uses the edit_top_height_xml dimension and hides the tip.
        if (TieGroupState.getInstance().isGroupStatus40Item()) {
            topOffset = DensityUtils.dpToPx(102f);
            tipText.setVisibility(VISIBLE);
            tipText.setText(R.string.import_sky);
        } else if (TieGroupState.getInstance().isFilterType22or23()) {
            topOffset = DensityUtils.dpToPx(102f);
            tipText.setVisibility(VISIBLE);
            tipText.setText(R.string.upload_pic_with_face);
        } else if (TieGroupState.getInstance().isGroupStatus41()) {
            topOffset = DensityUtils.dpToPx(102f);
            tipText.setVisibility(VISIBLE);
            tipText.setText(R.string.import_MonumentValley);
        } else if (TieGroupState.getInstance().isFilterType24()) {
            topOffset = DensityUtils.dpToPx(102f);
            tipText.setVisibility(VISIBLE);
            tipText.setText(R.string.upload_or_take_pic_with_catface);
        } else {
            topOffset = (int) context.getResources().getDimension(R.dimen.edit_top_height_xml);
            tipText.setVisibility(GONE);
        }
    }

    public void setIndicatorStyle(int mode) {
        PanelAnimator.updateLeftMarginAndAlpha(mode, dirIndicator);
    }

    public CustomAlbumViewPager getAlbumPager() {
        if (albumPager != null) {
            return albumPager;
        }
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAlbumsLoaded(List<VideoAlbum> albumList, List<String> dirList) {
        Logger.catchDebug("LocalAlbumView", "mAlbumList=" + albumList.size() + "mDirList=" + dirList.size());
        if (pagerAdapter != null) {
            // The adapter reports every page as changed, so notifyDataSetChanged rebuilds all
            // pages from the new albums.
            pagerAdapter.setAlbums(albumList);
            pagerAdapter.notifyDataSetChanged();
        }
        if (dirIndicator != null) {
            dirIndicator.setDirs(dirList);
            // Selecting page 0 highlights the first tab, which is the Photo album when
            // AlbumDataTask built the list.
            dirIndicator.selectPage(0);
        }
    }

    public void reload() {
        // albumLoader is null until init has run.
        if (CaldaRenUtil.isValid(albumLoader)) {
            albumLoader.load();
        }
    }
}
