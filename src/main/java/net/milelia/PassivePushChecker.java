/*
 * Checker that reports the passive push type; its check performs no work.
 */
package net.milelia;

import com.cm.clnlib.push.PushConstants;

public class PassivePushChecker extends PushCheckerBase {
    @Override
    public void check() {
    }

    @Override
    public String getType() {
        return PushConstants.PushType.PASSIVE;
    }
}
