/*
 * Declares no methods, so it serves only as a type tag.
 */
package zenlabex.vilo.im.module.edit.widget.editfilter;

public interface  FilterMarker {
}
