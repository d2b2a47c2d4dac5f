/*
 * Decides whether to show the memory boost popup and collects up to three processes for it.
 * doCheck reads memory usage from MemoryMonitor and computes it from total and available memory
 * when that reading is zero or less. Once the configured threshold is reached, it builds and sorts
 * processList and returns SUCESS. collectProcesses gathers running processes and services into
 * processMap by package name. It takes installed non-system packages found there first, then fills
 * the remaining slots from ProcessCleaner scan results. createPopup hands the list left by the
 * last successful doCheck to BoostPopup.
 */
package net.milelia;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.CpuInfoBean;
import com.valbelix.sty.entity.ProcessInfoBean;
import com.valbelix.sty.pop.checker.BasePopChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.booster.BoosterApp;

public class MemoryChecker extends BasePopChecker {
    //indicate the usage of memory
    private float memoryUsage = 0;

    private List<ProcessInfoBean> processList;
    /**
     * Rebuilt on every collectProcesses call; a later process or service of the same package
     * overwrites the earlier entry, keeping only its pid.
     */
    private Map<String, ProcessInfoBean> processMap;

    public MemoryChecker(PopListener callback) {
        super(callback);
    }

    @Override
    public AdPopup createPopup() {

        BoostPopup fcmPop = new BoostPopup(BoosterApp.getAppContext(), processList);
        return fcmPop;
    }

    @Override
    public String getKey() {
        return BasePopChecker.PopConfigKeys.MEMORY;
    }


    /**
     * Follows the same steps as CpuChecker's collector but sets no CPU percentage on any entry.
     */
    private List collectProcesses(Context context) {
        processMap = new HashMap();
        List<ProcessInfoBean> adapter = new ArrayList<>();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> listAppProcess = mActivityManager.getRunningAppProcesses();
        // Services are requested with an upper bound of 500 entries.
        List<ActivityManager.RunningServiceInfo> listService = mActivityManager.getRunningServices(500);

        for (int i = 0; i < listAppProcess.size(); i++) {
            ActivityManager.RunningAppProcessInfo appProcess = listAppProcess.get(i);
            // Processes with an empty package list are skipped and not recorded with
            // ProcessCleaner.
            if (appProcess.pkgList.length > 0) {
                String pkgName = appProcess.pkgList[0];
                // A name such as "pkg.name:remote" is cut to "pkg.name", so sub-processes merge
                // under one key.
                if (pkgName.contains(":")) {
                    pkgName = pkgName.split(":")[0];
                }
                if (TextUtils.isEmpty(pkgName)) {
                    pkgName = appProcess.processName;
                }
                // Whitelisted packages and this app stay out of the map, but every pid is still
                // recorded with ProcessCleaner.
                if (!Constant.whiteList.contains(pkgName) && !pkgName.equalsIgnoreCase(BoosterApp.getInstance().getPackageName())) {

                    ProcessCleaner.getInstance().recordPid(appProcess.pid);
                    ProcessInfoBean adapterInfo = new ProcessInfoBean();
                    adapterInfo.setpName(pkgName);

                    adapterInfo.getPid().add(appProcess.pid);
                    processMap.put(adapterInfo.getpName(), adapterInfo);
                } else {
                    ProcessCleaner.getInstance().recordPid(appProcess.pid);
                }
            }
        }

        for (int i = 0; i < listService.size(); i++) {
            ActivityManager.RunningServiceInfo runningServiceInfo = listService.get(i);
            String pkgName = runningServiceInfo.service.getPackageName();
            if (pkgName.contains(":")) {
                pkgName = pkgName.split(":")[0];
            }
            // Services are filtered only by the whitelist; this app's own package is excluded
            // later, in the installed-package pass.
            if (Constant.whiteList.contains(pkgName)) {
                ProcessCleaner.getInstance().recordPid(runningServiceInfo.pid);
            } else {
                ProcessCleaner.getInstance().recordPid(runningServiceInfo.pid);
                ProcessInfoBean adapterInfo = new ProcessInfoBean();
                adapterInfo.setpName(pkgName);

                adapterInfo.getPid().add(runningServiceInfo.pid);

                processMap.put(adapterInfo.getpName(), adapterInfo);
            }
        }

        PackageManager pkgMgr = context.getPackageManager();
        List<PackageInfo> pkgsInfos = pkgMgr.getInstalledPackages(0);

        // Walks packages in PackageManager order and stops as soon as three entries are taken.
        for (PackageInfo info : pkgsInfos) {
            if(adapter.size()<3){
                String pkg = info.packageName;

                if (processMap.containsKey(pkg)) {
                    ProcessInfoBean adapterInfo = processMap.get(pkg);
                    adapterInfo.setAppName(info.applicationInfo.loadLabel(context.getPackageManager()).toString());

                    adapterInfo.setVersion(info.versionName);
                    adapterInfo.setInstallTime(info.firstInstallTime);
                    // Keeps only the FLAG_SYSTEM bit; entries for which isSystemProcess is true,
                    // or this app itself, are not added.
                    adapterInfo.setType(info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM);
                    if (!adapterInfo.isSystemProcess() && !adapterInfo.getpName().equals(BoosterApp.getInstance().getPackageName())) {
                        adapter.add(adapterInfo);
                    }
                }
            }else {
                break;
            }
        }
        int scanProcess = listAppProcess.size() + listService.size();
        ProcessCleaner.getInstance().scan(mActivityManager, scanProcess, adapter, false);
        Map<Integer, CpuInfoBean> mScanResults = ProcessCleaner.getInstance().getScanResults();
        Iterator iter = mScanResults.keySet().iterator();
        while (iter.hasNext()) {
            // Scan results fill only the slots still free, in the map's key order; with one
            // installed-package entry, two scan results are added.
            if(adapter.size()<3) {
                Object key = iter.next();
                CpuInfoBean scanResult = mScanResults.get(key);

                ProcessInfoBean adapterInfo = new ProcessInfoBean();
                adapterInfo.setAppName(scanResult.getDescribe());
                adapterInfo.setMemorySize(scanResult.getMemSize());

                // Type 3 marks entries taken from the scan rather than from an installed package.
                adapterInfo.setType(3);
                adapter.add(adapterInfo);
            }else {
                break;
            }
        }
        return adapter;
    }

    @Override
    protected CheckerState doCheck() {
        //Fetch current memory usage
        memoryUsage = MemoryMonitor.getInstance().getMemoryUsage();
        // A reading of zero or less is replaced by (total minus available) times 100 divided by
        // total, cut to an int: 4000 total and 1000 available give 75.
        if (memoryUsage <= 0) {
            long totalMem = MemoryUtil.getTotalMemory();
            memoryUsage = (int) ((totalMem - MemoryUtil.getAvailableMemory(BoosterApp.getInstance())) * 100.0f / totalMem);
        }

        //If the memory usage reaches the threshold, collect the top processes
        if (memoryUsage >= ConfigManager.getInstance(BoosterApp.getAppContext()).getPopConfigBean().getGlobRule().getMemoryThreshold()) {
            processList = collectProcesses(BoosterApp.getAppContext());
            // Sorting uses ProcessInfoBean's natural order; an empty list still yields SUCESS.
            Collections.sort(processList);
            return CheckerState.SUCESS;
        }
        return CheckerState.FAILED;
    }
}
