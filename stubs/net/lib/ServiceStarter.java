// Stand-in for the SDKs' background service starter.
package net.lib;

import android.content.Context;

public class ServiceStarter {
    public static void start(Context c) {
    }
}
