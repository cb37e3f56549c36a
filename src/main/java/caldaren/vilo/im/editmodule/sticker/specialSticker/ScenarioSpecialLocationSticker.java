package caldaren.vilo.im.editmodule.sticker.specialSticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import caldaren.vilo.im.ViewIds;
import caldaren.vilo.im.takevideomodule.model.ReLocationInfo;
import caldaren.vilo.im.takevideomodule.takeNpa.NPAVideoDataModel;

import re.vilo.framework.logging.Logger;

public class ScenarioSpecialLocationSticker extends ScenarioSpecialSticker {
    public ScenarioSpecialLocationSticker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }



    /**
     * Only a click on the view with id ViewIds.r reports the sticker, and only when a listener is
     * set. The location passed may be null.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.r) {
            if (listener != null) listener.onSpecialEdit(this, label.getText().toString(), getLocation2());
        }
    }

    /**
     * Returns null, after logging an error, when there is no data model or it has no location.
     * Callers of onSpecialEdit must accept a null location.
     */
    private ReLocationInfo getLocation2(){
        NPAVideoDataModel model = getVideoDataModel();

        if(model==null || model.location == null){
            Logger.catchError("sticker","model.location is null");
            return null;
        }

        return model.location;
    }


}
