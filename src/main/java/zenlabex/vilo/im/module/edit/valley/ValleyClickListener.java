/*
 * Registered as the save panel's picture click listener; each click calls startExport on the
 * fragment's picture container.
 */
package zenlabex.vilo.im.module.edit.valley;

import android.view.View;

class ValleyClickListener implements View.OnClickListener {
    final EditValleyFragment fragment;

    ValleyClickListener(EditValleyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.pictureContainer.startExport();
    }
}
