package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plain stand-in for the game backend on 127.0.0.1 (not a rebuild of it). A POST to
 * /Name.ashx answers folder/Name.json as it is; a GET /file answers folder/file; anything
 * missing is a 404. It keeps the last body and the number of requests of each path.
 */
public class BackendServer {
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File folder;
    private final Map<String, String> lastBodies = new ConcurrentHashMap<>();
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    private BackendServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.setExecutor(executor);
    }

    public static BackendServer start(int port, File folder) throws IOException {
        BackendServer backend = new BackendServer(port, folder);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Last body POSTed to path (e.g. "/ExitGame.ashx"), or null when none came. */
    public String lastBody(String path) {
        return lastBodies.get(path);
    }

    /** Number of requests of any method to path. */
    public int count(String path) {
        Integer count = counts.get(path);
        return count == null ? 0 : count;
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            System.out.println("BackendServer " + method + " " + path + " " + body);
            counts.merge(path, 1, Integer::sum);

            File file = null;
            String contentType = null;
            String name = path.substring(path.lastIndexOf('/') + 1);
            if ("POST".equals(method) && name.endsWith(".ashx")) {
                lastBodies.put(path, body);
                file = new File(folder, name.substring(0, name.length() - ".ashx".length()) + ".json");
                contentType = "application/json; charset=utf-8";
            } else if ("GET".equals(method) && !path.contains("..")) {
                file = new File(folder, path.substring(1));
                contentType = name.endsWith(".json") ? "application/json; charset=utf-8"
                        : URLConnection.guessContentTypeFromName(name);
            }
            if (file == null || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type",
                    contentType != null ? contentType : "application/octet-stream");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
