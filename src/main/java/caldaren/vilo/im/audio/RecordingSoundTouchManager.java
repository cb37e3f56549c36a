/*
 * Public entry is startConvert, which creates a latch with a count of one. ConvertTask waits on
 * that latch, and whichever later stage ends the run counts it down. The tasks read and write the
 * package-private fields directly from job threads. result ends as 11 on success, 12 when the
 * voice change is skipped, and -1 on failure.
 */
package caldaren.vilo.im.audio;

import android.content.Context;

import caldaren.vilo.im.MessageIds;
import caldaren.vilo.im.TemplateConstants;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

import com.vallaria.jni.avffmpeg.FFmpegCMD;
import com.vallaria.jni.avffmpeg.YoYoAvUtils;

import java.util.concurrent.CountDownLatch;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.JobExecutor;

/**
 * Drives the conversion chain ConvertTask -> SoundTouchTask -> ConvertWavTask on JobExecutor, all
 * sharing result, success and doneLatch.
 */
public class RecordingSoundTouchManager
{

    /**
     * onStart is called from the ConvertTask job thread and onFinish from the UI thread.
     */
    SoundTouchListener listener;
    float cost;
    Context           context;
    private SoundTouchTemplate template;
    int               result;//执行结果
    /**
     * Cleared by a failing split, segment or merge; runSoundTouch resets it to true before each
     * SoundTouch pass.
     */
    boolean success;
    /**
     * Replaced by each startConvert call with a count of one.
     */
    CountDownLatch doneLatch;

    public RecordingSoundTouchManager(Context context)
    {
        result = -1;
        success = true;
        this.context = context;
    }

    public void setListener(SoundTouchListener listener)
    {
        this.listener = listener;
    }

    /**
     * Built lazily on first call and cached: tempo 1.05, pitch 8.0 (applied as semitones by
     * SegmentProcessor), speed 0.94, default mode.
     */
    public SoundTouchTemplate getTemplate(){
        if(template == null)
            template =  new SoundTouchTemplate(context.getResources().getString(MessageIds.SOUNDTOUCH_LABEL_RES), 1.05f, 8.0f, 0.94f, TemplateConstants.DEFAULT_MODE);

        return template;
    }


    public void startConvert(String inFilePath, SoundTouchTemplate template){
        doneLatch = new CountDownLatch(1);
        processRecording(inFilePath, template);
    }

    /**
     * This does not create a latch, so doneLatch must already be set, as startConvert does.
     */
    public void processRecording(String inFilePath, SoundTouchTemplate template){
        Logger.logDebug( "yocn 录音结束路径inFilePath->" + inFilePath);
        JobExecutor.execute(new ConvertTask(this, template, inFilePath), "Do SoundTouch Change!");
    }


    final void runSoundTouch(String inFilePath, String outFilePath, SoundTouchTemplate template){
        success = true;
        JobExecutor.execute(new SoundTouchTask(this, template, inFilePath, true), "exeSoundTouch");
    }

    void convertWavAsync(String baseDir,  String outFilePath){
        JobExecutor.execute(new ConvertWavTask(this, baseDir, outFilePath), "exeSoundTouch");
    }

    /**
     * Encodes the file at outFilePath into the audio path derived from baseDir, passing 44100 and
     * 2. Unlike pcmToWav in ConvertTask, a code of 0 counts as success here, and only then is an
     * empty silence WAV generated beside it.
     */
    void convertToWav(String baseDir, String outFilePath){
        String singleWavPath = MediaFileSystem.getSoundtouchAudioPath(baseDir); //音频转Wav的文件路径
        String silenceWavPath = MediaFileSystem.getSoundtouchMusicPath(baseDir);

        long SSRCStartTime = System.currentTimeMillis();
        //将Pcm文件编码到wav文件中
        int code = FFmpegCMD.converWavFile(outFilePath, singleWavPath, 44100, 2);
        if(code == 0){
            YoYoAvUtils.generateEmptyWavFile(silenceWavPath);//生成空的wav文件
        }
        long SSRCEndTime = System.currentTimeMillis();
        Logger.logDebug("yocn SSRC执行结束 TransTIme->" + (SSRCEndTime - SSRCStartTime) + " 播放器播放的路径->" + singleWavPath);
    }



}
