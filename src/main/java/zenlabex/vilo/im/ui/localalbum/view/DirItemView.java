/*
 * One directory tab inside DirPageIndicator: it inflates a bold name label, keeps a left-to-right
 * layout and recolors the label when its selected state changes. The index field is set by the
 * indicator and read by DirItemClickListener to pick the page.
 */
package zenlabex.vilo.im.ui.localalbum.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;

class DirItemView extends FrameLayout {
    int index;
    TextView nameText;
    final DirPageIndicator indicator;

    public DirItemView(DirPageIndicator indicator, Context context) {
        super(context);
        this.indicator = indicator;
        inflate(context, R.layout.view_dir_item, this);
        nameText = (TextView) findViewById(R.id.dir_name);
        nameText.getPaint().setFakeBoldText(true); //加粗
       CaldaRenUtil.setLtrLayoutDirection(this);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            nameText.setTextColor(Color.parseColor("#fff195"));
        } else {
            nameText.setTextColor(Color.WHITE);
        }
    }

    public int getIndex() {
        return index;
    }

}
