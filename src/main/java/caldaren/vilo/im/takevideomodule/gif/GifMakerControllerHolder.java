/*
 * Holds the shared GifMakerController that getInstance returns, built when this class is first
 * initialized.
 */
package caldaren.vilo.im.takevideomodule.gif;

class GifMakerControllerHolder {

    final static GifMakerController INSTANCE = new GifMakerController();
}
