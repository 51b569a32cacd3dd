/*
 * Stand-in for the SDK maker's online services (the "ols" cloud: module keys, licence check,
 * traffic, position, truck info, ETA, search, transit ...). The SDK reaches it through the setting
 * ols_svr_domain (CldDalKConfig.KEY_SVR_DOMAIN), which points every module at this one address.
 * A small HTTP/1.1 reader of its own on the loopback address only (the JDK's HttpServer refuses the
 * holiday request's raw JSON query), a router, and the in-memory OlsStore loaded from
 * stubs/server/ols-seed.json.
 *
 * Start:  java -cp <classes>:<gson.jar> com.project.vpr.stub.ols.OlsServer [port [seed.json]]
 *         (port also from -Dols.server.port, seed from -Dols.server.seed; defaults 8090 and
 *         stubs/server/ols-seed.json under the working directory). In a test:
 *         new OlsServer(new OlsStore(), 0).start(), getBaseUrl() into ols_svr_domain, stop().
 */
package com.project.vpr.stub.ols;

import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPInputStream;

/** The replacement server: routes each request by path (and by an action parameter) to its endpoint. */
public final class OlsServer {

    public static final String PORT_PROPERTY = "ols.server.port";
    public static final int DEFAULT_PORT = 8090;
    private static final int MAX_HEAD = 64 * 1024;

    private final OlsStore store;
    private final int requestedPort;
    private final OlsSign sign = new OlsSign();
    private final Map<String, OlsEndpoint> routes = new HashMap<>();
    /** path -> {actionParam, action, endpoint} for the kfriend-style "/?action=" routes. */
    private final Map<String, List<Object[]>> actionRoutes = new HashMap<>();
    private ServerSocket socket;
    private ExecutorService workers;

