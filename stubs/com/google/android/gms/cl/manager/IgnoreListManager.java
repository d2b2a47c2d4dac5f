// Stand-in for the outside cleaning engine's list of packages never offered for killing.
package com.google.android.gms.cl.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.google.android.gms.cl.CleanAgent;

import java.util.HashSet;
import java.util.Set;

public class IgnoreListManager {

    /** This app, the home screens and the current keyboard. */
    public static Set<String> getIgnore_NoShow_Pkg() {
        Context context = CleanAgent.getInstance().getContext();
        Set<String> set = new HashSet<>();
        set.add(context.getPackageName());
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo r : context.getPackageManager().queryIntentActivities(home, 0)) {
            set.add(r.activityInfo.packageName);
        }
        String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (ime != null) {
            set.add(ime.split("/")[0]);
        }
        return set;
    }
}
