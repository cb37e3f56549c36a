/*
 * Runnable that shares WeixinAuthManager.pendingShare through the owner of its task, reading that
 * static value when it runs.
 */
package zenlabex.vilo.im.logic.thirdparty.weixin;

class WeixinSyncRunnable implements Runnable {
    final WeixinTokenTask owner;

    WeixinSyncRunnable(WeixinTokenTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.shareContent(WeixinAuthManager.pendingShare);
    }

}
