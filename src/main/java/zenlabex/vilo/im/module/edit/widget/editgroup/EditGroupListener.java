/*
 * Types listeners of the edit group list; it adds no callbacks beyond FilterChangeListener.
 */
package zenlabex.vilo.im.module.edit.widget.editgroup;

import zenlabex.vilo.im.module.edit.widget.editfilter.FilterChangeListener;

public interface EditGroupListener extends FilterChangeListener
{

}
