// Stand-in for the app's content servers, which are outside this project. stubs/hosts points their
// *.example names at 127.0.0.1, where this server listens on the ports the code's URLs name:
// - port 80, the catalogue and file hosts (data.mediaapp.example, file-cn.mediaapp.example,
//   data.media.example): a GET answers with the file stubs/server/data/<Host>/<path>, the query
//   (?v=, ?time=) aside, or 404;
// - port 31120, the scheduler (ngs.media.example/scheduler): answers with the lines of
//   data/ngs.media.example/scheduler.txt, each as a 4-byte big-endian length and the string;
// - port 31121, the statistics server (stat.analytics.example/stat): counts the requests.
// Tests and the start call start(); paths are relative to the project directory. A port already
// taken (a second copy of this class in another Robolectric sandbox, or another run) is left to
// the server holding it, which serves the same data.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ContentServer {
    public static final File DATA = new File("stubs/server/data");

    private static final AtomicInteger statRequests = new AtomicInteger();
    private static boolean started;

    private ContentServer() {
    }

    public static synchronized void start() throws IOException {
        if (started) {
            return;
        }
        listen(80, ContentServer::serveFile);
        listen(31120, ContentServer::serveScheduler);
        listen(31121, ContentServer::countStat);
        started = true;
    }

    public static int statRequests() {
        return statRequests.get();
    }

    private static void listen(int port, HttpHandler handler) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        File file = new File(new File(DATA, host), exchange.getRequestURI().getPath());
        if (!file.isFile()) {
            reply(exchange, 404, new byte[0]);
            return;
        }
        reply(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static void serveScheduler(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (String line : Files.readAllLines(new File(DATA, "ngs.media.example/scheduler.txt").toPath())) {
            if (!line.trim().isEmpty()) {
                byte[] entry = line.trim().getBytes(StandardCharsets.UTF_8);
                out.writeInt(entry.length);
                out.write(entry);
            }
        }
        reply(exchange, 200, bytes.toByteArray());
    }

    private static void countStat(HttpExchange exchange) throws IOException {
        statRequests.incrementAndGet();
        reply(exchange, 200, new byte[0]);
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
