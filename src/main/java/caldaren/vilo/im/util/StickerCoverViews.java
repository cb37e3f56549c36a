/*
 * Plain holder for the root, content and main text views that StickerCoverFactory.createCoverView
 * returns.
 */
package caldaren.vilo.im.util;

import android.view.View;
import android.widget.TextView;

public class StickerCoverViews 
{
    public View rootView;
    public View contentView;
    public TextView textView;
    public StickerCoverViews(View rootView, View contentView, TextView textView)
    {
        this.rootView = rootView;
        this.contentView = contentView;
        this.textView = textView;
    }
}
