// Stand-in for the app's servers (remote config, feedback, speed-test download), on loopback.
package net.milelia;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves stubs/config.json at /v1/config, records POSTs to /apps/feedback/add and streams 4 MB at
 * /download; stop() ends it. Point the app at it with System property booster.server (see HttpClient).
 */
public class LocalServer {
    public static final List<String> feedback = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    /** Starts a server on a free loopback port and returns the port. */
    public static int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                reply(ex, Files.readAllBytes(new File(System.getProperty("booster.config", "stubs/config.json")).toPath()));
            }
        });
        server.createContext("/apps/feedback/add", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = ex.getRequestBody();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                feedback.add(body.toString("UTF-8"));
                reply(ex, "{}".getBytes("UTF-8"));
            }
        });
        server.createContext("/download", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                reply(ex, new byte[4 << 20]);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public static void stop() {
        server.stop(0);
    }

    private static void reply(HttpExchange ex, byte[] body) throws IOException {
        System.out.println("LocalServer " + ex.getRequestMethod() + " " + ex.getRequestURI() + ": " + body.length + " bytes");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
