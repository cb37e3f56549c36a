package zenlabex.vilo.im.module.edit.muglife;

import zenlabex.vilo.im.R;

/**
 * Marks saving as done and shows the "saved" tip on the fragment's save/share view.
 */
class RecordSaveRunnable implements Runnable {
    final SaveResultListener owner;

    RecordSaveRunnable(SaveResultListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.fragment.saveShareView.setSaveState(true);
        owner.fragment.saveShareView.showTip(R.string.Saved_to_album);
    }
}
