package testsupport;

import com.linklib.utils.HostUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A local HTTP server for tests: answers each path with the text the test gave it and records the
 * request bodies; while it runs, HostUtil's VOD host points at it.
 */
public final class LocalHttp implements AutoCloseable {
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public final Map<String, List<String>> requests = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalHttp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(body);
            String answer = answers.get(path);
            byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        HostUtil.Ins().vodHost = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        HostUtil.Ins().vodHost = "";
        server.stop(0);
    }
}
