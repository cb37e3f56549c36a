package zenlabex.vilo.im.android;

import caldaren.vilo.im.core.config.NoOpEventListener;

/**
 * The share module's events are not reported anywhere.
 */
class EmptyLogCallback extends NoOpEventListener {
    final ZenlabexApp app;

    /**
     * No methods are overridden, so every event goes to NoOpEventListener's own handling.
     */
    EmptyLogCallback(ZenlabexApp app) {
        this.app = app;
    }
}