    /** Port from the property ols.server.port, or 8090. */
    public OlsServer(OlsStore store) {
        this(store, Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT));
    }

    /** The given port (0 picks a free one). */
    public OlsServer(OlsStore store, int port) {
        this.store = store;
        this.requestedPort = port;
        registerParts();
    }

    /** Every part of the server, in one place. Each part reads the store per request. */
    private void registerParts() {
        // keys, licence, pub, holiday; traffic and people; truck
        TrafficEndpoints.register(this, store);
        FellowEndpoints.register(this, store);
        TruckEndpoints.register(this, store);
        LoginEndpoints.register(this, store);
        CollectionEndpoints.register(this, store);
        KeyEndpoints.register(this, store);
        PubEndpoints.register(this, store);

        // search and geocoding, transit
        SearchEndpoints.register(this, store);
        BusEndpoints.register(this, store);
    }

    /** Routes a path (no leading slash, e.g. "get_code.php", "cgi/api/x.ums"; "" is the root). */
    public synchronized void route(String path, OlsEndpoint e) {
        routes.put(OlsRequest.normalise(path), e);
    }

    /** Routes a path when the request's parameter actionParam equals action (e.g. "/?action=..."). */
    public synchronized void route(String path, String actionParam, String action, OlsEndpoint e) {
        String p = OlsRequest.normalise(path);
        List<Object[]> l = actionRoutes.get(p);
        if (l == null) {
            l = new ArrayList<>();
            actionRoutes.put(p, l);
        }
        l.add(new Object[] {actionParam, action, e});
    }

    /** The key registry of this run. */
    public OlsSign sign() {
        return sign;
    }

    public OlsStore store() {
        return store;
    }

    /** Loads the seed afresh, forgets issued keys, and listens on the loopback address. */
    public synchronized OlsServer start() throws IOException {
        if (socket != null) {
            return this;
        }
        store.load();
        JsonObject keys = store.section("keys", JsonObject.class);
        sign.reset(keys != null && keys.has("bytes") ? keys.get("bytes").getAsInt() : 8);
        final ServerSocket s = new ServerSocket();
        s.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 50);
        final ExecutorService w = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ols-worker");
                t.setDaemon(true);
                return t;
            }
        });
        socket = s;
        workers = w;
        Thread accept = new Thread("ols-accept") {
            @Override
            public void run() {
                while (!s.isClosed()) {
                    try {
                        final Socket c = s.accept();
                        w.execute(new Runnable() {
                            @Override
                            public void run() {
                                serve(c);
                            }
                        });
                    } catch (IOException | RuntimeException e) {
                        if (s.isClosed()) {
                            return;
                        }
                    }
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public synchronized void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
            workers.shutdownNow();
            socket = null;
            workers = null;
        }
    }

    /** The port listened on (the chosen one when started with 0). */
    public synchronized int getPort() {
        return socket != null ? socket.getLocalPort() : requestedPort;
    }

    /** "http://<loopback>:<port>/": what ols_svr_domain is set to. */
    public String getBaseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort() + "/";
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
        OlsStore store = args.length > 1 ? new OlsStore(Paths.get(args[1])) : new OlsStore();
        final OlsServer server = new OlsServer(store, port).start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        System.out.println("ols stand-in listening on " + server.getBaseUrl() + " (seed " + store.getSeed() + ")");
        Thread.currentThread().join(); // the server's threads are daemons; this keeps it up until stopped
    }

    // ------------------------------------------------------------------ one connection

    private void serve(Socket c) {
        try {
            c.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            String[] parts = line.split(" ");
            if (parts.length < 2) {
                send(out, OlsReply.errcode(400, "bad request line"), 400);
                return;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                }
            }
            byte[] body = readBody(in, headers);
            if ("gzip".equalsIgnoreCase(headers.get("content-encoding")) && body.length > 0) {
                body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
            }
            String target = parts[1];
            int scheme = target.indexOf("://");
            if (scheme > 0) {
                int slash = target.indexOf('/', scheme + 3);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            OlsRequest r = new OlsRequest(parts[0], target, headers, body);
            OlsReply reply;
            OlsEndpoint e = find(r);
            if (e == null) {
                reply = OlsReply.notFound();
            } else {
                try {
                    reply = e.call(r);
                } catch (Exception ex) {
                    reply = OlsReply.errcode(500, "server error: " + ex);
                }
            }
            send(out, reply, reply.status);
        } catch (IOException | RuntimeException ignored) {
            // the client went away; nothing to answer
        } finally {
            try {
                c.close();
            } catch (IOException ignored) {
                // closed
            }
        }
    }

    private synchronized OlsEndpoint find(OlsRequest r) {
        List<Object[]> l = actionRoutes.get(r.path);
        if (l != null) {
            for (Object[] a : l) {
                if (a[1].equals(r.param((String) a[0]))) {
                    return (OlsEndpoint) a[2];
                }
            }
        }
        return routes.get(r.path);
    }

    private static void send(OutputStream out, OlsReply reply, int status) throws IOException {
        byte[] body = reply.body();
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + reply.contentType + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** One CRLF- (or LF-) ended line as UTF-8, null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int ch; ; ) {
            ch = in.read();
            if (ch < 0) {
                return b.size() == 0 ? null : b.toString("UTF-8");
            }
            if (ch == '\n') {
                String s = b.toString("UTF-8");
                return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
            }
            if (b.size() > MAX_HEAD) {
                throw new SocketException("header line too long");
            }
            b.write(ch);
        }
    }

    /** A Content-Length or chunked body; none otherwise. */
    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (String size; (size = readLine(in)) != null; ) {
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    while (true) {
                        String trailer = readLine(in);
                        if (trailer == null || trailer.isEmpty()) {
                            break;
                        }
                    }
                    break;
                }
                b.write(readExactly(in, n));
                readLine(in);
            }
            return b.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : readExactly(in, Integer.parseInt(length.trim()));
    }

    private static byte[] readExactly(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int off = 0; off < n; ) {
            int got = in.read(b, off, n - off);
            if (got < 0) {
                throw new SocketException("body cut short");
            }
            off += got;
        }
        return b;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }
}
