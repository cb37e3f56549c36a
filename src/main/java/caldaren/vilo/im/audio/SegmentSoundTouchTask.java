/*
 * Applies one SoundTouch effect to segment i of a split WAV, and is run in parallel by
 * SoundTouchProcessTask through ForkJoin. Each call builds its own SoundTouch instance, so indexes
 * share no processor state. It reads the in-base file i and writes the out-base file i under paths
 * keyed by workDir.
 */
package caldaren.vilo.im.audio;

import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

import net.surina.soundtouch.SoundTouch;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.parallel.IndexedTask;

class SegmentSoundTouchTask
        implements IndexedTask {
    final SoundTouchProcessTask owner;
    final float tempo;
    final float pitch;
    final float rate;
    final String workDir;
    final String inBase;
    final String outBase;

    SegmentSoundTouchTask(SoundTouchProcessTask owner, float tempo, float pitch, float rate, String workDir, String inBase, String outBase) {
        this.owner = owner;
        this.tempo = tempo;
        this.pitch = pitch;
        this.rate = rate;
        this.workDir = workDir;
        this.inBase = inBase;
        this.outBase = outBase;
    }

    @Override
    public void execute(int i) {
        try {
            long subSTTime = System.currentTimeMillis();
            SoundTouch st1 = new SoundTouch();
            st1.setTempo(tempo);
            st1.setPitchSemiTones(pitch);
            st1.setSpeed(rate);

            String filePath = MediaFileSystem.getTempMuglifeWavPath(workDir, inBase + "_" + i);
            String outFilePath = MediaFileSystem.getTempMuglifeWavPath(workDir, outBase + "_" + i);
            int tempResult1 = st1.processFile(filePath, outFilePath);
            // Any processFile result other than 0 counts as a failure and clears success on the
            // SoundTouchManager behind owner; SoundTouchProcessTask checks that flag before
            // merging. Nothing here sets it back to true.
            if (tempResult1 != 0) {
                owner.owner.success = false;
            }
            Logger.logDebug("rimo ST处理 index->" + i + " resultCode->" + tempResult1 + " time->" + (System.currentTimeMillis() - subSTTime) + " outFilePath->" + outFilePath);
        } catch (Exception e) {
            Logger.logDebug("rimo e->" + e.toString());
        }
    }
}
