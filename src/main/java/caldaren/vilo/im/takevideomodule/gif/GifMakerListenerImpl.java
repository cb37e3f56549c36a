/*
 * Empty GifMakerListener implementation that only keeps a back-reference to the GifMakerController
 * that created it.
 */
package caldaren.vilo.im.takevideomodule.gif;

/**
 * <pre>
 *     desc   : GifMakerController的监听对象
 * </pre>
 */
class GifMakerListenerImpl implements GifMakerListener {
    final GifMakerController controller;

    GifMakerListenerImpl(final GifMakerController controller) {
        this.controller = controller;
    }

}
