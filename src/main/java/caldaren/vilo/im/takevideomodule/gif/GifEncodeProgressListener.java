package caldaren.vilo.im.takevideomodule.gif;

public interface ProgressListener2 {
    void onProgress(int progress);
}
