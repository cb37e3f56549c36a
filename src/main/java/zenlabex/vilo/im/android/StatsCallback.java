/*
 * Implements ShareListener by writing each share-channel event's JSON to the verbose log under the
 * ZenlabexApp tag, marked as set or cleared.
 */
package zenlabex.vilo.im.android;

import caldaren.vilo.im.core.config.ShareListener;

import re.vilo.framework.logging.Logger;

/**
 * Logs the sharing channel as it is stored or cleared.
 */
class StatsCallback implements ShareListener {
    final ZenlabexApp app;

    StatsCallback(ZenlabexApp app) {
        this.app = app;
    }

    @Override
    public void onShareChannelSet(String json) {
        Logger.catchVerbose("ZenlabexApp", "share channel set: " + json);
    }

    @Override
    public void onShareChannelCleared(String json) {
        Logger.catchVerbose("ZenlabexApp", "share channel cleared: " + json);
    }
}
