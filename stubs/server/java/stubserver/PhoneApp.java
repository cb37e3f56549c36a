// The app as a phone starts it under Robolectric (robolectric.properties names it as the application):
// the host's network, content servers, download service, cameras and storage are there before
// ZenlabexApp.onCreate runs, as a phone has them when the process starts; its display paces
// animation frames on the looper clock (Robolectric's Choreographer paused).
package stubserver;

import org.robolectric.shadows.ShadowChoreographer;

import zenlabex.vilo.im.android.ZenlabexApp;

public class PhoneApp extends ZenlabexApp {
    @Override
    public void onCreate() {
        try {
            Host.online(this);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Host.camera();
        ShadowChoreographer.setPaused(true);
        super.onCreate();
    }
}
