/*
 * Builds one bold text page for each entry of the owning TakeTypePagerView's typeLabels. The first
 * page is coloured white and the rest grey. Each page's TextView is also recorded in the view's
 * typeTextViews list. The page count follows the length of typeLabels, and is zero while it is
 * null.
 */
package zenlabex.vilo.im.ui.camera.layoutview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zenlabex.vilo.im.R;

/**
 *  type pager adapter
 */
class TakeTypePagerAdapter extends PagerAdapter {

    final TakeTypePagerView pagerView;

    public TakeTypePagerAdapter(TakeTypePagerView pagerView) {
        this.pagerView = pagerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pagerItem = View.inflate(pagerView.getContext(), R.layout.view_button_item, null);
        TextView tv = (TextView) pagerItem.findViewById(R.id.tv_button_type);
        tv.getPaint().setFakeBoldText(true);
        tv.setText(pagerView.typeLabels[position]);
        if (position == 0) {
            tv.setTextColor(0xffffffff);
        } else {
            tv.setTextColor(0xff8d8d8d);
        }
        // The TextView is appended every time a page is built; destroyItem removes the page from
        // the container but does not take the TextView out of typeTextViews.
        pagerView.typeTextViews.add(tv);
        container.addView(pagerItem);
        return pagerItem;
    }

    @Override
    public int getCount() {
        return pagerView.typeLabels == null ? 0 : pagerView.typeLabels.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so changed
        // labels are shown.
        return PagerAdapter.POSITION_NONE;
    }
}
