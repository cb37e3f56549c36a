/*
 * Carries the login listener into the binding notice that LoginAuthListener shows while the QQ
 * profile loads.
 */
package zenlabex.vilo.im.logic.thirdparty.qq;

import caldaren.vilo.im.core.config.NotifyCallback;

class AuthBindCallback implements NotifyCallback {
    final LoginAuthListener authListener;

    AuthBindCallback(LoginAuthListener authListener) {
        this.authListener = authListener;
    }
}
