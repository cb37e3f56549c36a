/*
 * Status source that always reports PAUSE. Once installed on a controller, it makes
 * FrameUpdateListener return before computing or loading any frame.
 */
package caldaren.vilo.im.takevideomodule.view;

import re.vilo.framework.animController.AnimStatusSource;
import re.vilo.framework.animController.BaseAnimationController;

class PauseStatusProvider implements AnimStatusSource {
    final WebPAnimationView owner;

    PauseStatusProvider(WebPAnimationView owner) {
        this.owner = owner;
    }

    @Override
    public BaseAnimationController.AnimStatus getStatus() {
        return BaseAnimationController.AnimStatus.PAUSE;
    }
}
