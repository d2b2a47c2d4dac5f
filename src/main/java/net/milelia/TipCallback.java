package net.milelia;

/**
 * A tip whose text is read when it is shown; passed to NotifyManager.showTip as the scene.
 */
public interface TipCallback {
    String getTipText();

    int getTipId();

    void onShown();

    boolean shouldShow();

    int getFlags();
}
