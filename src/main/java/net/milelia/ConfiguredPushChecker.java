/*
 * Checker for the configured push type. It keeps the AppInfo passed at construction, and its check
 * performs no work.
 */
package net.milelia;

import com.cm.clnlib.push.PushConstants;

public class ConfiguredPushChecker extends PushCheckerBase {
    private AppInfo config;

    public ConfiguredPushChecker(AppInfo config) {
        super();
        this.config = null;
        this.config = config;
    }

    @Override
    public void check() {
    }

    @Override
    public String getType() {
        return PushConstants.PushType.CONFIGURED;
    }
}
