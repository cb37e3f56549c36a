/*
 * When the preview movie finishes, it checks on the UI thread whether the record tab is selected,
 * audio files exist and no recording is running. If so and a model WAV path is set, it stops the
 * movie and shows the play button.
 */
package zenlabex.vilo.im.module.edit.muglife;

import android.view.View;

import caldaren.vilo.im.gpuimagemodule.media.CompletionListener;
import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;

import re.vilo.framework.logging.Logger;
import re.vilo.framework.utils.StringUtils;
import re.vilo.framework.utils.ui.UiThread;

class PlaybackStateListener implements CompletionListener {

  final EditMuglifeFragment fragment;

  PlaybackStateListener(EditMuglifeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onComplete() {
    UiThread.post(() -> {
      if (fragment.recordTab.isSelected() &&
          fragment.recordView.hasAudioFiles() && !fragment.recordView.isRecording()) {
        String mModelWavPath = CvMuglifeLoaderNative.mModelWavPath;
        // An empty model WAV path only logs and returns, leaving the movie and the play button as
        // they are.
        if (StringUtils.isEmpty(mModelWavPath)) {
          Logger.catchInfo("EditMuglifeFragment", "mModelWavPath is empty");
          return;
        }
        fragment.imageContainer.stopMovie();
        fragment.imageContainer.setPlayButtonVisibility(View.VISIBLE);
      }
    });
  }
}
