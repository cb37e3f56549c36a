package caldaren.vilo.im.mediascanmodule;

/**
 * <p>
 * Description: 扫描进度监听器
 */
public interface ScanProgressListener {

    /**
     * 发现一个文件的回调函数
     */
    void onFileFound();
}
