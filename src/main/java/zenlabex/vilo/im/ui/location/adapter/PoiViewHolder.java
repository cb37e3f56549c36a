/*
 * Caches a row's text view so recycled rows skip view lookups.
 */
package zenlabex.vilo.im.ui.location.adapter;

import android.widget.TextView;

public class PoiViewHolder {

    public TextView poiText;
}
