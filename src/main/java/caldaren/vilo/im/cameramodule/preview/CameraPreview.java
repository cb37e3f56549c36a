/*
 * Contract shared by CameraContainer and CameraView for focus, lifecycle and preview toggling.
 */
package caldaren.vilo.im.cameramodule.preview;

public interface CameraPreview {
    public void focusAt(float x, float y);

    public void pause();

    public void resume();

    public void release();

    public void setFocusListener(FocusListener listener);

    public void setPreviewEnabled(boolean enabled);
}
