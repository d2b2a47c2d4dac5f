package net.lib;

import android.content.Context;

/**
 * The product id the SDKs are registered under, set once at start-up.
 */
public class AppConfig {
    public static String productId;

    public static void init(Context c, String appKey, String packageName) {
        productId = appKey;
    }
}
