package caldaren.vilo.im.mediascanmodule;

/**
 * <p>
 * Description: 扫描监听器，用于获取扫描过程中的状态和进度
 */
public interface ScanListener {
    /**
     * 扫描状态改变回调函数
     *
     * @param scaning 状态，true表示正在扫描
     */
    void onScanStateChanged(boolean scaning);

    /**
     * 扫描进度更新回调函数
     */
    void onScanProgress();
}
