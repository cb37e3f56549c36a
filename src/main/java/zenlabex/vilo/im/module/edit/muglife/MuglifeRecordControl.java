package zenlabex.vilo.im.module.edit.muglife;

/**
 * Callbacks from the record view to its host.
 */
public interface MuglifeRecordControl {

  void onRecordStart();

  void onFilterSelected(String path);

  void onRecordStop();

  void onRecordFinished(String path);
}
