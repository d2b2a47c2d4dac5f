/*
 * Builds the dialog message once, when constructed, from the process and a ProcessCleaner reading.
 * Only the package name is kept for the stop action.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.fey.power.smart.booster.R;
import com.valbelix.sty.entity.ProcessInfoBean;

/**
 * Name, memory and current CPU use of one app's process; Stop opens the app's system page, where
 * it can be force-stopped.
 */
public class ProcessDetailDialog extends ConfirmDialog {

    private final String packageName;

    public ProcessDetailDialog(Context context, ProcessCleaner cleaner, ProcessInfoBean process) {
        // The CPU figure compares against the cleaner's previous sample of the same pids, so a
        // first reading for them shows 0. Memory is divided by 1024 as a float; for example, 51200
        // becomes 50.0.
        super(context, R.style.dialog_full_sceen_style,
                context.getString(R.string.process_detail, process.getAppName(),
                        process.getMemorySize() / 1024F, cleaner.getCpuPercent(process.getPid())),
                context.getString(R.string.label_cancel), context.getString(R.string.label_stop));
        packageName = process.getpName();
    }

    @Override
    protected void onConfirmClicked() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        // Starting an activity from a context that is not an activity requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
