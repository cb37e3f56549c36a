/*
 * Status source that always reports START. Once installed on a controller, it lets
 * FrameUpdateListener keep computing and loading frames.
 */
package caldaren.vilo.im.takevideomodule.view;

import re.vilo.framework.animController.AnimStatusSource;
import re.vilo.framework.animController.BaseAnimationController;

class StartStatusProvider implements AnimStatusSource {
    final WebPAnimationView owner;

    StartStatusProvider(WebPAnimationView owner) {
        this.owner = owner;
    }

    @Override
    public BaseAnimationController.AnimStatus getStatus() {
        return BaseAnimationController.AnimStatus.START;
    }
}
