/*
 * Shows the filter groups in a swipe-to-refresh RecyclerView and serves as the callback side of
 * FilterGroupShopPresenter. The presenter is built in createContentView and is asked to refresh on
 * each resume, on a pull-down, and when a cache-loaded event arrives. Its callbacks showGroups and
 * onNetworkUnavailable post runnables that fill the adapter or flash the error tip. Leaving by the
 * back key or the back image posts a filter edit event before sliding the page away.
 */
package zenlabex.vilo.im.ui.shop;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import caldaren.vilo.im.tietiedatamodule.filter.EventTietieItemShowIcon;
import caldaren.vilo.im.util.CaldaRenUtil;

import java.util.List;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.shop.adapter.FilterGroupAdapter;
import zenlabex.vilo.im.ui.shop.presenter.FilterGroupCallback;
import zenlabex.vilo.im.ui.shop.presenter.FilterGroupShopPresenter;

import re.vilo.framework.event.EventBus;
import re.vilo.framework.logging.Logger;
import re.vilo.framework.ui.NavigationFragment;
import re.vilo.framework.utils.ui.UiThread;

public class FilterGroupShopFragment extends NavigationFragment
        implements View.OnClickListener, FilterGroupCallback {

    private RecyclerView filterList;
    /**
     * errorTip and loadView have package access so ShowTipRunnable and UpdateGroupListRunnable can
     * toggle them from their own classes.
     */
    TextView errorTip;
    ProgressBar loadView;

    FilterGroupShopPresenter presenter;
    protected SwipeRefreshLayout refreshLayout;
    FilterGroupAdapter adapter;

    public static FilterGroupShopFragment newInstance() {
        return new FilterGroupShopFragment();
    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created here, before initViews, because onResume and the refresh
        // listener call it directly.
        presenter = new FilterGroupShopPresenter(this);
        View view = View.inflate(getContext(), R.layout.fragment_filter_group_shop, null);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering lets onEventMainThread receive EventTietieItemShowIcon posts; unregistering
        // happens only in onDestroy.
        EventBus.register(this);
        CaldaRenUtil.hideSoftKeyboard(getContext());
        presenter.refreshGroups();
        presenter.notifyNetworkUnavailable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    @Override
    public boolean handleBackKey(int keyCode) {
        // Only KEYCODE_BACK is consumed, and it runs the same closePage path as the back image;
        // any other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        } else {
            return false;
        }
    }

    private void initViews(View view) {
        TextView title = (TextView) view.findViewById(R.id.title_text);
        title.getPaint().setFakeBoldText(true);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.blue);

        filterList = (RecyclerView) view.findViewById(R.id.filter_list);

        errorTip = (TextView) view.findViewById(R.id.error_tip);
        loadView = (ProgressBar) view.findViewById(R.id.shop_filter_load_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        filterList.setLayoutManager(layoutManager);
        adapter = new FilterGroupAdapter(getContext());
        filterList.setAdapter(adapter);
        // 关闭 item 的变更动画
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) filterList.getItemAnimator();
        // The cast assumes the list keeps its default item animator, which is a
        // SimpleItemAnimator.
        itemAnimator.setSupportsChangeAnimations(false);

        view.findViewById(R.id.back_image).setOnClickListener(FilterGroupShopFragment.this);
        // A pull-down calls refreshGroups; UpdateGroupListRunnable stops the spinner only when it
        // gets a list that passes isValid.
        refreshLayout.setOnRefreshListener(new GroupRefreshListener(this));
    }

    @Override
    public void onNetworkUnavailable() {
        // Posting to the UI thread lets the presenter make this call from a worker thread.
        UiThread.post(new ShowTipRunnable(this));
    }

    @Override
    public void showGroups(final List<FilterGroupShopPresenter.FilterGroupData> groups) {
        UiThread.post(new UpdateGroupListRunnable(this, groups));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                closePage();
                break;
        }
    }

    /**
     * The edit event is sent before slideBack, so it goes out on every close, whether by key or by
     * button.
     */
    private void closePage() {
        sendFilterEditEvent();
        slideBack();
    }

    private void sendFilterEditEvent() {
        re.vilo.framework.event.EventBus.post(new EventTietieItemShowIcon(34));
        Logger.catchInfo("TieTieTaskManager", "send event to eidt filter download");
    }

    /**
     * EventBus calls this on the main thread; only state 35 triggers a reload, and every other
     * state is ignored, including the 34 this page posts itself.
     */
    public void onEventMainThread(EventTietieItemShowIcon event) {
        // 35: 滤镜已加载到缓存
        if (event.state == 35) {
            Logger.catchInfo("TieTieTaskManager", "shop receive filter load to cache success now");
            if (CaldaRenUtil.isValid(presenter)) {
                presenter.refreshGroups();
            }
        }
    }
}
