/*
 * Per-request record that travels as the FileDownloader tag. Its retryCount is zeroed by progress
 * events and counted up by error().
 */
package caldaren.vilo.im.tietiedatamodule.download;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;
import caldaren.vilo.im.tietiedatamodule.db.bean.TietieGroup;

public class DownloadTaskInfo {
    public TieTieItem2 item;
    public int sourceFlag;
    public int priority;
    public TietieGroup group;
    //下载重试次数
    public int retryCount;
    public int downStatus;
}
