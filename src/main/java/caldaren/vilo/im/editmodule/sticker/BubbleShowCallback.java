/*
 * Makes the bubble sticker's tail view visible when run; the sticker field has to be assigned
 * before run is called.
 */
package caldaren.vilo.im.editmodule.sticker;

import android.view.View;

class BubbleShowCallback implements SimpleCallback {
    ScenarioBubbleSticker sticker;

    @Override
    public void run() {
        sticker.tailView.setVisibility(View.VISIBLE);
    }
}
