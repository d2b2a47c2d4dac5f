package net.milelia;

import com.valbelix.sty.pop.checker.BasePopChecker;

/** Builds the checker for a popup rule key; null when no checker handles the key. */
public class PopCheckerManager {
    public BasePopChecker getChecker(String key, BasePopChecker.PopListener listener) {
        if (key.equals(BasePopChecker.PopConfigKeys.BATTERY)) {
            return new BatteryChecker(listener);
        } else if (key.equals(BasePopChecker.PopConfigKeys.MEMORY)) {
            return new MemoryChecker(listener);
        } else if (key.equals(BasePopChecker.PopConfigKeys.CPU)) {
            return new CpuChecker(listener);
        }
        return null;
    }
}
