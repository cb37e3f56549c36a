/*
 * Caches one music row's name text and check icon views.
 */
package zenlabex.vilo.im.ui.localmusic.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class MusicViewHolder {

    TextView nameText;
    ImageView checkIcon;
}
