// Stand-in for the app's backend server, which can't be had.
package com.aldetor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** HTTP server for api/common, api/retailer, api/emp endpoints and files/; data in an H2 in-memory database. */
public final class StubServer {
    static final Logger LOG = Logger.getLogger("aldetor.stub");
    static final String API_KEY = "aldetor-app";
    private static final Map<String, Endpoint> ROUTES = new ConcurrentHashMap<>();
    private static Path uploads;

    static {
        // the server's log (stands in for the SMS gateway): one line per message, appended to a file
        final Path logFile = Paths.get(System.getProperty("stub.log",
                System.getProperty("java.io.tmpdir") + "/aldetor-stub.log"));
        LOG.addHandler(new Handler() {
            @Override
            public synchronized void publish(LogRecord r) {
                try {
                    Files.write(logFile, (r.getMessage() + "\n").getBytes(StandardCharsets.UTF_8),
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                } catch (IOException ignored) {
                }
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
    }

    private final HttpServer server;
    private final ExecutorService pool;

    private StubServer(HttpServer server, ExecutorService pool) {
        this.server = server;
        this.pool = pool;
    }

    static Path dir() {
        return Paths.get(System.getProperty("stub.dir", "stubs/server"));
    }

    static synchronized Path uploads() {
        if (uploads == null) {
            try {
                uploads = Files.createTempDirectory("aldetor-uploads");
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return uploads;
    }

    static void route(String api, String name, Endpoint e) {
        ROUTES.put(api + "/" + name, e);
    }

    /** Starts on the port (0 = a free one) with a new database loaded from schema.sql and seed.sql. */
    public static StubServer start(int port) throws Exception {
        Db.open(dir().resolve("schema.sql").toAbsolutePath().toString(),
                dir().resolve("seed.sql").toAbsolutePath().toString());
        Shop.register();
        Partners.register();
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", StubServer::handle);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(pool);
        s.start();
        return new StubServer(s, pool);
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        Db.close();
    }

    public static void main(String[] a) throws Exception {
        StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8089);
        System.out.println("Stub server on " + s.baseUrl());
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            String body;
            String[] parts = path.split("/");
            // "", "api", api, name (a trailing "/" is dropped by split)
            Endpoint e = parts.length == 4 && parts[1].equals("api") ? ROUTES.get(parts[2] + "/" + parts[3]) : null;
            if (e == null) {
                send(ex, 404, "application/json", Json.status("0", "Unknown endpoint").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
                    ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Host"));
            if (!API_KEY.equals(r.p("api_key"))) {
                body = Json.status("0", "Invalid API key");
            } else {
                try {
                    body = e.handle(r);
                } catch (Exception err) {
                    LOG.warning("Error in " + path + ": " + err);
                    body = Json.status("0", "Server error: " + err.getMessage());
                }
            }
            LOG.fine(path + " " + r.fields() + " -> " + body);
            send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void serveFile(HttpExchange ex, String rel) throws IOException {
        Path base = rel.startsWith("uploads/") ? uploads() : dir().resolve("files").toAbsolutePath().normalize();
        Path f = base.resolve(rel.startsWith("uploads/") ? rel.substring("uploads/".length()) : rel).normalize();
        if (!f.startsWith(base) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = f.getFileName().toString().toLowerCase();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
