// Stand-in for the outside cleaning engine's sensor reader.
package com.google.android.gms.cl.manager;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.google.android.gms.cl.CleanAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class SensorManager {

    /**
     * CPU temperature in °C from /sys/class/thermal (a "cpu" zone first, else the first readable
     * one); where none is readable, the battery temperature.
     */
    public static int getCpuTemp() {
        File[] zones = new File("/sys/class/thermal").listFiles();
        Integer any = null;
        if (zones != null) {
            for (File z : zones) {
                Integer t = read(new File(z, "temp"));
                if (t == null) continue;
                String type = String.valueOf(readText(new File(z, "type")));
                if (type.toLowerCase().contains("cpu")) return t;
                if (any == null) any = t;
            }
        }
        if (any != null) return any;
        Intent battery = CleanAgent.getInstance().getContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
    }

    private static Integer read(File f) {
        try {
            int v = Integer.parseInt(readText(f));
            return v > 1000 ? v / 1000 : v;
        } catch (Exception e) {
            return null;
        }
    }

    private static String readText(File f) {
        try (BufferedReader r = new BufferedReader(new FileReader(f))) {
            return r.readLine().trim();
        } catch (Exception e) {
            return null;
        }
    }
}
