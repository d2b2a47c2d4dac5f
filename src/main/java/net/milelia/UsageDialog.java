/*
 * A ConfirmDialog showing the usage guide text, with no listeners of its own.
 */
package net.milelia;

import android.content.Context;

import com.fey.power.smart.booster.R;

public class UsageDialog extends ConfirmDialog {

    public UsageDialog(Context context) {
        super(context, context.getString(R.string.dialog_usage_guide_content));
    }
}
