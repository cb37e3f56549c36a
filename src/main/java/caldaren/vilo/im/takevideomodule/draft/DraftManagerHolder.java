/*
 * Holds the one DraftManager that getInstance returns, created when this class is first
 * initialized.
 */
package caldaren.vilo.im.takevideomodule.draft;

class DraftManagerHolder {

    final static DraftManager INSTANCE = new DraftManager();
}
