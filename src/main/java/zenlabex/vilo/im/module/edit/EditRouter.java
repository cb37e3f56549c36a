/*
 * Decides which edit fragment NavigationManager shows for the current capture. The filter type
 * comes from TieGroupState's current group and TieDataStore's first item of that group. An invalid
 * group or item gives -1, which takes the default branch, so routing then rests on the bundle's
 * take_mode alone.
 */
package zenlabex.vilo.im.module.edit;

import android.os.Bundle;

import caldaren.vilo.im.tietiedatamodule.TieDataStore;
import caldaren.vilo.im.tietiedatamodule.TieGroupState;
import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;
import caldaren.vilo.im.util.CaldaRenUtil;

import zenlabex.vilo.im.android.NavigationManager;
import zenlabex.vilo.im.module.edit.magicsky.EditMagicSkyFragment;
import zenlabex.vilo.im.module.edit.muglife.EditMuglifeFragment;
import zenlabex.vilo.im.module.edit.picture.EditPictureFragment;
import zenlabex.vilo.im.module.edit.valley.EditValleyFragment;
import zenlabex.vilo.im.module.edit.video.EditVideoFragment;

/**
 * Opens the editor for what was taken: the current group's first item's filter type picks the
 * muglife (22-24), magic-sky (15, 16, 18-21) or valley (17) editor; any other type gets the video
 * editor for take_mode 2 and the picture editor otherwise.
 */
public class EditRouter {

    public static void openEditPage(Bundle bundle) {
        // For example, first item type 17 shows the valley editor, while no valid group gives -1
        // and falls to the default branch.
        switch (firstItemFilterType()) {
            case 22:
            case 23:
            case 24:
                NavigationManager.getInstance().showFragment(EditMuglifeFragment.newInstance(bundle));
                break;
            case 15:
            case 16:
            case 18:
            case 19:
            case 20:
            case 21:
                NavigationManager.getInstance().showFragment(EditMagicSkyFragment.newInstance(bundle));
                break;
            case 17:
                NavigationManager.getInstance().showFragment(EditValleyFragment.newInstance(bundle));
                break;
            default:
                // A null bundle, or one without take_mode, where getInt returns 0, opens the
                // picture editor; only 2 opens the video editor.
                if (bundle != null && bundle.getInt("take_mode") == 2) {
                    NavigationManager.getInstance().showFragment(EditVideoFragment.newInstance(bundle));
                } else {
                    NavigationManager.getInstance().showFragment(EditPictureFragment.newInstance(bundle));
                }
                break;
        }
    }

    private static int firstItemFilterType() {
        TietieGroup group = TieGroupState.getInstance().getGroup();
        // -1 matches no case above, so an invalid group never opens a filter-specific editor.
        if (!CaldaRenUtil.isValid(group)) {
            return -1;
        }
        TieTieItem2 item = TieDataStore.getInstance().getFirstItemByGroupId(group.getGroup_id());
        return CaldaRenUtil.isValid(item) ? item.getItem_filter_filter_type() : -1;
    }
}
