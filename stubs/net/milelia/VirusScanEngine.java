// Stand-in for the outside antivirus engine.
package net.milelia;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Matches installed apps and files on storage against assets/virus_signatures.json by package
 * name and MD5, and rates apps by the dangerous permissions they request (assets/permissions.json),
 * naming a risk by its first dangerous permission's label.
 */
public class VirusScanEngine {

    private static VirusScanEngine instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String[]> byPkg = new HashMap<>();
    private final Map<String, String[]> byMd5 = new HashMap<>();
    private final Map<String, BatchInfo> rules = new HashMap<>();
    private final Map<String, String> md5Cache = new HashMap<>();
    private final SharedPreferences ignored;
    private final Gson gson = new Gson();
    private List<String> whiteList = Collections.emptyList();
    private volatile Object scanToken;

    private VirusScanEngine(Context context) {
        this.context = context;
        ignored = context.getSharedPreferences("avl_ignored", Context.MODE_PRIVATE);
        try {
            InputStream in = context.getAssets().open("virus_signatures.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONObject db = new JSONObject(out.toString("UTF-8"));
            JSONArray sigs = db.getJSONArray("signatures");
            for (int i = 0; i < sigs.length(); i++) {
                JSONObject o = sigs.getJSONObject(i);
                String[] sig = {o.optString("pkg"), o.optString("md5"), o.optString("name")};
                if (!sig[0].isEmpty()) byPkg.put(sig[0], sig);
                if (!sig[1].isEmpty()) byMd5.put(sig[1].toLowerCase(), sig);
            }
            JSONArray perms = new JSONObject(AppIconLoader.readAssetFile(context, "permissions.json")).getJSONArray("permissions");
            for (int i = 0; i < perms.length(); i++) {
                JSONObject o = perms.getJSONObject(i);
                JSONObject rule = new JSONObject();
                rule.put(BatchInfo.statusField.name(), o.getInt("score"));
                rule.put(BatchInfo.titleField.name(), o.getString("name"));
                rule.put(BatchInfo.linkField.name(), o.getString("label")); // what a risk shows
                BatchInfo info = new BatchInfo();
                info.readJson(rule);
                rules.put(o.getString("name"), info);
            }
        } catch (Exception e) {
            Log.w("VirusScanEngine", "virus database not loaded", e);
        }
    }

    public static synchronized VirusScanEngine getInstance() {
        if (instance == null) {
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                instance = new VirusScanEngine(app);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public void setWhiteList(List<String> packages) {
        if (packages != null) whiteList = packages;
    }

    public BatchInfo findResult(String permission) {
        return rules.get(permission);
    }

    public void clearCache() {
        synchronized (md5Cache) {
            md5Cache.clear();
        }
    }

    public Map<String, ThreatInfo> getIgnoredItems() {
        Map<String, ThreatInfo> map = new HashMap<>();
        for (Map.Entry<String, ?> e : ignored.getAll().entrySet()) {
            map.put(e.getKey(), gson.fromJson((String) e.getValue(), ThreatInfo.class));
        }
        return map;
    }

    /** Records what was done with a finding; false when nothing was done. */
    public boolean handleItem(ThreatInfo item) {
        if (item.getHandleState() == HandleState.IGNORED.getValue()) {
            ignored.edit().putString(item.getKey(), gson.toJson(item)).apply();
        } else if (item.getHandleState() == HandleState.HANDLED.getValue()) {
            ignored.edit().remove(item.getKey()).apply();
            if (item.getFilePath() != null) {
                new File(item.getFilePath()).delete();
            }
        } else {
            return false;
        }
        return true;
    }

    /** Ignores new findings and returns how many; ones already ignored (picked on the ignore list) are restored. */
    public int ignoreItems(List<ThreatInfo> items) {
        SharedPreferences.Editor ed = ignored.edit();
        int n = 0;
        for (ThreatInfo t : items) {
            if (ignored.contains(t.getKey())) {
                t.setHandleState(HandleState.NONE.getValue());
                ed.remove(t.getKey());
            } else {
                t.setHandleState(HandleState.IGNORED.getValue());
                ed.putString(t.getKey(), gson.toJson(t));
                n++;
            }
        }
        ed.apply();
        return n;
    }

    public void stopScan() {
        scanToken = null;
    }

    public void startDeepScan(VirusScanListener listener) {
        startScan(listener, true);
    }

    /** Scans installed apps, and with deep also every file on shared storage, on a worker thread. */
    public void startScan(final VirusScanListener listener, final boolean deep) {
        final Object token = new Object();
        scanToken = token;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = context.getPackageManager();
                List<PackageInfo> apps = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
                List<File> files = new ArrayList<>();
                if (deep) {
                    listFiles(Environment.getExternalStorageDirectory(), files, token);
                }
                final long total = apps.size() + files.size();
                final List<ThreatInfo> virus = new ArrayList<>();
                final List<ThreatInfo> risk = new ArrayList<>();
                main.post(new Runnable() {
                    public void run() {
                        listener.onStart(total);
                    }
                });
                long done = 0;
                for (PackageInfo p : apps) {
                    if (scanToken != token) break;
                    boolean system = (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    if (!system && !p.packageName.equals(context.getPackageName())) {
                        String path = p.applicationInfo.sourceDir;
                        sort(check(p, null, path == null ? null : new File(path)), virus, risk);
                        progress(listener, p.applicationInfo.loadLabel(pm).toString(), p.packageName, path, ++done, total);
                    } else {
                        done++;
                    }
                }
                for (File f : files) {
                    if (scanToken != token) break;
                    PackageInfo p = f.getName().endsWith(".apk")
                            ? pm.getPackageArchiveInfo(f.getPath(), PackageManager.GET_PERMISSIONS) : null;
                    sort(check(p, f.getPath(), f), virus, risk);
                    progress(listener, f.getName(), p == null ? "" : p.packageName, f.getPath(), ++done, total);
                }
                // A stopped scan reports nothing: the scan that stopped it reports its own findings.
                if (scanToken != token) return;
                final long scanned = done;
                main.post(new Runnable() {
                    public void run() {
                        listener.onFinish(virus, risk, scanned, true);
                    }
                });
            }
        }).start();
    }

    public boolean isWhiteListed(String pkg) {
        return whiteList.contains(pkg);
    }

    /** The finding for an installed package, null when it is not installed. */
    public ThreatInfo checkPackage(String pkg) {
        try {
            PackageInfo p = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
            return check(p, null, new File(p.applicationInfo.sourceDir));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public ThreatInfo checkFile(File file) {
        return check(context.getPackageManager().getPackageArchiveInfo(file.getPath(), PackageManager.GET_PERMISSIONS),
                file.getPath(), file);
    }

    /**
     * Builds the finding for one app or file: a signature match by package or MD5 is a virus, an
     * app asking for two or more dangerous permissions is a risk; otherwise a safe entry.
     */
    private ThreatInfo check(PackageInfo p, String filePath, File file) {
        ThreatInfo t = new ThreatInfo();
        t.filePath = filePath;
        if (p != null) {
            PackageManager pm = context.getPackageManager();
            t.packageName = p.packageName;
            t.versionName = p.versionName;
            t.installTime = p.firstInstallTime;
            t.permissions = p.requestedPermissions;
            if (p.applicationInfo != null) {
                if (filePath != null) {
                    p.applicationInfo.sourceDir = filePath;
                    p.applicationInfo.publicSourceDir = filePath;
                }
                t.appName = p.applicationInfo.loadLabel(pm).toString();
            }
        } else if (file != null) {
            t.appName = file.getName();
        }
        String md5 = file != null && file.isFile() ? md5(file) : null;
        String[] sig = md5 == null ? null : byMd5.get(md5);
        if (sig == null && t.packageName != null) sig = byPkg.get(t.packageName);
        if (sig != null) {
            t.md5 = md5;
            t.name = sig[2];
            t.riskType = RiskType.VIRUS.getValue();
            t.level = Priority.HIGH.getValue();
            return t;
        }
        t.riskType = RiskType.RISK.getValue();
        int dangerous = 0;
        if (t.permissions != null) {
            for (String perm : t.permissions) {
                BatchInfo rule = rules.get(perm);
                if (rule != null && rule.getStatus() == 3) {
                    if (dangerous++ == 0) t.name = rule.getLink();
                }
            }
        }
        t.level = dangerous >= 2 ? Priority.MEDIUM.getValue() : Priority.LOW.getValue();
        return t;
    }

    private void sort(ThreatInfo t, List<ThreatInfo> virus, List<ThreatInfo> risk) {
        if (isWhiteListed(t.packageName)) return;
        if (ignored.contains(t.getKey())) return;
        if (t.level == Priority.HIGH.getValue()) {
            virus.add(t);
        } else if (t.level == Priority.MEDIUM.getValue()) {
            risk.add(t);
        }
    }

    private void progress(final VirusScanListener l, final String name, final String pkg, final String path,
                          long done, final long total) {
        final float percent = total == 0 ? 100 : done * 100f / total;
        main.post(new Runnable() {
            public void run() {
                l.onProgress(percent, total);
                l.onScanItem(name, pkg, path);
            }
        });
    }

    private void listFiles(File dir, List<File> out, Object token) {
        File[] list = dir == null ? null : dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (scanToken != token) return;
            if (f.isDirectory()) {
                listFiles(f, out, token);
            } else {
                out.add(f);
            }
        }
    }

    private String md5(File f) {
        String cacheKey = f.getPath() + ":" + f.lastModified();
        synchronized (md5Cache) {
            String cached = md5Cache.get(cacheKey);
            if (cached != null) return cached;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(f);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            in.close();
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            synchronized (md5Cache) {
                md5Cache.put(cacheKey, sb.toString());
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
