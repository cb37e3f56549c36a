/*
 * One tab in the sticker tab strip. It inflates a bordered image, a name label and a no-image
 * placeholder into itself, and shows selection through the colour of the border. Its
 * package-visible position is read by TabClickListener to choose the pager page.
 */
package zenlabex.vilo.im.ui.edit.view.customView.ImproveTabView;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.R;
import zenlabex.vilo.im.ui.edit.view.customView.BorderImageView20;

class TabItemView extends FrameLayout {
    public BorderImageView20 imageView;
    public TextView nameView;
    public FrameLayout noImageView;
    int position;
    final TabPageIndicator indicator;

    public TabItemView(TabPageIndicator indicator, Context context) {
        super(context);
        this.indicator = indicator;
        inflate(context, R.layout.sticker_tab_item, this);
        imageView = (BorderImageView20) findViewById(R.id.image);
        // Starts with the background-colour border, the same look as the unselected state in
        // setSelected.
        imageView.setBorderColor(getResources().getColor(R.color.app_bg_color));
        nameView = (TextView) findViewById(R.id.name);
        noImageView = (FrameLayout) findViewById(R.id.no_image);
        CaldaRenUtil.setLtrLayoutDirection(nameView);

        // Both the label and the whole tab are forced to left-to-right layout.
        CaldaRenUtil.setLtrLayoutDirection(this);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The selected state uses the app colour for the border; the unselected state goes back to
        // the background colour.
        if (selected) {
            imageView.setBorderColor(getResources().getColor(R.color.app_color));
        } else {
            imageView.setBorderColor(getResources().getColor(R.color.app_bg_color));
        }
    }

    public int getPosition() {
        return position;
    }
}
