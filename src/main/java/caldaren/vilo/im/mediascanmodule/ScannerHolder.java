package caldaren.vilo.im.mediascanmodule;

/**
 * <p>
 * Description: 单例类持有器
 */
class ScannerHolder {
    static MediaScanner instance = new MediaScanner();
}
