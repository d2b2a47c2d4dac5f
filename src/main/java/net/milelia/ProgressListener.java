/*
 * Callback that receives each progress value, as ProgressAnimator's whole-number steps.
 */
package net.milelia;

public interface ProgressListener {
    void onProgressChanged(float progress);
}
