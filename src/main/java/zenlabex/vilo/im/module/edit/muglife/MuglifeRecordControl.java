package zenlabex.vilo.im.module.edit.muglife;

/**
 * Callbacks from the record view to its host: the recorder started, a take was kept (its path),
 * the pitch conversion of the take started, and the conversion or take ended (the converted path,
 * or "" when nothing was kept).
 */
public interface MuglifeRecordControl {

  void onConvertStart();

  void onRecordSaved(String path);

  void onRecordingStarted();

  void onRecordFinished(String path);
}
