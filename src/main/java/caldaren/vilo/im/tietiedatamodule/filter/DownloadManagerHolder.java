package caldaren.vilo.im.tietiedatamodule.filter;

/**
 * Holder class for the singleton
 */
class DownloadManagerHolder {
    /**
     * Created lazily when this holder class is first loaded.
     */
    static final TietieDownloadManager manager = new TietieDownloadManager();
}
