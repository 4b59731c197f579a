/*
 * Stands in for the company's back end that the app's Retrofit interfaces (app/remote/api,
 * app/location/ToolsApi) post to: a plain HTTP server on loopback that answers each endpoint in
 * the wrapper RetrofitFactory parses ({"code", "msg", "data"}) from the data files beside it
 * (resources data/<endpoint path>.json, see stubs/server/README.md), keeps what the app posts and
 * serves uploaded files back.
 */
package com.valtaza.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** The system property the app's ServerUrls reads: when set it replaces the base URL. */
    public static final String URL_PROPERTY = "agent.server.url";

    /** The system property the app's WebSocketClientService reads in place of its written address. */
    public static final String SOCKET_PROPERTY = "agent.socket.url";

    private static StubServer shared;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Endpoints endpoints;
    private SocketServer socket;

    private StubServer(int port, Path dataDir) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        endpoints = new Endpoints(dataDir);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        endpoints.setBaseUrl(url());
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, null);
    }

    /** As start(port), with a folder whose data files come before the packaged ones. */
    public static StubServer start(int port, Path dataDir) throws IOException {
        return new StubServer(port, dataDir);
    }

    /**
     * One server for the whole JVM, started on a free port on first call, with its URL set as the
     * agent.server.url property (the app builds its Retrofit client once, so one URL a JVM), and
     * its socket server with its URL set as agent.socket.url.
     */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            System.setProperty(URL_PROPERTY, shared.url());
            try {
                shared.socket = SocketServer.listen();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            System.setProperty(SOCKET_PROPERTY, shared.socket.url());
        }
        return shared;
    }

    /** The base URL, ending with "/": http://127.0.0.1:PORT/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** What was posted to an endpoint (path without leading "/"), oldest first. */
    public List<JsonObject> posted(String path) {
        return endpoints.posted(strip(path));
    }

    /** What the app sent over the socket (shared() only), oldest first. */
    public List<String> received() {
        return socket == null ? List.of() : List.copyOf(socket.received);
    }

    /** Forgets what was posted, uploaded and issued, as after a fresh start. */
    public void reset() {
        endpoints.reset();
        if (socket != null) socket.received.clear();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (StubServer.class) {
            if (shared == this) shared = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = strip(URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8));
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            Endpoints.Reply reply = endpoints.answer(new Endpoints.Call(ex.getRequestMethod(), path,
                    ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
                    ex.getRequestHeaders().getFirst("Authorization"), body));
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private static String strip(String path) {
        while (path.startsWith("/")) path = path.substring(1);
        return path;
    }

    /** java -cp ... com.valtaza.stubserver.StubServer [port] [data folder] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path dir = args.length > 1 ? Path.of(args[1]) : null;
        StubServer server = start(port, dir);
        System.out.println("Stand-in server at " + server.url()
                + "  (run the app with -D" + URL_PROPERTY + "=" + server.url() + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
            server.stop();
        }
    }
}
