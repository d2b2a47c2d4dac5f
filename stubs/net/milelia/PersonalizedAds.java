// Stand-in for the ad network SDK's personalised-ads consent switch.
package net.milelia;

public class PersonalizedAds {
    public static void setEnabled(boolean enabled) {
    }
}
