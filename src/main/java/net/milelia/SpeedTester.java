/*
 * start sets running and starts a worker thread that reads the test file in 8 KB chunks, adding
 * each chunk's size to one TestSpeedResult. stop only clears the flag, which the loop checks
 * before each read. The result is onSuccess when reading ends by itself or at the time limit,
 * onCancel after stop, and onError on an IOException; none of these runs on the caller's thread.
 */
package net.milelia;

import android.content.Context;

import com.valbelix.sty.Iface.TestSpeedCallback;
import com.valbelix.sty.entity.TestSpeedResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Download speed test: reads the test file for up to 10 s, reporting progress each second and the
 * final result through the callback (from the worker thread).
 */
public class SpeedTester {
    static final String SPEED_URL = "https://speed.booster.example/download";
    /**
     * volatile so the worker thread sees a stop made from another thread.
     */
    private volatile boolean running;

    public SpeedTester(Context c) {
    }

    public void start(final TestSpeedCallback callback) {
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                TestSpeedResult result = new TestSpeedResult();
                result.startTime = System.currentTimeMillis();
                long lastReport = result.startTime;
                HttpURLConnection conn = null;
                try {
                    conn = HttpClient.open(SPEED_URL);
                    InputStream in = conn.getInputStream();
                    byte[] buf = new byte[8192];
                    for (int n; running && (n = in.read(buf)) > 0; ) {
                        result.downloadedSize += n;
                        result.curTime = System.currentTimeMillis();
                        // E.g. reads at 400, 900 and 1100 ms after start report once, at 1100; the
                        // next report needs 2100 ms or later.
                        if (result.curTime - lastReport >= 1000) {
                            lastReport = result.curTime;
                            callback.onProgress(result);
                        }
                        // Checked after each chunk, so the test can run one read past 10 s.
                        if (result.curTime - result.startTime >= 10000) {
                            break;
                        }
                    }
                    conn.disconnect();
                    // A stop that comes after the loop but before this check still gives onCancel.
                    if (running) {
                        callback.onSuccess(result);
                    } else {
                        callback.onCancel();
                    }
                } catch (IOException e) {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    callback.onError(e);
                }
                running = false;
            }
        }).start();
    }

    public void stop() {
        running = false;
    }
}
