package zenlabex.vilo.im.module.edit.muglife;

/**
 * Declares no members.
 */
public interface MuglifeMarker {

}
