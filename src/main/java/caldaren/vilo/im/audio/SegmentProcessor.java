/*
 * Handles one segment of the split recording for each index that ForkJoin.forRange passes in from
 * SoundTouchTask. Each call builds its own SoundTouch with the template's tempo, pitch in
 * semitones and speed. It processes the segment named inputName plus the index into the matching
 * output-named segment under the directory derived from baseDir. A nonzero result clears
 * manager.success, which SoundTouchTask checks before merging.
 */
package caldaren.vilo.im.audio;

import net.surina.soundtouch.SoundTouch;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.ui.parallel.IndexedTask;
import caldaren.vilo.im.takevideomodule.media.MediaFileSystem;

class SegmentProcessor implements IndexedTask
{

    final SoundTouchTask task;
    final float tempo;
    final float pitch;
    final float speed;
    final String baseDir;
    final String inputName;
    final String outputName;

    SegmentProcessor(SoundTouchTask task, float tempo, float pitch, float speed, String baseDir, String inputName, String outputName)
    {
        this.task = task;
        this.tempo = tempo;
        this.pitch = pitch;
        this.speed = speed;
        this.baseDir = baseDir;
        this.inputName = inputName;
        this.outputName = outputName;
    }

    @Override
    public void execute(int index)
    {
        try {
            long soundTouchStart = System.currentTimeMillis();
            // A fresh instance per index keeps segments from sharing processor state.
            SoundTouch soundTouch = new SoundTouch();
            soundTouch.setTempo(tempo);
            soundTouch.setPitchSemiTones(pitch);
            soundTouch.setSpeed(speed);

            // For example, index 2 with inputName "in_st" reads the file built from "in_st_2" and
            // writes the one built from "out_st_2".
            String inputWavFile = MediaFileSystem.getTempMuglifeWavPath(baseDir, inputName + "_" + index);
            String outputWavFile = MediaFileSystem.getTempMuglifeWavPath(baseDir, outputName + "_" + index);
            int resultCode = soundTouch.processFile(inputWavFile, outputWavFile);

            // Segments only ever write false, so concurrent writes agree and one failure is enough
            // to fail the run.
            if(resultCode != 0) {
                task.manager.success = false;
            }
            long soundTouchEnd = System.currentTimeMillis();
            Logger.logDebug("yocn ST处理 index->" + index + " resultCode->" + resultCode + " time->" + (soundTouchEnd - soundTouchStart) + " outFilePath->" + outputWavFile);
        } catch (Exception e) {
            Logger.logDebug("yocn e->" + e.toString());
        }
    }

}
