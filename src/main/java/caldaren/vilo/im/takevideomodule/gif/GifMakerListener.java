/*
 * Empty interface; GifMakerController keeps an implementation in its public listener field.
 */
package caldaren.vilo.im.takevideomodule.gif;

@Deprecated
public interface GifMakerListener {
}
