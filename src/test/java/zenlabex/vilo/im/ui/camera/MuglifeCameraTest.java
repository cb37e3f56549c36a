package zenlabex.vilo.im.ui.camera;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import caldaren.vilo.im.gpuimagemodule.cameraview.CameraView;
import caldaren.vilo.im.storage.AppDirectoryHelper;
import zenlabex.vilo.im.R;
import zenlabex.vilo.im.android.MainActivity;
import zenlabex.vilo.im.ui.startguide.update.PreLoadTaskController;

import static org.junit.Assert.assertTrue;
import static zenlabex.vilo.im.ui.camera.CameraScreen.open;
import static zenlabex.vilo.im.ui.camera.CameraScreen.view;

/**
 * The muglife models that the start copies from the app's assets, and a muglife talk pack's camera
 * (filter type 22): its face overlay loads its images from the assets, and it shows its preview,
 * album and shutter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MuglifeCameraTest {

    @Test
    public void muglifePackShowsPreviewAlbumAndShutter() throws Exception {
        ActivityController<MainActivity> controller = CameraScreen.start();
        // Waits for the start's copy from the assets, so the files below are checked only after it
        // ends.
        PreLoadTaskController.awaitCacheFinish();
        // The message names the model that is missing from the images cache.
        for (String model : new String[]{"feature_tensor.dat", "mouth_model.dat", "cat_cnn.dat", "whitelut.png"}) {
            assertTrue(model, new File(AppDirectoryHelper.getImagesCachePath(), model).exists());
        }
        // The talk pack of filter type 22.
        open(22);
        // The preview is the first child of the container, not just any child.
        assertTrue(((ViewGroup) view(R.id.container_parent)).getChildAt(0) instanceof CameraView);
        assertTrue(view(R.id.container_parent).isShown());
        assertTrue(view(R.id.album_layout).isShown());
        assertTrue(view(R.id.rl_touch_view).isShown());
        // Closes the camera so it is not carried into the next test.
        CameraScreen.leave(controller);
    }
}
