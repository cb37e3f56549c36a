/*
 * Listener with two no-argument callbacks for a modulation's start and end.
 */
package zenlabex.vilo.im.module.edit.muglife.facemodulation;

public interface ModulationListener {
    void onModulationStart();
    void onModulationEnd();
}
