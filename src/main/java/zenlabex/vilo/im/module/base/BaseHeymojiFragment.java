package zenlabex.vilo.im.module.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import re.vilo.framework.ui.NavigationFragment;

/**
 * Screen base: inflates getLayoutId(), binds the views, reads the data, sets the listeners and
 * runs the presenter with the fragment's lifecycle. T names the presenter kind a screen uses; the
 * field holds it as a Presenter, which the screens cast.
 */
public abstract class BaseHeymojiFragment<T extends Presenter> extends NavigationFragment {

    public Presenter presenter;

    protected abstract int getLayoutId();

    protected abstract void bindViews(View view);

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract Presenter createPresenter();

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        View view = mLayoutInflater.inflate(getLayoutId(), container, false);
        // Reuses an existing presenter, so a view recreated on the same fragment keeps its
        // presenter rather than building another.
        if (presenter == null) {
            presenter = createPresenter();
        }
        bindViews(view);
        initData();
        initListener();
        // createPresenter may return null; a screen without a presenter skips every lifecycle
        // call.
        if (presenter != null) {
            // start runs last, after views, data and listeners are set, so the presenter can use
            // them.
            presenter.start();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
