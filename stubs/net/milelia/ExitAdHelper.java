// Stand-in for the ad network SDK's exit interstitial: it has no ad, so none is shown.
package net.milelia;

public class ExitAdHelper {
    public interface ExitCallback {
        void onExit();
    }

    public static boolean shouldShowExitAd() {
        return false;
    }

    public static void showExitDialog(ExitCallback callback) {
        callback.onExit();
    }

    public static void release() {
    }
}
