/*
 * Keeps one shared record of a battery-cleaning run: the entries handed in through setBatteries
 * and two flags, active and done, which BatteryCleanWindow reads and writes. Every field is
 * static, so all accessors see the same values whichever instance is used.
 */
package net.milelia;

import com.valbelix.sty.entity.BatteryBean;

import java.util.ArrayList;
import java.util.List;

public class BatteryCleanState {
    private static Object lock = new Object();
    public static boolean done;
    public static boolean active;
    public static ArrayList<BatteryBean> batteries;
    /**
     * Created eagerly, so the null check in getInstance only passes if this field is later
     * cleared.
     */
    private static BatteryCleanState instance = new BatteryCleanState();
    private BatteryCleanState() {
    }

    public static BatteryCleanState getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new BatteryCleanState();
                }
            }
        }
        return instance;
    }
    public void setBatteries(List<BatteryBean> list) {
        // Each call replaces the list with a fresh copy. A null argument leaves an empty list, and
        // getSelectedBatteries reports that as null.
        batteries = new ArrayList<BatteryBean>();

        if (list != null) {
            for (BatteryBean batteryBean : list) {
                batteries.add(batteryBean);
            }
        }
    }
    public  void setActive(boolean active){
        this.active = active;
    }
    public  boolean isActive(){
        return active;
    }

    public  boolean isDone(){
        return done;
    }


    public ArrayList<BatteryBean> getSelectedBatteries() {
        return (batteries != null && batteries.size() > 0) ? batteries : null;
    }

    public void setDone(boolean done) {
        this.done=done;
    }
}
