/*
 * Callback interface with one method, onDismiss, which takes no arguments.
 */
package net.milelia;

public interface TransferListener {
    void onDismiss();
}
