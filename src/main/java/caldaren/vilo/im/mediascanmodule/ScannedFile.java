package caldaren.vilo.im.mediascanmodule;

/**
 * <p>
 * Description: 扫描得到的文件数据类
 * <p>
 */
public class ScannedFile {
    /**
     * 文件路径
     */
    public String path;

    public ScannedFile() {
        // do nothing
    }

    public ScannedFile(String path) {
        this.path = path;
    }
}
