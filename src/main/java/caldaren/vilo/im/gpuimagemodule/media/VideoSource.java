/*
 * Contract shared by frame sources: open a file, read the frame due at a time in seconds, seek,
 * flush, and report size and duration.
 */
package caldaren.vilo.im.gpuimagemodule.media;

import com.vallaria.jni.avffmpeg.JniByteArray;

public interface VideoSource {
    int openFile(String path);

    void setLooping(boolean looping);

    void setDuration(double duration);

    double getNextFrameTime();

    JniByteArray readNextFrame(float time);

    double getDuration();

    int getWidth();

    int getHeight();

    int flush();

    void seek(double seconds);
}
