// Stand-in for the ad network SDK's lock-screen ad controller.
package net.milelia;

public class AdController {
    public void setLaunched(boolean launched) {
    }
}
