/*
 * Before each test, a loopback HTTP server starts, serving one PNG at /cover.png and a 404 for
 * every other path, and every request adds one to hits. The ReImageLoader singleton is then set up
 * over a folder in the app's cache dir. tearDown stops the server and destroys the underlying
 * ImageLoader. Counting hits tells network loads apart from cache hits. openFiles reads
 * /proc/self/fd, so the two tests that check for closed files need a Linux host.
 */
package com.nostra13.universalimageloader.yoyo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import caldaren.vilo.im.storage.AppDirectoryHelper;
import re.vilo.framework.ui.BaseApplication;
import zenlabex.vilo.im.android.ZenlabexApp;
import zenlabex.vilo.im.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's image loader set up as the start does, loading from a local http server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReImageLoaderTest {

    private HttpServer server;
    /**
     * Atomic because the handler runs on the server's threads, not on the test thread.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * The exact bytes served, later compared with the cached copy.
     */
    private byte[] png;
    private String base;

    @Before
    public void setUp() throws Exception {
        // A plain 8x6 bitmap, so the loaded image's size can be checked.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        // Port 0 lets the system pick a free loopback port, and backlog 0 takes the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // Only this exact path is found.
            boolean found = exchange.getRequestURI().getPath().equals("/cover.png");
            // A length of -1 sends no body, which is what the 404 needs; a 200 sends the PNG's
            // length.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        // The base URL uses whatever port the system gave.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        File cacheDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images");
        // The folder must exist before the loader is set up over it.
        cacheDir.mkdirs();
        ReImageLoader.getInstance().initImageLoader(RuntimeEnvironment.getApplication(), cacheDir);
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for exchanges still open.
        server.stop(0);
        // The loader is process-wide; the next test sets it up again over its own folders.
        ImageLoader.getInstance().destroy();
    }

    @Test
    @Config(application = ZenlabexApp.class)
    public void startUpSetsTheLoaderUpUnderTheImagesCachePath() {
        // The app's start leaves a .nomedia marker in the images cache path.
        assertTrue(new File(AppDirectoryHelper.getImagesCachePath(), ".nomedia").exists());
        String url = base + "cover.png";
        assertNotNull(ReImageLoader.getInstance().loadBitmap(url, false, true, 8, 6, null));
        // The cached copy lies under the images cache path, not under the folder setUp passes.
        assertTrue(ReImageLoader.getInstance().getCachedFilePath(url)
                .startsWith(new File(AppDirectoryHelper.getImagesCachePath()).getAbsolutePath()));
    }

    @Test
    public void showsUrlCachesItForgetsItOnRemoveAndShowsPlaceholderOnFailure() throws Exception {
        ReImageLoader loader = ReImageLoader.getInstance();
        String url = base + "cover.png";
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        loader.displayImage(url, view, R.drawable.ic_launcher, true, true);

        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(8, shown.getWidth());
        assertEquals(6, shown.getHeight());
        // A single request was made.
        assertEquals(1, hits.get());
        String cached = loader.getCachedFilePath(url);
        // The disk cache holds exactly the served bytes.
        assertArrayEquals(png, Files.readAllBytes(new File(cached).toPath()));

        // A second load, with the memory cache cleared, comes from the disk cache.
        loader.clearMemoryCache();
        assertNotNull(loader.loadBitmap(url, true, true, 8, 6, null));
        // The count stays at 1, so this load came from disk.
        assertEquals(1, hits.get());

        loader.removeFromCache(url);
        // Once removed, the cached path reads as empty and the file is gone, so the next load goes
        // to the server again and the count becomes 2.
        assertEquals("", loader.getCachedFilePath(url));
        assertFalse(new File(cached).exists());
        assertNotNull(loader.loadBitmap(url, true, true, 8, 6, null));
        assertEquals(2, hits.get());

        // A failed load shows the placeholder the call names, and caches nothing.
        loader.displayImage(base + "missing.png", view, R.drawable.ic_launcher, true, true);
        // The shadow records which resource the shown drawable came from.
        assertEquals(R.drawable.ic_launcher, shadowOf(view.getDrawable()).getCreatedFromResId());
        // The 404 leaves no cached file.
        assertEquals("", loader.getCachedFilePath(base + "missing.png"));
    }

    @Test
    public void cachingAFileInDiskLeavesItClosed() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "disk.png");
        Files.write(file.toPath(), png);
        // The server has no disk.png, so the bytes can only come from the local file.
        assertTrue(ReImageLoader.getInstance().cacheInDisk(base + "disk.png", file.getPath()));
        // No open descriptor of this process points at the file after the call returns.
        assertFalse(openFiles().contains(file.getCanonicalPath()));
    }

    @Test
    public void savingAFileAsABitmapLeavesItClosed() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "saved.png");
        Files.write(file.toPath(), png);
        assertTrue(ReImageLoader.getInstance().saveBitmap(base + "saved.png", file));
        assertFalse(openFiles().contains(file.getCanonicalPath()));
    }

    /** the files this process holds open */
    private static List<String> openFiles() throws IOException {
        List<String> paths = new ArrayList<>();
        // Each entry in /proc/self/fd is a symbolic link to a file the process holds open.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    // The link target is an absolute path, compared with the canonical path of the
                    // test file.
                    paths.add(Files.readSymbolicLink(fd).toString());
                } catch (IOException closedMeanwhile) {
                }
            }
        }
        return paths;
    }

    @Test
    public void urisMapToSchemesAndLocalSourcesAreRead() throws Exception {
        assertEquals("file:///sdcard/a.png", ReImageLoader.toUri("/sdcard/a.png"));
        assertEquals("assets://assets_resources/b.png", ReImageLoader.toUri("assets_resources/b.png"));
        // The default port 80 is dropped from the URI.
        assertEquals("http://host.example/c.png", ReImageLoader.toUri("http://host.example:80/c.png"));
        // A URL ending in a slash maps to null.
        assertEquals(null, ReImageLoader.toUri("http://host.example/dir/"));
        assertTrue(ReImageLoader.isLocalUri(ReImageLoader.toUri("/sdcard/a.png")));
        assertTrue(ReImageLoader.isLocalUri(ReImageLoader.drawablePrefix + R.drawable.ic_launcher));
        assertFalse(ReImageLoader.isLocalUri(base + "cover.png"));

        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // A zip file's path reads as the zip's first entry.
        File zip = new File(dir, "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("inner.png"));
            out.write(png);
        }
        // The zip holds only inner.png, so its first entry is the PNG.
        assertArrayEquals(png, ReImageLoader.readBytes(zip.getAbsolutePath()));
        // An http address is fetched from the server.
        assertArrayEquals(png, ReImageLoader.readBytes(base + "cover.png"));

        // A drawable resource goes through the drawable scheme, on the loader's worker threads.
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The resource is shown later, so the view is polled below.
        ReImageLoader.getInstance().displayResource(R.drawable.ic_launcher, view, false, false, null);
        // Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each time so the
        // posted display can run.
        for (int i = 0; i < 250 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }
}
