package net.milelia;

import com.google.android.gms.cl.manager.SensorManager;

/** The overlay panel's readings: phone score (free RAM %), CPU temperature, storage load %. */
public class ReadingProvider {
    private static final ReadingProvider instance = new ReadingProvider();

    public static ReadingProvider getInstance() {
        return instance;
    }

    public int getScore() {
        return (int) (100 - MemoryUtil.getUsedRam() * 100 / MemoryUtil.getTotalRam());
    }

    public int getTemperature() {
        return SensorManager.getCpuTemp();
    }

    public int getAirQuality() {
        return (int) MemoryUtil.getStoragePercent();
    }
}
