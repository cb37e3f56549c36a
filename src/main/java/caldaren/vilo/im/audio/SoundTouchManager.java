package caldaren.vilo.im.audio;

import android.content.Context;

import caldaren.vilo.im.MessageIds;
import caldaren.vilo.im.TemplateConstants;
import caldaren.vilo.im.face.FaceSession;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

import com.vallaria.jni.avffmpeg.YoYoAvUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import net.surina.soundtouch.SoundTouch;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.job.JobExecutor;

/**
 * Offers voice-effect presets and applies them to a recorded PCM file, either in the background
 * through changeAudio or on the calling thread through changeSync. The background path posts a
 * SoundTouchChangeTask, which starts a SoundTouchProcessTask and a ModelWavTask and waits on
 * doneLatch. speed, doneLatch, resultCode, success, context and listener are package-visible so
 * those jobs read and write them directly. doneLatch is created only in changeAudio.
 */
public class SoundTouchManager {
    float speed;
    CountDownLatch doneLatch;
    /**
     * Set to 12 when the input is rejected, to 11 after a successful changeSync and to -1 after a
     * failed one; changeSync also stores the SoundTouch processFile code here. ResultNotifier
     * hands this value to the listener.
     */
    int resultCode = -1;
    /**
     * Cleared by SoundTouchProcessTask and SegmentSoundTouchTask when a step fails, and reset to
     * true by runFileSoundTouch before each run.
     */
    boolean success;
    private ArrayList<SoundTouchTemplate> tempoPresets;
    private ArrayList<SoundTouchTemplate> presets;
    Context context;
    ConvertListener listener;

    public SoundTouchManager(Context context) {
        success = true;
        this.context = context;
        // context must already be set at this point, because the preset names come from its
        // resources.
        loadPresets();
    }

    public void setListener(ConvertListener listener) {
        this.listener = listener;
    }

    private void loadPresets() {
        presets = new ArrayList<>();
        // All five presets use 1.0 for the first and third numbers and differ only in the second.
        SoundTouchTemplate voiceCalm = new SoundTouchTemplate(context.getResources().getString(MessageIds.voiceCalm), 1.0f, 1.0f, 1.0f, TemplateConstants.voiceCalm);
        SoundTouchTemplate voiceBaby = new SoundTouchTemplate(context.getResources().getString(MessageIds.voiceBaby), 1.0f, 8.0f, 1.0f, TemplateConstants.voiceBaby);
        SoundTouchTemplate voiceBad = new SoundTouchTemplate(context.getResources().getString(MessageIds.voiceBad), 1.0f, -5.0f, 1.0f, TemplateConstants.voiceBad);
        SoundTouchTemplate voiceMonsters = new SoundTouchTemplate(context.getResources().getString(MessageIds.voiceMonsters), 1.0f, -12.0f, 1.0f, TemplateConstants.voiceMonsters);
        SoundTouchTemplate voiceGirl = new SoundTouchTemplate(context.getResources().getString(MessageIds.voiceGirl), 1.0f, 12.0f, 1.0f, TemplateConstants.voiceGirl);

        presets.add(voiceCalm);
        presets.add(voiceBaby);
        presets.add(voiceBad);
        presets.add(voiceMonsters);
        presets.add(voiceGirl);
    }

    public ArrayList<SoundTouchTemplate> getPresets() {
        return presets;
    }

