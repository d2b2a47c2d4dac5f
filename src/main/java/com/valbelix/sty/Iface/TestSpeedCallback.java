/*
 * Callbacks for a speed test: progress, the final result, an I/O failure or cancellation.
 */
package com.valbelix.sty.Iface;

import java.io.IOException;

/** Progress and result are TestSpeedResult. */
public interface TestSpeedCallback {
    void onProgress(Object progress);

    void onSuccess(Object result);

    void onError(IOException ex);

    void onCancel();
}
