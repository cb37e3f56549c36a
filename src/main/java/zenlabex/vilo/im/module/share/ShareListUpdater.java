/*
 * Runnable that gives the view's share adapter a new list of share items and then tells the
 * adapter to redraw.
 */
package zenlabex.vilo.im.module.share;

import java.util.ArrayList;

class ShareListUpdater implements Runnable {

    final MuglifeShareView view;
    final ArrayList list;

    ShareListUpdater(MuglifeShareView view, ArrayList list) {
        this.view = view;
        this.list = list;
    }

    @Override
    public void run() {
        view.shareAdapter.setShareItems(list);
        view.shareAdapter.notifyDataSetChanged();
    }
}
