package com.valbelix.sty.modules.photomanager;

import android.graphics.Bitmap;

/**
 * 照片处理的类:包括照片模糊值和灰度值的计算
 */
public class PhotoProcessor {
    /**
     * Lazily created singleton. Volatile makes the double-checked creation publish a fully built
     * instance.
     */
    private static volatile PhotoProcessor sInstance = null;

    /**
     * 获得对象的单例
     *
     * @return 返回自身对象
     */
    public static PhotoProcessor getInstance() {
        if (sInstance == null) {
            synchronized (PhotoProcessor.class) {
                if (sInstance == null) {
                    sInstance = new PhotoProcessor();
                }
            }
        }
        return sInstance;
    }

    /**
     * 16 weights passed to the native gray computation: weights[0] = 1/√2 ≈ 0.7071, the rest 1.
     */
    private double[] weights = new double[16];

    private PhotoProcessor() {
        for (int i = 1; i < 16; i++) {
            weights[i] = 1;
        }
        weights[0] = 1.0 / Math.sqrt(2);
    }

    /**
     * @param bitmap 传入的照片
     * @return 获得照片的灰度值
     */
    public int[] computeGrayArray(Bitmap bitmap) {
        // Every call passes the same shared weights array.
        return getBitmapGrayArray(bitmap, weights);
    }

    /**
     * @param bitmap 传入的照片
     * @return 返回计算出来的照片灰度值
     */
    public native int[] getBitmapGrayArray(Bitmap bitmap, double[] weights);


    /**
     * 获得照片的模糊值
     *
     * @param bitmap 传入的照片
     * @param k      参数
     * @param r      参数
     * @return 照片的模糊值
     */
    public native int getBitmapBlurryValue(Bitmap bitmap, int k, int r);

    static {
        // Loaded when the class is first initialised. If the library cannot be found, loadLibrary
        // throws and the native methods are unusable.
        System.loadLibrary("photo");
    }
}
