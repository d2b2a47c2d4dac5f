/*
 * Finds junk on a worker thread and deletes the ticked groups on request. startScan resets five
 * JunkHeadInfo heads and their file lists, adds the app's cache dirs, then walks shared storage.
 * During the walk it posts each junk path to the callback, and at the end it marks every head over
 * on the main thread. Each scan owns a token; a newer scan or cancelScan replaces it, after which
 * the old scan's adds and final post do nothing.
 */
package net.milelia;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.valbelix.sty.Iface.CleanScanCallBack;
import com.valbelix.sty.entity.JunkHeadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Junk scanner and cleaner for shared storage. Groups, in order: caches, temp files, logs,
 * obsolete APKs (already installed at the same or a newer version), empty folders.
 */
public class BoostChecker {

    /**
     * One head and one file list per group, kept parallel by index 0–4 in the class's group order.
     */
    private static final int GROUPS = 5;
    private static BoostChecker instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<JunkHeadInfo> junkList = new ArrayList<>();
    private final List<List<File>> junkFiles = new ArrayList<>();
    /**
     * Null when no scan runs; volatile since the worker reads it while the main thread may clear
     * or replace it.
     */
    private volatile Object scanToken;
    private boolean scanFinished;
    private long timestamp;

    public static synchronized BoostChecker getInstance() {
        if (instance == null) {
            instance = new BoostChecker();
        }
        return instance;
    }

    public List<JunkHeadInfo> getJunkList() {
        return junkList;
    }

    public boolean isScanning() {
        return scanToken != null;
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    /** Time of the last clean, 0 when none ran. */
    public long getTimestamp() {
        return timestamp;
    }

    /** Junk builds up again two minutes after a clean. */
    public boolean canClean() {
        // With no clean yet, timestamp 0 makes the difference huge, so cleaning is allowed.
        return System.currentTimeMillis() - timestamp > 120 * 1000L;
    }

    public void cancelScan() {
        // The worker stops adding at its next token check, and its final post finds a mismatch, so
        // onAllFinish never fires for this scan.
        scanToken = null;
    }

    public void startScan(Context context, final CleanScanCallBack callBack) {
        final Context app = context.getApplicationContext();
        final Object token = new Object();
        // Token and lists change under the same lock that add() takes, so a stale scan's add
        // either lands before the reset or is refused.
        synchronized (this) {
            scanToken = token;
            scanFinished = false;
            junkList.clear();
            junkFiles.clear();
            for (int i = 0; i < GROUPS; i++) {
                junkList.add(new JunkHeadInfo());
                junkFiles.add(new ArrayList<File>());
            }
        }
        callBack.onScanStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                addCache(app.getCacheDir(), token);
                addCache(app.getExternalCacheDir(), token);
                walk(app, Environment.getExternalStorageDirectory(), token, callBack);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled or superseded scan stops here, leaving the newer scan's
                        // state alone.
                        if (scanToken != token) return;
                        for (JunkHeadInfo head : junkList) {
                            head.setIsOver(true);
                        }
                        scanToken = null;
                        scanFinished = true;
                        callBack.onRefresh();
                        callBack.onAllFinish();
                    }
                });
            }
        }).start();
    }

    /** Deletes the files of every ticked group (empty folders too, though they hold no bytes). */
    public void cleanJunk() {
        for (int i = 0; i < junkList.size(); i++) {
            JunkHeadInfo head = junkList.get(i);
            // add ticks each group that gets an entry; a group is skipped if it got none or was
            // unticked through getJunkList.
            if (!head.isChecked()) continue;
            for (File f : junkFiles.get(i)) {
                delete(f);
            }
            junkFiles.get(i).clear();
            head.setTotal(0);
            head.setmChoosedSize(0);
        }
        // Stamped even when nothing was ticked, which restarts the two-minute wait in canClean.
        timestamp = System.currentTimeMillis();
    }

    private void delete(File f) {
        // listFiles is null for a file, so folders are emptied depth-first before their own
        // delete.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    private void addCache(File dir, Object token) {
        if (dir != null && dir.exists() && scanToken == token) {
            add(0, dir, size(dir), token);
        }
    }

    private synchronized void add(int group, File f, long size, Object token) {
        if (scanToken == token) add(group, f, size);
    }

    private synchronized void add(int group, File f, long size) {
        // The external cache dir is also met by the storage walk on older Android.
        if (junkFiles.get(group).contains(f)) return;
        junkFiles.get(group).add(f);
        JunkHeadInfo head = junkList.get(group);
        // Each entry raises both the total and the chosen size and ticks the group; empty folders
        // add 0 bytes yet still tick group 4.
        head.setTotal(head.getTotal() + size);
        head.setmChoosedSize(head.getmChoosedSize() + size);
        head.setChecked(true);
    }

    private long size(File f) {
        // A file counts its own length; a folder counts 0 itself plus everything under it.
        long total = f.isFile() ? f.length() : 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                total += size(c);
            }
        }
        return total;
    }

    /** Returns true when the folder holds no file at any depth. */
    private boolean walk(final Context app, File dir, Object token, final CleanScanCallBack callBack) {
        // An unreadable folder gives null and counts as not empty, so it is never taken as an
        // empty folder.
        File[] list = dir == null ? null : dir.listFiles();
        if (list == null || scanToken != token) return false;
        boolean empty = true;
        for (final File f : list) {
            if (scanToken != token) return false;
            if (f.isDirectory()) {
                // A cache or .cache folder, in any case, goes whole into group 0 and is not
                // walked.
                if (f.getName().equalsIgnoreCase("cache") || f.getName().equalsIgnoreCase(".cache")) {
                    add(0, f, size(f), token);
                    empty = false;
                } else if (walk(app, f, token, callBack)) {
                    add(4, f, 0, token);
                } else {
                    empty = false;
                }
                continue;
            }
            empty = false;
            String name = f.getName().toLowerCase();
            if (name.endsWith(".tmp") || name.endsWith(".temp")) {
                add(1, f, f.length(), token);
            } else if (name.endsWith(".log")) {
                add(2, f, f.length(), token);
            } else if (name.endsWith(".apk") && isObsolete(app, f)) {
                add(3, f, f.length(), token);
            } else {
                continue;
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onScanFileChange(f.getPath());
                }
            });
        }
        return empty;
    }

    private boolean isObsolete(Context app, File apk) {
        PackageManager pm = app.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), 0);
        if (archive == null) return false;
        try {
            // Obsolete when the installed versionCode is at least the archive's, e.g. 12 against
            // 12 or 11; an unparsed archive or an uninstalled package keeps the APK.
            return pm.getPackageInfo(archive.packageName, 0).versionCode >= archive.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
