// The host side that a phone gives the app, under Robolectric: the content servers (ContentServer),
// a Wi-Fi network, and FileDownloader's download service started for the app to bind; with
// camera(), a back and a front camera (each also offering a 1280x720 preview) and free storage.
package stubserver;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadProperties;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import static org.robolectric.Shadows.shadowOf;

public final class Host {
    private Host() {
    }

    public static void online(Application app) throws java.io.IOException {
        ContentServer.start();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // As the app's onCreate sets it up; the host starts the download service that it binds, and
        // as both sides run in this one process, the app side takes the download events.
        FileDownloader.setupOnApplicationOnCreate(app).commit();
        Class<? extends FileDownloadService> service = FileDownloadProperties.getImpl().processNonSeparate
                ? FileDownloadService.SharedMainProcessService.class : FileDownloadService.SeparateProcessService.class;
        IBinder binder = Robolectric.setupService(service).onBind(new Intent(app, service));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service), binder);
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /** Camera 0 faces back, camera 1 front, each also with a 1280x720 preview; storage has 1 GB free. */
    public static void camera() {
        // Robolectric keeps each camera id's parameters across tests; each test's phone starts anew.
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
            Camera camera = Camera.open(id);
            shadowOf(camera.getParameters()).addSupportedPreviewSize(1280, 720);
            camera.release();
        }
        // ShadowStatFs counts 4096-byte blocks, so 2^18 blocks give 1 GB total, free and
        // available, a fixed figure where a phone reports its own.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 18, 1 << 18);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 18, 1 << 18, 1 << 18);
    }
}
