package com.dorsatra.zkdrdxy.zy.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the SDK's own back ends (accounts, real-name, billing, analytics, share) and WeChat's
 * web API, which can't be had here. It is not the real service: one in-process HTTP server on
 * 127.0.0.1 at the port of the system property {@code sdk.server}, answering from its input and the
 * small in-memory state in {@link Users}. Each area registers its endpoints in {@link #start()}.
 * The same endpoints answer over HTTPS at the port of {@code sdk.server.https}, with the key and
 * trust of the {@code javax.net.ssl.*} settings (the build's certificate for IP 127.0.0.1).
 * Loaded outside Robolectric's sandbox (see AppRunner), so it is started once per JVM.
 */
public final class StandInServer {

    /** One request as the handlers see it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;

        Request(String method, String path, Map<String, String> query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** the body read as application/x-www-form-urlencoded */
        public Map<String, String> form() {
            return parse(text());
        }
    }

    /** An endpoint: returns the reply body (HTTP 200), or throws {@link Status} for another code. */
    public interface Handler {
        String handle(Request request) throws Exception;
    }

    /** Ends a request with the given HTTP status and body. */
    public static final class Status extends Exception {
        final int code;

        public Status(int code, String body) {
            super(body);
            this.code = code;
        }
    }

    private static StandInServer instance;

    private final HttpServer server;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    /** every request served, oldest first */
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    private StandInServer(int port, int httpsPort) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        try {
            tls.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        tls.createContext("/", this::serve);
        tls.start();
    }

    /** The server at the port of {@code sdk.server}, started on the first call. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            String base = System.getProperty("sdk.server");
            if (base == null || httpsBase() == null) {
                throw new IllegalStateException("sdk.server or sdk.server.https is not set");
            }
            try {
                instance = new StandInServer(URI.create(base).getPort(), URI.create(httpsBase()).getPort());
                RealNameApi.register(instance);
                AccountApi.register(instance);
                AnalyticsApi.register(instance);
                PayApi.register(instance);
                ShareApi.register(instance);
                LoginFlowsApi.register(instance);
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen at " + base + " or " + httpsBase(), e);
            }
        }
        return instance;
    }

    public static String base() {
        return System.getProperty("sdk.server");
    }

    public static String httpsBase() {
        return System.getProperty("sdk.server.https");
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** the requests served at this path, oldest first */
    public List<Request> requestsTo(String path) {
        List<Request> found = new CopyOnWriteArrayList<>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Request request = new Request(exchange.getRequestMethod(), uri.getPath(),
                parse(uri.getRawQuery()), readAll(exchange.getRequestBody()));
        requests.add(request);
        int status = 200;
        String reply;
        Handler handler = handlers.get(request.path);
        try {
            if (handler == null) {
                throw new Status(404, "no such endpoint: " + request.path);
            }
            reply = handler.handle(request);
        } catch (Status s) {
            status = s.code;
            reply = s.getMessage();
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e);
        }
        byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // not form data
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
