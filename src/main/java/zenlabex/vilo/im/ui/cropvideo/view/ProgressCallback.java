package zenlabex.vilo.im.ui.cropvideo.view;

/**
 * 进度监听回调
 */
public interface ProgressCallback {
    /**
     * 拖动结束
     */
    void onDragEnd();

    /**
     * 滑动结束
     */
    void onScrollEnd();

    /**
     * 裁剪指针改变
     *
     * @param startTime 裁剪开始时间
     * @param lenght    裁剪长度
     */
    void onSelectionChanged(float startTime,
                            float lenght);

    /**
     * @param time 指针当前时间
     */
    void onTimeChanged(float time);

}
