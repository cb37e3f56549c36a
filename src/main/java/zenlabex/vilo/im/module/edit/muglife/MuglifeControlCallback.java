package zenlabex.vilo.im.module.edit.muglife;

import android.view.View;

import caldaren.vilo.im.gpuimagemodule.filter.skyfilter.muglife.CvMuglifeLoaderNative;

import com.vallaria.common.util.WavFileHelper;

import re.vilo.framework.utils.StringUtils;

/**
 * Drives the fragment's controls from record events.
 */
class MuglifeControlCallback implements MuglifeRecordControl {

  final EditMuglifeFragment fragment;

  MuglifeControlCallback(EditMuglifeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onConvertStart() {
    fragment.imageContainer.setProgressVisibility(View.VISIBLE);
    fragment.shareTextView.setEnabled(false);
    fragment.modelTab.setEnabled(false);
    fragment.recordTab.setEnabled(false);
    if (fragment.imageContainer.isPlaying()) {
      fragment.imageContainer.stopMovie();
    }
    // Blocks a second recording until onRecordFinished brings it back.
    fragment.recordView.setRecordable(false);
  }

  @Override
  public void onRecordFinished(String path) {
    fragment.imageContainer.setProgressVisibility(View.GONE);
    fragment.imageContainer.setLooping(false);
    fragment.imageContainer.setPlayButtonVisibility(View.GONE);
    fragment.shareTextView.setEnabled(true);
    fragment.recordTab.setEnabled(true);
    fragment.modelTab.setEnabled(true);
    // An empty path means no take was kept, so recording is turned back on and the preview
    // loops again.
    if (StringUtils.isEmpty(path)) {
      fragment.recordView.setRecordable(true);
      fragment.imageContainer.setLooping(true);
    }
    String mModelWavPath = CvMuglifeLoaderNative.mModelWavPath;
    // A model path naming a file that is not a valid WAV is cleared, which also sets the preview
    // looping and turns recording back on.
    if (!StringUtils.isEmpty(mModelWavPath)
        && !WavFileHelper.isValidWavFile(mModelWavPath)) {
      CvMuglifeLoaderNative.mModelWavPath = "";
      fragment.imageContainer.setLooping(true);
      fragment.recordView.setRecordable(true);
    }
    fragment.refreshGpuPreview();
  }

  @Override
  public void onRecordingStarted() {
    if (fragment.imageContainer.isPlaying()) {
      fragment.imageContainer.stopMovie();
    }
    // Clears the model audio before the item is applied again.
    CvMuglifeLoaderNative.mModelWavPath = "";
    fragment.imageContainer.setLooping(true);
    ((MuglifePresenter) fragment.presenter)
        .renderItem(fragment.tieTieItem2);
    // Share and model stay disabled until onRecordFinished turns them back on.
    fragment.shareTextView.setEnabled(false);
    fragment.modelTab.setEnabled(false);
  }

  @Override
  public void onRecordSaved(String path) {

  }
}
