/*
 * Shows one filter group as a looping ViewPager of items with page dots, a detail area for the
 * selected item, and a download control, serving as FilterGroupView for FilterGroupPresenter. The
 * group data arrives in the arguments bundle. The presenter loads the item list in
 * createContentView, is started on resume, and is stopped and released on destroy. Presenter
 * callbacks post small runnables to the UI thread. Download progress takes one more step, from
 * showProgress through DownloadStateRunnable into DownloadHandler, which edits the bar, tip and
 * overlay. A click on the bottom bar starts a download and a click on the overlay cancels it.
 */
package zenlabex.vilo.im.ui.shop;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.List;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.edit.dialog.ChangeAnotherToast;
import zenlabex.vilo.im.ui.home.view.ViewPagerBottomAnimView;
import zenlabex.vilo.im.ui.shop.adapter.FilterItemShopAdapter;
import zenlabex.vilo.im.ui.shop.presenter.FilterGroupPresenter;
import zenlabex.vilo.im.ui.shop.presenter.FilterGroupShopPresenter;
import zenlabex.vilo.im.ui.shop.presenter.FilterGroupView;
import zenlabex.vilo.im.ui.shop.presenter.FilterItem;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.ActivityHolder;
import re.vilo.framework.ui.NavigationFragment;
import re.vilo.framework.utils.DensityUtils;
import re.vilo.framework.utils.ui.UiThread;

