/*
 * Click handler whose onClick has no body; a tap on the view it is set on has no further effect
 * here.
 */
package zenlabex.vilo.im.ui.edit.view;

import android.view.View;

/**
 * Click listener.
 */
class MuglifeFirstClickListener implements View.OnClickListener {

    final EditMuglifeWordView muglifeView;

    MuglifeFirstClickListener(EditMuglifeWordView muglifeView) {
        this.muglifeView = muglifeView;
    }

    @Override
    public void onClick(View v) {
    }
}
