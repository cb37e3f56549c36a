/*
 * Hosts a share started by an intent. It registers itself with the LineShareManager singleton,
 * reads the video URL, image URL and title extras, and hands them on as a LineShareData. A flag in
 * the saved state keeps a recreated instance from sharing a second time, and activity results are
 * passed to the manager.
 */
package zenlabex.vilo.im.logic.thirdparty.line;

import android.content.Intent;
import android.os.Bundle;

import zenlabex.vilo.im.R;

import re.vilo.framework.ui.BaseFragmentActivity;

public class LineActivity extends BaseFragmentActivity {
    private static final String logTag = LineActivity.class.getSimpleName();

    private String videoUrl;
    private String imageUrl;
    private String shareTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qq);

        // Registered before the restore check, so the manager points at the live instance even
        // after recreation.
        LineShareManager.getInstance().setActivity(this);
        // The flag is written by onSaveInstanceState. When it is set, the share already began in
        // an earlier instance and is not repeated.
        if (savedInstanceState != null && savedInstanceState.containsKey("extra_is_processing") && savedInstanceState
                .getBoolean("extra_is_processing", false)) {
            return;
        }

        Intent intent = getIntent();
        // Without a "video_url" extra nothing is shared and the activity only shows its layout.
        if (intent.hasExtra("video_url")) {
            videoUrl = intent.getStringExtra("video_url");
            imageUrl = intent.getStringExtra("image_url");
            shareTitle = intent.getStringExtra("share_title");
            shareIntentData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            if (outState != null) {
                // Exceptions while saving are printed and swallowed, so saving state never crashes
                // the activity.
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
        LineShareManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    private void shareIntentData() {
        LineShareData data = new LineShareData();
        data.title = shareTitle;
        // The URL goes into imageUrl, not imagePath, and the text is always empty.
        data.text = "";
        data.videoPath = videoUrl;
        data.imageUrl = imageUrl;
        LineShareManager.getInstance().share(data);
    }
}
