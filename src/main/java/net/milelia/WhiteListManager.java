package net.milelia;

/** Packages the remote config marks as trusted; scans leave them out. */
public class WhiteListManager {

    private static final WhiteListManager instance = new WhiteListManager();

    public static WhiteListManager getInstance() {
        return instance;
    }

    public boolean isWhiteListed(String pkg) {
        return VirusScanEngine.getInstance().isWhiteListed(pkg);
    }
}
