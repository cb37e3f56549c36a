/*
 * Callback pair for one conversion: a start notice, then the resulting path with a result code.
 */
package caldaren.vilo.im.audio;

public interface ConvertListener
{

    void onStart();
    void onFinish(String wavPath, int result);

}
