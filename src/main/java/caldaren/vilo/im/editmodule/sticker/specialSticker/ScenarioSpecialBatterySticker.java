/*
 * Concrete special sticker with no own behavior; its constructor just forwards context and
 * attributes upward.
 */
package caldaren.vilo.im.editmodule.sticker.specialSticker;

import android.content.Context;
import android.util.AttributeSet;

public class ScenarioSpecialBatterySticker extends ScenarioSpecialSticker {
    public ScenarioSpecialBatterySticker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
