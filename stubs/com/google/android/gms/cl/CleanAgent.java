// Stand-in for the outside cleaning engine's entry point (com.google.android.gms.cl SDK).
package com.google.android.gms.cl;

import android.content.Context;

public class CleanAgent {

    private static final CleanAgent instance = new CleanAgent();
    private Context context;

    public static CleanAgent getInstance() {
        return instance;
    }

    public void init(Context context, Object config) {
        this.context = context.getApplicationContext();
    }

    /** The application context given to init, else the running application's. */
    public Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return context;
    }
}
