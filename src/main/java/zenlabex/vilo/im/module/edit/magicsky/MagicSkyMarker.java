package zenlabex.vilo.im.module.edit.magicsky;

/**
 * Marker
 */
public interface MagicSkyMarker {

}
