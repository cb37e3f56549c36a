/*
 * Runs real downloads through OkHttpProvider.requestAsync into a FileCallback subclass, against an
 * in-process HTTP server bound to a free loopback port for each test. The server serves BODY only
 * at /a.webp and a 404 with a short text elsewhere. It always writes the body in two halves, so a
 * test can hold responses mid-stream. start() issues a request and returns its Result at once, and
 * await() turns the asynchronous callbacks into a blocking wait by polling and idling the main
 * looper. The tests check the saved file's bytes and that the cache directory holds nothing
 * besides the finished file.
 */
package re.vilo.framework.network.okhttp.callback;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import re.vilo.framework.network.OkHttpProvider;
import re.vilo.framework.ui.BaseApplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads through the app's path (OkHttpProvider.requestAsync with a FileCallback) from a local
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FileCallbackTest {
    private static final byte[] BODY = "webp bytes".getBytes(StandardCharsets.UTF_8);
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /** Set by a race: each response holds after half its body until both downloads are that far. */
    private volatile CyclicBarrier both;
    private HttpServer server;
    private File dir;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; start() reads it back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only this exact path is found; any other path, such as /b.webp, gets a 404 whose
                // body is the 9 bytes of "not found".
                boolean found = exchange.getRequestURI().getPath().equals("/a.webp");
                byte[] body = found ? BODY : "not found".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(found ? 200 : 404, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    // Sends the first half of the body: bytes 0 to 4 of the 10-byte BODY, or bytes
                    // 0 to 3 of the 9-byte 404 body. Flushing pushes them to the client before any
                    // wait.
                    out.write(body, 0, body.length / 2);
                    out.flush();
                    // When a race is set, the response stops here until the other response reaches
                    // the same point. After 5 s the wait fails instead, which breaks that download
                    // with an IOException.
                    if (both != null) {
                        try {
                            both.await(5, TimeUnit.SECONDS);
                        } catch (Exception e) {
                            throw new IOException(e);
                        }
                    }
                    out.write(body, body.length / 2, body.length - body.length / 2);
                }
            }
        });
        // A cached pool serves each exchange on its own thread. With a single thread, the first
        // response would block at the barrier while the second request could not be served, so the
        // first would hit the 5 s timeout.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        dir = temp.getRoot();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Stores what the callback reports; await() polls finished, which onFinish sets.
     */
    private static class Result extends FileCallback {
        File file;
        Exception error;
        boolean finished;

        Result(String dirPath, String fileName) {
            super(dirPath, fileName);
        }

        @Override
        public void onSuccess(File data, int id) {
            file = data;
        }

        @Override
        public void onFailure(Call call, Exception e, int id) {
            error = e;
        }

        @Override
        public void onFinish(int id) {
            finished = true;
        }
    }

    /**
     * Starts one download and blocks until its callback has finished.
     */
    private Result download(String path, String fileName) throws InterruptedException {
        return await(start(path, fileName));
    }

    private Result start(String path, String fileName) {
        Result result = new Result(new File(dir, "cache").getPath(), fileName);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        new OkHttpProvider().requestAsync(url, 2073600000, result);
        return result;
    }

    /**
     * Polls every 10 ms for up to 10 s, idling the main looper each round so that work posted to
     * it can run before finished is checked again. A download that never finishes fails the test
     * with "no result".
     */
    private static Result await(Result result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!result.finished && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no result", result.finished);
        return result;
    }

    @Test
    public void writesTheBodyToTheFileAndKeepsNothingOnAnErrorStatus() throws Exception {
        Result ok = download("/a.webp", "a.webp");
        assertNull(ok.error);
        assertEquals(new File(dir, "cache/a.webp"), ok.file);
        assertArrayEquals(BODY, Files.readAllBytes(ok.file.toPath()));
        // The cache directory holds only the finished file, with no partial or temporary one
        // beside it.
        assertArrayEquals(new String[]{"a.webp"}, new File(dir, "cache").list());

        Result missing = download("/b.webp", "b.webp");
        assertNull(missing.file);
        assertNotNull(missing.error);
        // A 404 is expected to report an error and leave no file under the requested name.
        assertFalse(new File(dir, "cache/b.webp").exists());
    }

    /** Two downloads of one name at once (home's images that share a file name) each end whole. */
    @Test
    public void twoDownloadsOfOneNameAtOnceBothSucceed() throws Exception {
        // Two parties: each response stalls after 5 of its 10 bytes until the other has sent its
        // first half, so both downloads of a.webp are writing at the same time.
        both = new CyclicBarrier(2);
        Result first = start("/a.webp", "a.webp");
        Result second = start("/a.webp", "a.webp");
        // Waits for first, then second; both must end without error and hold the full 10 bytes.
        for (Result result : new Result[]{await(first), await(second)}) {
            assertNull(result.error);
            assertArrayEquals(BODY, Files.readAllBytes(result.file.toPath()));
        }
        // The two writers of one name end as a single file, with nothing left over from either.
        assertArrayEquals(new String[]{"a.webp"}, new File(dir, "cache").list());
    }
}
