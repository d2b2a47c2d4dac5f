package net.milelia;

/** Whether the background virus engine (real-time protection) is running. */
public class ScanService {

    private static final ScanService instance = new ScanService();
    private boolean running;

    public static ScanService getInstance() {
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
