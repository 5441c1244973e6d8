package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the web hosts the app fetches from (stats.league.example, www.league.example,
 * appdata.example, remoteconfig.example, ...), for tests and the start command. HTTPS on
 * ${stub.ip}:443 (certificate from ${stub.keystore}, PKCS12, password changeit) and HTTP on
 * ${stub.ip}:80; the hosts are pointed at stub.ip by -Djdk.net.hosts.file.
 *
 * A request is answered from the file ${stub.data}/HOST/PATH (HOST = Host header without port,
 * PATH = decoded URL path). A query is folded into the file name with '@' and kept raw:
 * /TeamStatsSaison.php?teams=5&type=json -> file TeamStatsSaison.php@teams=5&type=json.
 * - X.gz, when only X exists: the gzip of X (raw gzip bytes, application/x-gzip, no Content-Encoding).
 * - X.md5, when only X exists: lowercase hex md5 of X (text/plain), so it changes exactly when X does.
 * - other bodies are gzipped with Content-Encoding: gzip when the request accepts gzip.
 * - ETag is the quoted md5 of the body; a matching If-None-Match gets 304. Missing files get 404.
 * Tests override a file in memory with put(host, path, bytes) (path as above, e.g.
 * "/XML/appsolute/last"), and drop the overrides with reset(). Requests are logged to
 * ${stub.out}/stub-server.log.
 */
public final class StubServer extends org.junit.runner.notification.RunListener {

    /**
     * Surefire starts the server before the tests run, outside Robolectric's sandbox: the JDK's TLS
     * server can't work with the security provider the sandbox installs.
     */
    @Override
    public void testRunStarted(org.junit.runner.Description description) {
        ensureStarted();
    }

    // The state lives in the system properties, so it is shared by every class loader of the JVM
    // (Robolectric loads this class once per sandbox).
    private static final String KEY = "stubserver.overrides";

    /** Starts both servers once per JVM; they run on daemon threads. */
    public static void ensureStarted() {
        Properties props = System.getProperties();
        synchronized (props) {
            if (props.get(KEY) != null) {
                return;
            }
            try {
                String ip = System.getProperty("stub.ip", "127.0.0.1");
                char[] password = "changeit".toCharArray();
                KeyStore keyStore = KeyStore.getInstance(new File(System.getProperty("stub.keystore")), password);
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, password);
                SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
                ssl.init(kmf.getKeyManagers(), null, null);
                // sets up the JDK's TLS classes now, while the JDK's own providers serve them
                ssl.createSSLEngine();

                HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 0);
                Map<String, byte[]> overrides = new ConcurrentHashMap<>();
                Executor daemons = r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    t.start();
                };
                for (HttpServer server : new HttpServer[] { https, http }) {
                    server.createContext("/", exchange -> handle(exchange, overrides));
                    server.setExecutor(daemons);
                }
                // The dispatcher threads inherit the daemon flag of the thread that starts them.
                Thread starter = new Thread(() -> {
                    https.start();
                    http.start();
                });
                starter.setDaemon(true);
                starter.start();
                starter.join();
                props.put(KEY, overrides);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server not started", e);
            }
        }
    }

    /** Serves bytes for host and path (query folded in as above) instead of the file. */
    public static void put(String host, String path, byte[] body) {
        overrides().put(host + path, body);
    }

    public static void reset() {
        overrides().clear();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, byte[]> overrides() {
        ensureStarted();
        return (Map<String, byte[]>) System.getProperties().get(KEY);
    }

    private static void handle(HttpExchange exchange, Map<String, byte[]> overrides) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        URI uri = exchange.getRequestURI();
        String path = uri.getPath() + (uri.getRawQuery() == null ? "" : "@" + uri.getRawQuery());
        String sourcePath = path.replaceFirst("\\.(gz|md5)$", "");
        byte[] body = read(host, path, overrides);
        byte[] source;
        if (body == null && !sourcePath.equals(path) && (source = read(host, sourcePath, overrides)) != null) {
            body = path.endsWith(".gz") ? gzip(source) : md5(source).getBytes(StandardCharsets.US_ASCII);
        }
        int status = 404;
        if (body != null) {
            // A query ending in "type=json" has no file extension, hence the fallback on "json".
            String type = path.endsWith(".gz") ? "application/x-gzip" : path.endsWith(".md5") ? "text/plain" : URLConnection.guessContentTypeFromName(path);
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : path.contains("json") ? "application/json" : "text/plain");
            String etag = "\"" + md5(body) + "\"";
            exchange.getResponseHeaders().set("ETag", etag);
            String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
            if (!path.endsWith(".gz") && accept != null && accept.contains("gzip")) {
                body = gzip(body);
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            status = etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match")) ? 304 : 200;
        }
        exchange.sendResponseHeaders(status, status == 200 && body.length > 0 ? body.length : -1);
        if (status == 200) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
        String out = System.getProperty("stub.out");
        if (out != null) {
            Files.write(Paths.get(out, "stub-server.log"), (status + " " + exchange.getRequestMethod() + " " + host + path + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
    }

    private static byte[] read(String host, String path, Map<String, byte[]> overrides) throws IOException {
        byte[] body = overrides.get(host + path);
        if (body != null) {
            return body;
        }
        Path data = Paths.get(System.getProperty("stub.data", "stubs/server/data")).toAbsolutePath().normalize();
        Path file = data.resolve(host + path).normalize();
        return file.startsWith(data) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(data);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws IOException {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
