/*
 * Holds one rule key and its listener. check() asks a new PopCheckerManager for the matching
 * checker and runs it, or calls onFailed() at once when no checker handles the key.
 */
package net.milelia;

import com.valbelix.sty.pop.checker.BasePopChecker;

/** Checks one popup rule by key and reports through the listener. */
public class PopCheckTask {
    private final BasePopChecker.PopListener listener;
    private final String key;

    public PopCheckTask(BasePopChecker.PopListener listener, String key) {
        this.listener = listener;
        this.key = key;
    }

    public void check() {
        BasePopChecker checker = new PopCheckerManager().getChecker(key, listener);
        if (checker == null) {
            listener.onFailed();
        } else {
            checker.check();
        }
    }
}
