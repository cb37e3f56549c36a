/*
 * Marker interface that declares no methods.
 */
package zenlabex.vilo.im.module.edit.video;

public interface EditVideoCallback
{

}