public class FilterItemShopFragment extends NavigationFragment
        implements View.OnClickListener, FilterGroupView {

    FilterGroupPresenter presenter;
    TextView titleText;
    private ViewPagerBottomAnimView tabDots;
    ViewPager pager;
    FilterItemShopAdapter adapter;

    ImageView coverImage;
    TextView nameText;
    View downloadBackground;
    ProgressBar progressBar;
    TextView progressTip;
    TextView errorTip;

    /**
     * This holds the last value passed to showProgress and is written before the UI post, so
     * onClick sees it at once; 100 stops the overlay click from cancelling.
     */
    private int downloadState;
    private int dotMargin;
    private FilterGroupShopPresenter.FilterGroupData groupData;
    ChangeAnotherToast errorToast;

    /**
     * Built as the fragment is constructed, so the no-argument Handler attaches to the
     * constructing thread's looper.
     */
    DownloadHandler downloadHandler = new DownloadHandler(this);

    public static FilterItemShopFragment newInstance(FilterGroupShopPresenter.FilterGroupData data) {
        FilterItemShopFragment fragment = new FilterItemShopFragment();
        Bundle bundle = new Bundle();
        // The whole FilterGroupData is stored under this key, so it must be Serializable;
        // createContentView and initViews both read it back from the arguments.
        bundle.putSerializable("extra_group_id", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        FilterGroupShopPresenter.FilterGroupData data = (FilterGroupShopPresenter.FilterGroupData)
                getArguments().getSerializable("extra_group_id");
        presenter = new FilterGroupPresenter(this, data);
        View view = View.inflate(getContext(), R.layout.fragment_filter_item_shop, null);
        initViews(view);
        // The list is requested after initViews so the adapter and pager exist by the time
        // UpdateItemsRunnable uses them.
        presenter.refreshFilterList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        CaldaRenUtil.hideSoftKeyboard(getContext());
        // presenter is assigned only in createContentView, so it is guarded here and in onDestroy.
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onStop();
            presenter.release();
        }
    }

    private void initViews(View view) {
        dotMargin = DensityUtils.dpToPx(6.0F);
        groupData = (FilterGroupShopPresenter.FilterGroupData)
                getArguments().getSerializable("extra_group_id");
        errorToast = new ChangeAnotherToast(getContext());

        titleText = (TextView) view.findViewById(R.id.title_text);
        tabDots = (ViewPagerBottomAnimView) view.findViewById(R.id.tab_dots);
        pager = (ViewPager) view.findViewById(R.id.pager);

        coverImage = (ImageView) view.findViewById(R.id.filter_cover);
        nameText = (TextView) view.findViewById(R.id.filter_name_text);
        downloadBackground = view.findViewById(R.id.background_download);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        progressTip = (TextView) view.findViewById(R.id.progress_tip);
        errorTip = (TextView) view.findViewById(R.id.error_tip);

        RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) pager.getLayoutParams();
        // Setting the pager height to the screen width makes each page square.
        pagerParams.height = DensityUtils.screenWidth;
        pager.setLayoutParams(pagerParams);

        // 指示点上下边距 = (屏幕高度 - 状态栏高度 - 160.3dp - pager 高度) / 3 / 2，不小于 0
        int statusBarHeight = DensityUtils.getStatusBarHeight(ActivityHolder.currentActivity());
        // Example: screen height 1920, status bar 72, 160.3dp as 481 px, width 1080 leaves 287;
        // 287 / 3 = 95 by integer division, so each dot margin is 47 px.
        int offset = (DensityUtils.getScreenHeight() - statusBarHeight
                - DensityUtils.dpToPx(160.3F) - DensityUtils.screenWidth) / 3;
        if (offset < 0) {
            offset = 0;
        }
        RelativeLayout.LayoutParams dotsParams = (RelativeLayout.LayoutParams) tabDots.getLayoutParams();
        dotsParams.topMargin = dotsParams.bottomMargin = offset / 2;
        tabDots.setLayoutParams(dotsParams);

        adapter = new FilterItemShopAdapter(getContext());
        pager.setAdapter(adapter);

        view.findViewById(R.id.back_image).setOnClickListener(FilterItemShopFragment.this);
        view.findViewById(R.id.bottom_layout).setOnClickListener(FilterItemShopFragment.this);
        downloadBackground.setOnClickListener(FilterItemShopFragment.this);
        // PageChangeListener turns pager pages into item indexes and wraps the pager across its
        // padding pages.
        pager.addOnPageChangeListener(new PageChangeListener(this));
    }

    final void selectDot(int position) {
        tabDots.moveToPosition(position);
    }

    final void updateDots(int size) {
        tabDots.buildDots(size, DensityUtils.dpToPx(4.0F));
    }

    @Override
    public void showGroupName(final String name) {
        UiThread.post(new SetTitleRunnable(this, name));
    }

    @Override
    public void selectPosition(final int position) {
        UiThread.post(new SelectDotRunnable(this, position));
    }

    @Override
    public void showItemDetail(final FilterItem item) {
        UiThread.post(new BindItemRunnable(this, item));
    }

    @Override
    public void showItems(final List<FilterItem> items) {
        UiThread.post(new UpdateItemsRunnable(this, items));
    }

    @Override
    public void showProgress(int state) {
        downloadState = state;
        UiThread.post(new DownloadStateRunnable(this, state));
    }

    /**
     * DownloadHandler, ResetDownloadRunnable and the overlay click call this on the UI thread; the
     * label shows Update or the free-get text according to groupData.isUpdate.
     */
    final void resetDownloadView() {
        Logger.catchInfo("shopshop", "mProgressBar.setProgress(0)");
        progressBar.setProgress(0);
        if (groupData.isUpdate) {
            progressTip.setText(R.string.Update);
        } else {
            progressTip.setText(R.string.get_it_free);
        }
        downloadBackground.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadFailed() {
        // Shows the Oops message through errorToast.
        UiThread.post(new ShowLoadErrorRunnable(this));
    }

    @Override
    public void onNetworkUnavailable() {
        UiThread.post(new ShowErrorTipRunnable(this));
    }

    @Override
    public void hideProgress() {
        UiThread.post(new ResetDownloadRunnable(this));
    }

    /**
     * The tip shows for three seconds; a second call while it is visible adds another hide post.
     */
    final void showErrorTipDelayed() {
        errorTip.setVisibility(View.VISIBLE);
        UiThread.postDelayed(new HideErrorTipRunnable(this), 3000L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_layout:
                // startDownload runs on every click of the bottom bar, whatever downloadState
                // holds.
                presenter.startDownload();
                break;
            case R.id.background_download:
                // With downloadState 40, the bar drops to 0, the label resets and the overlay
                // hides, then cancelDownload runs; at 100 the click does nothing.
                if (downloadState != 100) {
                    resetDownloadView();
                    presenter.cancelDownload();
                }
                break;
            case R.id.back_image:
                slideBack();
                break;
        }
    }
}
