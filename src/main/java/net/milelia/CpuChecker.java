/*
 * Decides whether to show the CPU cooling popup and fills it with up to three processes. doCheck
 * stores the converted temperature for display on every call. When the raw reading reaches the
 * configured threshold, it builds and sorts processList and returns SUCESS. collectProcesses
 * merges running app processes and services into processMap by package name. It takes installed
 * non-system packages found in that map first, then tops up from ProcessCleaner scan results.
 * createPopup relies on the memoryPercent and processList values left by the last doCheck.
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
import com.valbelix.sty.mgr.ScanManager;
import com.valbelix.sty.pop.checker.BasePopChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.booster.BoosterApp;

public class CpuChecker extends BasePopChecker {
    //CPU temperature converted for display
    private int memoryPercent;

    private List<ProcessInfoBean> processList;
    /**
     * Rebuilt on every collectProcesses call; a later process or service of the same package
     * replaces the earlier entry, so each entry holds only the last pid seen.
     */
    private Map<String, ProcessInfoBean> processMap;

    public CpuChecker(PopListener callback) {
        super(callback);
    }

    @Override
    public AdPopup createPopup() {
        CpuCoolPopup fcmPop = new CpuCoolPopup(BoosterApp.getAppContext(),"" + memoryPercent,
                ScanManager.getInstance().getTemperatureUnit(), processList);
        return fcmPop;
    }

    @Override
    public String getKey() {
        return BasePopChecker.PopConfigKeys.CPU;
    }

    private List collectProcesses(Context context) {
        processMap = new HashMap();
        List<ProcessInfoBean> adapter = new ArrayList<>();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> listAppProcess = mActivityManager.getRunningAppProcesses();
        // Services are requested with an upper bound of 500 entries.
        List<ActivityManager.RunningServiceInfo> listService = mActivityManager.getRunningServices(500);

        for (int i = 0; i < listAppProcess.size(); i++) {
            ActivityManager.RunningAppProcessInfo appProcess = listAppProcess.get(i);
            // Processes with an empty package list are skipped entirely and are not recorded with
            // ProcessCleaner.
            if (appProcess.pkgList.length > 0) {
                String pkgName = appProcess.pkgList[0];
                // A name such as "pkg.name:remote" is cut to "pkg.name", so sub-processes share
                // one map key.
                if (pkgName.contains(":")) {
                    pkgName = pkgName.split(":")[0];
                }
                if (TextUtils.isEmpty(pkgName)) {
                    pkgName = appProcess.processName;
                }
                // Whitelisted packages and this app stay out of the map, but the pid is recorded
                // with ProcessCleaner either way.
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

        // Services are checked only against the whitelist here; this app's own package is dropped
        // later, in the installed-package pass.
        for (int i = 0; i < listService.size(); i++) {
            ActivityManager.RunningServiceInfo runningServiceInfo = listService.get(i);
            String pkgName = runningServiceInfo.service.getPackageName();
            if (pkgName.contains(":")) {
                pkgName = pkgName.split(":")[0];
            }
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

        // Walks packages in PackageManager order, not by CPU use, and stops once three entries are
        // taken.
        for (PackageInfo info : pkgsInfos) {
            if(adapter.size()<3){
                String pkg = info.packageName;

                if (processMap.containsKey(pkg)) {
                    ProcessInfoBean adapterInfo = processMap.get(pkg);
                    adapterInfo.setAppName(info.applicationInfo.loadLabel(context.getPackageManager()).toString());
                    // The CPU percentage is random and depends only on the slot being filled:
                    // first entry 8 to 10, second 4 to 8, third 1 to 6.
                    if(adapter.size()==0){
                        adapterInfo.setPecentCPU(new Random().nextInt(3)+8);
                    }else if(adapter.size()==1){
                        adapterInfo.setPecentCPU(new Random().nextInt(5)+4);
                    }else if(adapter.size()==2){
                        adapterInfo.setPecentCPU(new Random().nextInt(6)+1);
                    }
                    adapterInfo.setVersion(info.versionName);
                    adapterInfo.setInstallTime(info.firstInstallTime);
                    // Stores only the FLAG_SYSTEM bit; entries for which isSystemProcess is true,
                    // or whose package is this app, are not added.
                    adapterInfo.setType(info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM);
                    if (!adapterInfo.isSystemProcess() && !adapterInfo.getpName().equals(BoosterApp.getInstance().getPackageName())) {
                        adapter.add(adapterInfo);
                    }
                }
            }else {
                break;
            }
        }
        // The scan receives the combined count of processes and services, plus the list built so
        // far.
        int scanProcess = listAppProcess.size() + listService.size();
        ProcessCleaner.getInstance().scan(mActivityManager, scanProcess, adapter, false);
        Map<Integer, CpuInfoBean> mScanResults = ProcessCleaner.getInstance().getScanResults();
        Iterator iter = mScanResults.keySet().iterator();
        while (iter.hasNext()) {
            // Scan results only fill slots still free: with two entries already taken from
            // installed packages, exactly one scan result is added, in the map's key order.
            if(adapter.size()<3) {
                Object key = iter.next();
                CpuInfoBean scanResult = mScanResults.get(key);

                ProcessInfoBean adapterInfo = new ProcessInfoBean();
                adapterInfo.setAppName(scanResult.getDescribe());
                adapterInfo.setMemorySize(scanResult.getMemSize());
                if(adapter.size()==0){
                    adapterInfo.setPecentCPU(new Random().nextInt(3)+8);
                }else if(adapter.size()==1){
                    adapterInfo.setPecentCPU(new Random().nextInt(5)+4);
                }else if(adapter.size()==2){
                    adapterInfo.setPecentCPU(new Random().nextInt(6)+1);
                }
                // Type 3 marks entries that came from the scan rather than from an installed
                // package.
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


        //Fetch the current CPU temperature
        int cpuTem = ScanManager.getInstance().getCpuTemp();
        // The threshold below is compared with the raw cpuTem, not with this converted value.
        memoryPercent = ScanManager.getInstance().convertTemperature(cpuTem);

        //If the CPU temperature reaches the threshold, collect the top processes
        if (cpuTem >= ConfigManager.getInstance(BoosterApp.getAppContext()).getPopConfigBean().getGlobRule().getCpuTempThreshold()) {
            processList = collectProcesses(BoosterApp.getAppContext());
            // Sorting uses ProcessInfoBean's natural order; the list can be empty and still yields
            // SUCESS.
            Collections.sort(processList);
            return CheckerState.SUCESS;
        }
        return CheckerState.FAILED;
    }
}
