/*
 * Holds the single TietieFileSystem, created when getInstance first uses this holder class.
 */
package caldaren.vilo.im.tietiedatamodule;

class TieFileSystemHolder {
    static final TietieFileSystem instance = new TietieFileSystem();
}