    /**
     * Builds a new list on every call and stores it in tempoPresets. Unlike getPresets it has four
     * entries with no calm preset, and all three numbers vary.
     */
    public List<SoundTouchTemplate> getTempoPresets() {
        tempoPresets = new ArrayList<>();
        SoundTouchTemplate voiceBaby = new SoundTouchTemplate(context.getResources().getString(MessageIds.voiceBaby), 1.05f, 8.0f, 0.94f, TemplateConstants.voiceBaby);
        SoundTouchTemplate voiceBad = new SoundTouchTemplate(context.getResources().getString(MessageIds.voiceBad), 0.94f, -4.0f, 0.95f, TemplateConstants.voiceBad);
        SoundTouchTemplate voiceMonsters = new SoundTouchTemplate(context.getResources().getString(MessageIds.voiceMonsters), 0.85f, -12f, 1.15f, TemplateConstants.voiceMonsters);
        SoundTouchTemplate voiceGirl = new SoundTouchTemplate(context.getResources().getString(MessageIds.voiceGirl), 0.75f, 10f, 0.95f, TemplateConstants.voiceGirl);

        tempoPresets.add(voiceBaby);
        tempoPresets.add(voiceBad);
        tempoPresets.add(voiceMonsters);
        tempoPresets.add(voiceGirl);

        return tempoPresets;
    }

    public void changeAudio(String inputPath, SoundTouchTemplate effect) {
        // The count of 2 matches the two jobs that SoundTouchChangeTask starts, and a fresh latch
        // per call means each conversion waits for its own jobs.
        doneLatch = new CountDownLatch(2);
        postChangeTask(inputPath, effect);
    }

    /**
     * 使用SoundTouch同步变声, 再进行降采样处理
     */
    public float changeSync(String inputPath, SoundTouchTemplate effect) {
        if (effect == null) {
            return -1f;
        }
        String folderName = FaceSession.getInstance()
                .getLabel();
        String soundTouchPCMPath = MediaFileSystem.getSoundtouchAudioPath(folderName);
        String fintPcmPath = MediaFileSystem.getSoundtouchMusicPath(folderName);
        String desPath = MediaFileSystem.getTempTargetWavPath(folderName, "wav");


        if (AudioConverter.toWavDefault(inputPath, desPath) == 0) {
            // 先生成临时wav
            resultCode = 12;
            return resultCode;
        }
        if (!new File(inputPath).exists()) {
            resultCode = 12;
            return -1f;
        }

        if (listener != null) {
            listener.onStart();
        }
        float tempo = effect.getTempo();
        float pitch = effect.getPitch();
        float rate = effect.getSpeed();
        SoundTouch st = new SoundTouch();
        st.setTempo(tempo);
        st.setPitchSemiTones(pitch);
        st.setSpeed(rate);

        resultCode = st.processFile(desPath, soundTouchPCMPath);
        if (resultCode != 0) {
            SoundTouch.getErrorString();
            return -1f;
        }
        YoYoAvUtils.generateEmptyWavFileUseDataSize(fintPcmPath, 0L, true);

        // This local resultCode shadows the field. convert sizes and converts inputPath, the
        // original recording, while folderName only keys the output paths.
        int resultCode = AudioConverter.convert(folderName, inputPath);

        if (resultCode == 1) {

            Logger.logDebug("rimo 生成成功");
            this.resultCode = 11;
            // On success the model WAV path points at the final temp WAV of this folder; on
            // failure it is set to an empty string.
            CvMuglifeLoaderNative.mModelWavPath = MediaFileSystem.getFinalTempWavPath(folderName);
        } else {
            Logger.logDebug("rimo 生成失败");
            this.resultCode = -1;
            CvMuglifeLoaderNative.mModelWavPath = "";
        }


        return 0f;
    }

    public void postChangeTask(String input, SoundTouchTemplate effect) {
        JobExecutor.execute(new SoundTouchChangeTask(this, effect, input), "Do SoundTouch Change!");
    }

    /**
     * Resets success before posting, so a failure from an earlier run cannot stop this one. The
     * job reads the WAV at inPath and writes the merged result to outPath.
     */
    final void runFileSoundTouch(String inPath, final String outPath, final String wavOutPath, final SoundTouchTemplate effect) {
        success = true;

        JobExecutor.execute(new SoundTouchProcessTask(this, effect, inPath, true, outPath, wavOutPath),
                "exeSoundTouch");

    }

    final void runDirectSoundTouch(String folderName, final String wavOutPath, final SoundTouchTemplate effect) {
        JobExecutor.execute(new ModelWavTask(this, folderName, wavOutPath),
                "exeSoundTouch");
    }


}
