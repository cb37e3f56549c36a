/*
 * Listener callbacks: onStart fires on the job thread, and onFinish fires on the UI thread with
 * the recording's input path and the result code.
 */
package caldaren.vilo.im.audio;

public interface SoundTouchListener
{

    void onStart();
    void onFinish(String outputPath, int result);

}
