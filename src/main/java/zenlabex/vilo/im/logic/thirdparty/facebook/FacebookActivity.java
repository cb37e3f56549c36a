/*
 * Hosts a Facebook share. On first creation it reads video or image paths from its intent, builds
 * FacebookShareData and passes it to FacebookShare. It registers itself there so that a non-OK
 * activity result can close it, and unregisters on destroy. A flag in its saved state stops a
 * recreated instance from sharing a second time.
 */
package zenlabex.vilo.im.logic.thirdparty.facebook;

import android.content.Intent;
import android.os.Bundle;

import zenlabex.vilo.im.R;

import re.vilo.framework.ui.BaseFragmentActivity;
import re.vilo.framework.utils.AppUtils;

public class FacebookActivity extends BaseFragmentActivity {

    private String videoPath;
    private String imagePath;
    private String shareTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setFullscreen(this, true);
        // The activity is registered before the saved-state check, so a recreated instance is
        // still the one FacebookShare can close.
        FacebookShare.getInstance().setActivity(this);
        setContentView(R.layout.activity_facebook);
        // A state saved by onSaveInstanceState carries true here, so a recreated activity skips
        // sending the share intent again.
        if (savedInstanceState != null && savedInstanceState.containsKey("extra_is_processing") && savedInstanceState.getBoolean("extra_is_processing", false)) {
            return;
        }
        Intent intent = getIntent();
        // video_path takes precedence: an intent with both video_path and image_path goes to
        // shareVideo, which passes both paths along.
        if (intent.hasExtra("video_path")) {
            videoPath = intent.getStringExtra("video_path");
            imagePath = intent.getStringExtra("image_path");
            shareTitle = intent.getStringExtra("share_title");
            shareVideo();
        } else if (intent.hasExtra("image_path")) {
            imagePath = intent.getStringExtra("image_path");
            shareTitle = intent.getStringExtra("share_title");
            shareImage();
        } else {
            // With neither extra present, nothing is shared and any pending share data in
            // FacebookShare is discarded.
            FacebookShare.getInstance().clearPendingData();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // It re-registers on each start, so the reference points at this instance even if it was
        // reset while stopped.
        FacebookShare.getInstance().setActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FacebookShare.getInstance().setActivity(null);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        try {
            if (null != savedInstanceState) {
                // Marks that a share is already under way, which onCreate reads back; any
                // exception raised while saving is caught and only printed.
                savedInstanceState.putBoolean("extra_is_processing", true);
            }
            super.onSaveInstanceState(savedInstanceState);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that FacebookShare can finish this activity when the result is not
        // RESULT_OK.
        FacebookShare.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    // Builds the share data and hands it to FacebookShare.
    private void shareVideo() {
        FacebookShareData facebookShareData = new FacebookShareData();
        facebookShareData.subject = shareTitle;
        facebookShareData.text = "";
        facebookShareData.videoPath = videoPath;
        facebookShareData.imagePath = imagePath;
        FacebookShare.getInstance().share(facebookShareData);
    }

    /**
     * Builds the share data, with videoPath forced to null, and hands it to FacebookShare.
     */
    private void shareImage() {
        FacebookShareData facebookShareData = new FacebookShareData();
        facebookShareData.subject = shareTitle;
        facebookShareData.text = "";
        facebookShareData.videoPath = null;
        facebookShareData.imagePath = imagePath;
        FacebookShare.getInstance().share(facebookShareData);
    }


}
