/*
 * Holds the single FaceSession, created when this class is first initialized.
 */
package caldaren.vilo.im.face;

class FaceSessionHolder
{
    static final FaceSession instance = new FaceSession();
}
