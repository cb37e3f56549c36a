package re.vilo.framework.ui.RecyclerViewPager;

import android.support.v7.widget.RecyclerView;

/**
 * Passes every change to the list's observer as a whole change, since the inner adapter's
 * positions and counts are not the loop's virtual ones. Equal when the observers are, so the same
 * observer can be unregistered again.
 */
class WholeChangeObserver extends RecyclerView.AdapterDataObserver {
    final RecyclerView.AdapterDataObserver observer;

    WholeChangeObserver(RecyclerView.AdapterDataObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onChanged() {
        observer.onChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        observer.onChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        observer.onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        observer.onChanged();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        observer.onChanged();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WholeChangeObserver && ((WholeChangeObserver) o).observer == observer;
    }

    @Override
    public int hashCode() {
        return observer.hashCode();
    }
}
