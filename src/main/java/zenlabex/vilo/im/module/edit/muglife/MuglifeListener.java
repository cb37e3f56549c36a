package zenlabex.vilo.im.module.edit.muglife;

import caldaren.vilo.im.tietiedatamodule.db.bean.TieTieItem2;

/**
 * Events for item selection, the audio path and playback.
 */
public interface MuglifeListener {

  void onItemSelected(TieTieItem2 itemId);

  void onPathChanged(String wavBundle);

  void onPlay();

  void onPause2();

  void onFaceDetectFinished();

  void requestGenerate();

  void onRelease();
}
