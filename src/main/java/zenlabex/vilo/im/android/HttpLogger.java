package zenlabex.vilo.im.android;

import okhttp3.logging.HttpLoggingInterceptor;

import re.vilo.framework.logging.Logger;

/**
 * Sends OkHttp's log lines to the app log.
 */
class HttpLogger implements HttpLoggingInterceptor.Logger {
    final ZenlabexApp app;

    HttpLogger(ZenlabexApp app) {
        this.app = app;
    }

    @Override
    public void log(String message) {
        // Every OkHttp line goes to the app log at verbose level under the tag "OkHttp".
        Logger.catchVerbose("OkHttp", message);
    }
}
