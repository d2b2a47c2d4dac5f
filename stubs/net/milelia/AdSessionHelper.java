// Stand-in for the ad network SDK's session holder.
package net.milelia;

public class AdSessionHelper {
    private static final AdSessionHelper instance = new AdSessionHelper();

    public static AdSessionHelper getInstance() {
        return instance;
    }

    public void release() {
    }
}
