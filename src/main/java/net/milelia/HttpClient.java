/*
 * Opens connections to the app's servers with 10-second timeouts, reads GET bodies as UTF-8 text,
 * and posts requests as JSON in the background. Each call goes through open, which applies the
 * server override. Request is filled through its Builder and serialized with Gson when send writes
 * the body.
 */
package net.milelia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP for the app's servers. The system property "booster.server" (e.g. http://127.0.0.1:8080),
 * when set, replaces the scheme and host of every URL the code names; the path is kept.
 */
public class HttpClient {

    public static HttpURLConnection open(String url) throws IOException {
        String server = System.getProperty("booster.server");
        if (server != null) {
            url = server + new URL(url).getFile();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Both the connect and read timeouts are 10 seconds. A slow server raises an IOException
        // to the caller.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        return conn;
    }

    public static String get(String url) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            // For 4xx and 5xx responses this throws an IOException instead of returning the error
            // body.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // The whole body is buffered in memory and decoded as UTF-8.
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Posts the request as JSON on a worker thread; callback.onSuccess runs on the main thread
     * after a 2xx answer.
     */
    public static void send(Context c, final String url, final Request request, final Callback callback) {
        // Each call starts its own thread, and nothing limits concurrent sends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url);
                    int code;
                    try {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json");
                        OutputStream out = conn.getOutputStream();
                        try {
                            // Gson names the JSON keys after the fields (content, contact and
                            // extra) and leaves out null fields by default.
                            out.write(new Gson().toJson(request).getBytes("UTF-8"));
                        } finally {
                            out.close();
                        }
                        // Reading the response code after closing the stream is what actually
                        // sends the request and waits for the answer.
                        code = conn.getResponseCode();
                    } finally {
                        conn.disconnect();
                    }
                    // Integer division groups the status codes, so 204 gives 2 and triggers the
                    // callback, while 302 gives 3 and does not.
                    if (code / 100 == 2) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess();
                            }
                        });
                    }
                } catch (IOException e) {
                    // Failures are only logged, and the callback isn't told, so callers see
                    // silence rather than an error.
                    Log.w("HttpClient", "send failed: " + url, e);
                }
            }
        }).start();
    }

    public interface Callback {
        void onSuccess();
    }

    public static class Request {
        String content;
        String contact;
        String extra;

        /**
         * build returns the same instance each time, so setting a field after build changes
         * requests that were already built.
         */
        public static class Builder {
            private final Request request = new Request();

            public Builder content(String s) {
                request.content = s;
                return this;
            }

            public Builder contact(String s) {
                request.contact = s;
                return this;
            }

            public Builder extra(String s) {
                request.extra = s;
                return this;
            }

            public Request build() {
                return request;
            }
        }
    }
}
