/*
 * Declares a type with no methods, so implementing it requires nothing.
 */
package zenlabex.vilo.im.module.edit.valley;

public interface ValleyEditMarker {
}
