/*
 * Hosts a share to the Messenger package. It goes fullscreen, registers itself with the
 * MessengerShareManager singleton and, from the intent extras, asks the manager to share either a
 * video or an image with a title. The manager finishes this activity once the share is launched or
 * refused. onStart and onDestroy keep the manager's reference on the live instance or null. A flag
 * in the saved state stops a recreated instance from sharing again.
 */
package zenlabex.vilo.im.logic.thirdparty.messenger;

import android.content.Intent;
import android.os.Bundle;

import zenlabex.vilo.im.R;

import re.vilo.framework.ui.BaseFragmentActivity;
import re.vilo.framework.utils.AppUtils;

public class MessengerActivity extends BaseFragmentActivity {

    private String videoUrl;
    private String shareTitle;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setFullscreen(this, true);
        // Must come before any share call, because share gives up and finishes when no activity is
        // registered.
        MessengerShareManager.getInstance().setActivity(this);

        setContentView(R.layout.activity_messenger);
        // The flag comes from onSaveInstanceState. A recreated instance still shows its layout but
        // does not share again.
        if (savedInstanceState != null && savedInstanceState.containsKey("extra_is_processing") && savedInstanceState.getBoolean("extra_is_processing", false)) {
            return;
        }

        Intent intent = getIntent();
        // Video is checked first, so with both extras only the video is shared. With neither,
        // nothing is shared and the activity stays open.
        if (intent.hasExtra("video_url")) {

            videoUrl = intent.getStringExtra("video_url");
            shareTitle = intent.getStringExtra("share_title");

            shareVideo();

        } else if (intent.hasExtra("image_path")) {

            imagePath = intent.getStringExtra("image_path");
            shareTitle = intent.getStringExtra("share_title");

            sharePhoto();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-registering on every start keeps the manager pointing at this instance if the
        // reference was cleared or replaced meanwhile.
        MessengerShareManager.getInstance().setActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the reference keeps the singleton from holding a destroyed activity.
        MessengerShareManager.getInstance().setActivity(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            if (outState != null) {
                // Exceptions while saving are printed and swallowed.
                outState.putBoolean("extra_is_processing", true);
            }

            super.onSaveInstanceState(outState);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The manager only logs the result and then finishes this activity.
        MessengerShareManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    private void shareVideo() {
        MessengerShareData data = new MessengerShareData();
        data.title = shareTitle;
        data.videoPath = videoUrl;

        MessengerShareManager.getInstance().share(data);
    }

    private void sharePhoto() {
        MessengerShareData data = new MessengerShareData();
        data.title = shareTitle;
        data.imagePath = imagePath;

        MessengerShareManager.getInstance().share(data);
    }

}
