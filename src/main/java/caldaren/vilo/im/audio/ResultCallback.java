package caldaren.vilo.im.audio;

/**
 * Result of a sound switch: the path of the produced sound, or an error.
 */
public interface ResultCallback {
    void onSuccess(String soundPath);

    /**
     * TtsManager sends -1 when there is no source sound and -2 when the conversion fails.
     */
    void onError(int errorCode, String errorMessage);
}
