package caldaren.vilo.im.takevideomodule.gif;

/**
 * <pre>
 *     desc   : GifMakerController的监听对象
 * </pre>
 */
class GifMakerControllerImpl implements GifMakerListener {
    final GifMakerController controller;

    GifMakerControllerImpl(final GifMakerController controller) {
        this.controller = controller;
    }

}
