/*
 * Empty marker interface in the share package; it declares no members.
 */
package zenlabex.vilo.im.module.share;

public interface ShareMarker {

}
