// Stand-in for the ad network SDK's loaded ad; the stand-in loader never makes one.
package net.milelia;

public class AdItem {
}
