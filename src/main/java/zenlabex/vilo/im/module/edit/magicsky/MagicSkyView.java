/*
 * View interface that EditMagicSkyFragment implements; showRiskyContentNote comes from
 * BaseEditVideoFragement.
 */
package zenlabex.vilo.im.module.edit.magicsky;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

public interface MagicSkyView {
    public void showSelectedItem(TieTieItem2 item);

    public void showToast(String msg);

    public void onFilterLoaded();

    public void onFilterShown();

    public void showRiskyContentNote();
}
