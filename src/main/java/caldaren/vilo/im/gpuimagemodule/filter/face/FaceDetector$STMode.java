package caldaren.vilo.im.gpuimagemodule.filter.face;

/**
 * Selects which model configuration FaceDetector loads.
 */
public enum FaceDetector$STMode {
    STVideo, // 视频 人脸跟踪
    STImage  // 图片 检测人脸
}
