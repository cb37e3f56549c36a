/*
 * Single callback that reports progress as a float value.
 */
package zenlabex.vilo.im.ui.edit.view.layout;

public interface ProgressCallback {
  void onProgress(float progress);
}
