/* Stands in for the app's missing native libphoto.so (PhotoProcessor): DCT grey hash and blur value of a Bitmap. */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

/* Grey copy of the bitmap, box-averaged down to n x n (luma 299/587/114). */
static double *grey(JNIEnv *env, jobject bitmap, int n) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    int w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    int h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    jintArray arr = (*env)->NewIntArray(env, w * h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"),
                           arr, 0, w, 0, 0, w, h);
    jint *px = (*env)->GetIntArrayElements(env, arr, NULL);
    double *g = malloc(sizeof(double) * n * n);
    for (int y = 0; y < n; y++) {
        int y0 = y * h / n, y1 = (y + 1) * h / n;
        if (y1 <= y0) y1 = y0 + 1;
        for (int x = 0; x < n; x++) {
            int x0 = x * w / n, x1 = (x + 1) * w / n;
            if (x1 <= x0) x1 = x0 + 1;
            double sum = 0;
            for (int sy = y0; sy < y1; sy++) {
                for (int sx = x0; sx < x1; sx++) {
                    int c = px[sy * w + sx];
                    sum += (((c >> 16) & 0xFF) * 299 + ((c >> 8) & 0xFF) * 587 + (c & 0xFF) * 114) / 1000.0;
                }
            }
            g[y * n + x] = sum / ((y1 - y0) * (x1 - x0));
        }
    }
    (*env)->ReleaseIntArrayElements(env, arr, px, JNI_ABORT);
    (*env)->DeleteLocalRef(env, arr);
    return g;
}

/*
 * Perceptual hash: N x N grey copy (N = weights.length), 2-D DCT with weights[u] as the
 * normalisation of frequency u, then 64 bits (0/1) for the 8 x 8 lowest frequencies: 1 where the
 * coefficient is above their mean (DC term left out of the mean). Compared by Hamming distance.
 */
JNIEXPORT jintArray JNICALL
Java_com_valbelix_sty_modules_photomanager_PhotoProcessor_getBitmapGrayArray(JNIEnv *env, jobject thiz,
                                                                              jobject bitmap, jdoubleArray weights) {
    int n = (*env)->GetArrayLength(env, weights);
    jdouble *c = (*env)->GetDoubleArrayElements(env, weights, NULL);
    double *g = grey(env, bitmap, n);
    double dct[64], mean = 0;
    for (int u = 0; u < 8; u++) {
        for (int v = 0; v < 8; v++) {
            double sum = 0;
            for (int y = 0; y < n; y++) {
                for (int x = 0; x < n; x++) {
                    sum += g[y * n + x] * cos((2 * x + 1) * u * M_PI / (2 * n)) * cos((2 * y + 1) * v * M_PI / (2 * n));
                }
            }
            dct[v * 8 + u] = sum * c[u] * c[v] * 2 / n;
            if (u || v) mean += dct[v * 8 + u] / 63;
        }
    }
    free(g);
    (*env)->ReleaseDoubleArrayElements(env, weights, c, JNI_ABORT);
    jint bits[64];
    for (int i = 0; i < 64; i++) {
        bits[i] = dct[i] > mean;
    }
    jintArray out = (*env)->NewIntArray(env, 64);
    (*env)->SetIntArrayRegion(env, out, 0, 64, bits);
    return out;
}

/*
 * Sharpness: variance of the Laplacian (neighbours k pixels away) over an r x r grey copy.
 * Blurry photos give low values (below about 100 for k = 1, r = 64).
 */
JNIEXPORT jint JNICALL
Java_com_valbelix_sty_modules_photomanager_PhotoProcessor_getBitmapBlurryValue(JNIEnv *env, jobject thiz,
                                                                                jobject bitmap, jint k, jint r) {
    double *g = grey(env, bitmap, r);
    double sum = 0, sumSq = 0;
    int count = 0;
    for (int y = k; y < r - k; y++) {
        for (int x = k; x < r - k; x++) {
            int i = y * r + x;
            double l = g[i - k] + g[i + k] + g[i - k * r] + g[i + k * r] - 4 * g[i];
            sum += l;
            sumSq += l * l;
            count++;
        }
    }
    free(g);
    if (count == 0) return 0;
    double mean = sum / count;
    return (jint) (sumSq / count - mean * mean);
}
