/*
 * Button handler for the home page's notification dialog. Both buttons dismiss the dialog. The
 * positive button, when the fragment holds a notification bean, puts it as a serializable extra
 * under "NotifyBean" and passes the resulting bundle to the notify dispatcher.
 */
package zenlabex.vilo.im.ui.home;

import android.content.Intent;
import android.os.Bundle;

import zenlabex.vilo.im.base.dialog.GiveUpDialog;
import zenlabex.vilo.im.base.dialog.GiveUpDialogListener;
import zenlabex.vilo.im.module.notify.NotifyDispatcher;

class NotifyDialogListener implements GiveUpDialogListener {


    final HomeFragment fragment;

    NotifyDialogListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositiveClick(GiveUpDialog dialog) {
        // 确定
        fragment.exitDialog.dismiss();
        // With no stored bean, the positive button only closes the dialog.
        if (null == fragment.notifyBean) {
            return;
        } else {
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putSerializable("NotifyBean", fragment.notifyBean);
            intent.putExtras(extras);
            NotifyDispatcher.showFirstNotify(intent.getExtras());
        }
    }

    @Override
    public void onNegativeClick(GiveUpDialog dialog) {
        // 取消
        fragment.exitDialog.dismiss();
    }
}
