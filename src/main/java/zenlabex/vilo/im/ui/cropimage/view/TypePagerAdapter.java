/*
 * Adapter for CropImageTypePagerView that builds one bold page for each typeNames entry. The first
 * page is coloured white and the rest grey. Each page's TextView is appended to the view's
 * typeLabels so the pager view can recolour it later.
 */
package zenlabex.vilo.im.ui.cropimage.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zenlabex.vilo.im.R;

/**
 * Adapter of viewpager
 */
class TypePagerAdapter extends PagerAdapter {

    final CropImageTypePagerView pagerView;

    TypePagerAdapter(CropImageTypePagerView pagerView) {
        this.pagerView = pagerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = View.inflate(pagerView.getContext(), R.layout.view_crop_image_type_item, null);

        TextView tv = (TextView) itemView.findViewById(R.id.crop_type_btn);
        tv.getPaint().setFakeBoldText(true);

        tv.setText(pagerView.typeNames[position]);
        if (position == 0) {
            tv.setTextColor(0xffffffff);
        } else {
            tv.setTextColor(0xff9b9b9b);
        }

        // Labels are appended in creation order. The pager view's recolouring loop matches list
        // index to page index, which holds only while pages are built once, in order.
        pagerView.typeLabels.add(tv);

        container.addView(itemView);
        return itemView;
    }

    @Override
    public int getCount() {
        return pagerView.typeNames.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }
}
