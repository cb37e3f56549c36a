/*
 * Builds the pages of a start guide pager, one per entry in StartGuideTimings.noTimings, each
 * inflated from a shared layout with its text taken from that array. The width passed in sizes
 * both the text and the start button, and it also sets the text's top margin. Only the last page
 * shows the start button, and the adapter itself takes that click and passes it to the
 * StartGuideListener given at construction.
 */
package zenlabex.vilo.im.ui.setting.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.setting.StartGuideTimings;

import re.vilo.framework.utils.DensityUtils;

public class StartGuideAdapter extends PagerAdapter implements
        android.view.View.OnClickListener {

    private Context context;
    private int width;

    private StartGuideListener listener;

    public StartGuideAdapter(Context context, int width,
            StartGuideListener listener) {
        this.context = context;
        this.width = width;
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // instantiateItem returns the inflated page view as the page key, so identity is enough to
        // match a view to its page.
        return v == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = View.inflate(context, R.layout.view_start_guide_page_layout,
                null);
        v.setTag(position);

        Button btnStart = (Button) v.findViewById(R.id.start_now);
        btnStart.setOnClickListener(this);

        TextView textView = (TextView) v.findViewById(R.id.text);

        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // Places the text below a gap of width plus 90 dp; for example, if dpToPx maps 50 dp to
        // 100 px and 40 dp to 80 px and width is 600, the margin is 780 px.
        textParams.topMargin = DensityUtils.dpToPx(50.0F) + width + DensityUtils.dpToPx(40.0F);
        textParams.width = width;
        textView.setText(StartGuideTimings.noTimings[position]);

        LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) btnStart.getLayoutParams();
        btnParams.width = width;
        btnParams.topMargin = DensityUtils.dpToPx(40.0F);

        // With three entries in noTimings only position 2 shows the button, and GONE on the others
        // also drops the space it would take.
        if (position == (StartGuideTimings.noTimings.length - 1)) {
            btnStart.setVisibility(View.VISIBLE);
        } else {
            btnStart.setVisibility(View.GONE);
        }

        container.addView(v);
        return v;
    }

    @Override
    public int getCount() {
        return StartGuideTimings.noTimings.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof ImageView) {
            ((ImageView) object).setImageBitmap(null);
        }
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        listener.onStartNowClick();
    }
}
