/*
 * Process-wide holder of the application context that re-runs ScanManager's usage and overall
 * state updates on request.
 */
package net.milelia;

import android.content.Context;

import com.valbelix.sty.mgr.ScanManager;

/**
 * Recomputes the scan state once permissions change (usage access counts towards it).
 */
public class ProcessHelper {
    private static ProcessHelper instance;
    private final Context context;

    private ProcessHelper(Context context) {
        this.context = context;
    }

    public static synchronized ProcessHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void refresh() {
        // Runs before updateState(), so the overall state is computed from a current usage state.
        ScanManager.getInstance().updateUsageState(context);
        ScanManager.getInstance().updateState();
    }
}
