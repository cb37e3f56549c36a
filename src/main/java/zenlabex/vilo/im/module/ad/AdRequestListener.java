/*
 * Declares no methods, so a class that implements it must provide nothing.
 */
package zenlabex.vilo.im.module.ad;

public interface AdRequestListener {

}
