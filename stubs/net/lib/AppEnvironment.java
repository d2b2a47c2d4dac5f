// Stand-in for the SDKs' environment set-up.
package net.lib;

import android.content.Context;

public class AppEnvironment {
    public static void init(Context c) {
    }
}
