// Stand-in for the app's content servers, which are outside this project. stubs/hosts points their
// *.example names at 127.0.0.1, where this server listens on the ports the code's URLs name:
// - port 80, the catalogue and file hosts (data.mediaapp.example, file-cn.mediaapp.example,
//   data.media.example, the weather host weather.mediaapp.example): a GET answers with the file stubs/server/data/<Host>/<path>, the query
//   (?v=, ?time=) aside, or 404;
// - port 31120, the scheduler (ngs.media.example/scheduler): answers with the lines of
//   data/ngs.media.example/scheduler.txt (or of the file that a test names in schedulerFile before
//   the app starts), each as a 4-byte big-endian length and the string;
// - port 31121, the statistics server (stat.analytics.example/stat): counts the requests;
// - port 80 also takes Qiniu's uploads (upload.qiniup.com: a multipart form of token, key and file,
//   or for a large file its chunks, mkblk and bput, that mkfile joins under the key): a file under a
//   token that port 31124 gave is stored as target/stubserver/uploads/<key>, which the upload base
//   data.media-cdn.example serves back;
// - port 31124, HTTPS with the certificate stubs/server/tls.p12 (the test JVM trusts it through
//   javax.net.ssl.trustStore), the packet server (ngs.service.example/t): a PacketCodec request,
//   taken as ProtobufJni's shadow leaves it, gets its ack: an upload token with a new vid, or a short
//   URL suffix for a player URL whose video=<key> is stored (else result 3, URL_INVALID);
// - port 443, HTTPS with the same certificate, S3 (s3.amazonaws.com, path-style): a PutObject
//   PUT /<bucket>/<key> is stored as target/stubserver/uploads/<key> and answered with its MD5 as
//   the ETag that the SDK checks; the HEAD /<bucket> that the SDK first sends to
//   s3-us-west-1.amazonaws.com to learn the bucket's region is answered us-east-1.
// Tests and the start call start(); paths are relative to the project directory. A port already
// taken (a second copy of this class in another Robolectric sandbox, or another run) is left to
// the server holding it, which serves the same data.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.vallaria.protocol.IntStringMessageTwo;
import com.vallaria.protocol.PacketCodec;
import com.vallaria.protocol.Protocol;
import com.vallaria.protocol.ZenlabexGetQiniuUploadTokenAck;
import com.vallaria.protocol.ZenlabexGetQiniuUploadTokenReq;
import com.vallaria.protocol.ZenlabexGetShortURLReq;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ContentServer {
    public static final File DATA = new File("stubs/server/data");
    public static final File UPLOADS = new File("target/stubserver/uploads");

    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private static final Map<String, byte[]> blocks = new ConcurrentHashMap<>();
    private static final AtomicLong lastVid = new AtomicLong(System.currentTimeMillis());

    public static volatile String schedulerFile = "ngs.media.example/scheduler.txt";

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
        listen(31124, ContentServer::servePackets, tls());
        listen(443, ContentServer::storeS3Object, tls());
        started = true;
    }

    public static int statRequests() {
        return statRequests.get();
    }

    private static void listen(int port, HttpHandler handler) throws IOException {
        listen(port, handler, null);
    }

    private static void listen(int port, HttpHandler handler, SSLContext tls) throws IOException {
        HttpServer server;
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        try {
            server = tls == null ? HttpServer.create(address, 0) : HttpsServer.create(address, 0);
        } catch (BindException e) {
            return;
        }
        if (tls != null) {
            ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(tls));
        }
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static SSLContext tls() throws IOException {
        char[] password = "stubserver".toCharArray();
        try (FileInputStream in = new FileInputStream("stubs/server/tls.p12")) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void serveFile(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            storeUpload(exchange);
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        File root = "data.media-cdn.example".equals(host) ? UPLOADS : new File(DATA, host);
        File file = new File(root, exchange.getRequestURI().getPath());
        if (!file.isFile()) {
            reply(exchange, 404, new byte[0]);
            return;
        }
        reply(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    /** Qiniu's uploads: a form, or a large file's blocks (mkblk, then bput) that mkfile joins. */
    private static void storeUpload(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String token = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replaceFirst("^UpToken ", "");
        String key = null;
        byte[] data = null;
        String answer = null;
        if (path.startsWith("/mkblk/") || path.startsWith("/bput/")) {
            ByteArrayOutputStream block = new ByteArrayOutputStream();
            block.write(path.startsWith("/bput/") ? blocks.getOrDefault(path.split("/")[2], new byte[0]) : new byte[0]);
            block.write(body);
            CRC32 crc = new CRC32();
            crc.update(body);
            String ctx = "block" + lastVid.incrementAndGet();
            blocks.put(ctx, block.toByteArray());
            answer = "{\"ctx\":\"" + ctx + "\",\"crc32\":" + crc.getValue() + ",\"offset\":" + block.size() + "}";
        } else if (path.startsWith("/mkfile/")) {
            Matcher encodedKey = Pattern.compile("/key/([^/]+)").matcher(path);
            key = encodedKey.find() ? new String(Base64.getUrlDecoder().decode(encodedKey.group(1)), StandardCharsets.UTF_8) : null;
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                file.write(blocks.getOrDefault(ctx, new byte[0]));
            }
            data = file.toByteArray();
        } else {
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Pattern name = Pattern.compile("name=\"([^\"]*)\"");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + type.replaceFirst(".*boundary=", "")))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher field = name.matcher(part);
                if (head < 0 || !field.find() || field.start() > head) {
                    continue;
                }
                byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (field.group(1).equals("token")) {
                    token = new String(value, StandardCharsets.UTF_8);
                } else if (field.group(1).equals("key")) {
                    key = new String(value, StandardCharsets.UTF_8);
                } else if (field.group(1).equals("file")) {
                    data = value;
                }
            }
        }
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.getResponseHeaders().add("X-Reqid", "stand-in-" + System.nanoTime());
        // A form upload without a key is refused here; Qiniu would name the file by its hash.
        if (!tokens.contains(token) || answer == null && (key == null || data == null)) {
            reply(exchange, 401, "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (answer == null) {
            File file = new File(UPLOADS, key);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), data);
            answer = "{\"key\":\"" + key + "\"}";
        }
        reply(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    /** S3's PutObject, path-style: /<bucket>/<key>, the object as the body; or a bucket's HEAD. */
    private static void storeS3Object(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int slash = path.indexOf('/', 1);
        // Any HEAD gets 200 and the region, even for a missing object, where S3 answers 404.
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().add("x-amz-bucket-region", "us-east-1");
            reply(exchange, 200, new byte[0]);
            return;
        }
        if (!"PUT".equals(exchange.getRequestMethod()) || slash < 0) {
            reply(exchange, 405, new byte[0]);
            return;
        }
        // No request signature is checked, unlike S3.
        byte[] body = exchange.getRequestBody().readAllBytes();
        // The bucket is dropped, so one key in two buckets shares a file; S3 keeps buckets apart.
        File file = new File(UPLOADS, path.substring(slash + 1));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
        try {
            exchange.getResponseHeaders().add("ETag", String.format("\"%032x\"",
                    new BigInteger(1, MessageDigest.getInstance("MD5").digest(body))));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        reply(exchange, 200, new byte[0]);
    }

    private static void servePackets(HttpExchange exchange) throws IOException {
        Protocol ack;
        try {
            Protocol request = PacketCodec.decode(exchange.getRequestBody().readAllBytes());
            if (request instanceof ZenlabexGetQiniuUploadTokenReq) {
                String policy = "{\"scope\":\"stand-in\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
                String token = "stand-in:" + tokens.size() + ":"
                        + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
                tokens.add(token);
                ack = new ZenlabexGetQiniuUploadTokenAck().setIntValue(0).setLongValue(lastVid.incrementAndGet())
                        .setStringValue(token);
            } else if (request instanceof ZenlabexGetShortURLReq) {
                Matcher video = Pattern.compile("video=([^&]*)").matcher(((ZenlabexGetShortURLReq) request).getUrl());
                boolean stored = video.find() && new File(UPLOADS, video.group(1)).isFile();
                ack = stored ? new IntStringMessageTwo().setIntValue(0).setStringValue(Long.toString(lastVid.incrementAndGet(), 36))
                        : new IntStringMessageTwo().setIntValue(3);
            } else {
                reply(exchange, 404, new byte[0]);
                return;
            }
            ack.setMsgId(request.getMsgId()).setUid(request.getUid());
            reply(exchange, 200, PacketCodec.encode(ack));
        } catch (Exception e) {
            reply(exchange, 400, new byte[0]);
        }
    }

    private static void serveScheduler(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (String line : Files.readAllLines(new File(DATA, schedulerFile).toPath())) {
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
