/*
 * Holds the single TieTieFilterManager, created when this class is first initialized.
 */
package caldaren.vilo.im.tietiedatamodule.filter;

class ManagerHolder {
    static final TieTieFilterManager manager = new TieTieFilterManager();

    ManagerHolder() {
    }
}
