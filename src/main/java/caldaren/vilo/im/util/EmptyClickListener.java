/*
 * Click listener whose onClick does nothing; it is the default clickListener of a
 * FloatingTipController.
 */
package caldaren.vilo.im.util;

import android.view.View;

class EmptyClickListener implements View.OnClickListener
{
    final FloatingTipController owner;

    EmptyClickListener(FloatingTipController floatingTipController)
    {
        this.owner = floatingTipController;
    }

    @Override
    public void onClick(View v)
    {
    }
}
