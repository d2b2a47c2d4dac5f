/*
 * Decides whether to show the battery popup and builds it. doCheck fails when the scaled battery
 * level is above the configured threshold; otherwise it registers a BatteryStats listener and
 * returns DELAY. When the app list arrives, collectLowBatteryApps turns each installed app into a
 * selected BatteryBean, then calls fail() on an empty list or scheduleShow() otherwise.
 * createPopup later reads that same batteryList together with the current level.
 */
package net.milelia;

import android.graphics.drawable.Drawable;

import com.valbelix.sty.entity.BatteryBean;
import com.valbelix.sty.pop.checker.BasePopChecker;

import java.util.ArrayList;
import java.util.List;

import app.booster.BoosterApp;

public class BatteryChecker extends BasePopChecker {
    /**
     * Created lazily and never cleared here, so each delivery to collectLowBatteryApps appends to
     * what earlier deliveries left.
     */
    List<BatteryBean> batteryList;
    public BatteryChecker(PopListener callback) {
        super(callback);
    }

    @Override
    public AdPopup createPopup() {

        float level = BatteryLevelProvider.getInstance(BoosterApp.getAppContext()).getBatteryLevel();
        // The provider's level is multiplied by 100 before display; as a float, 0.42 becomes the
        // text "42.0%".
        level = level * 100;
        AdPopup fcmPop = new BatteryPopup(BoosterApp.getAppContext(), level + "%",batteryList);
        return fcmPop;
    }

    @Override
    public String getKey() {
        return BasePopChecker.PopConfigKeys.BATTERY;
    }



    public void collectLowBatteryApps(List<AppInfo2> appList){
        if(batteryList == null){
            batteryList = new ArrayList<>();
        }
        for(AppInfo2 app : appList){
            // An exception for one app only skips that app, and the loop goes on with the rest.
            try{
                if(PackageChecker.isInstalled(BoosterApp.getAppContext(),app.getPackageName())){
                    BatteryBean batteryBean = new BatteryBean();
                    batteryBean.setPackageName(app.getPackageName());
                    batteryBean.setAppName(app.getAppName());
                    Drawable appIcon = AppIconLoader.loadIcon(BoosterApp.getAppContext(), app.getPackageName());
                    batteryBean.setAppIcon(appIcon);
                    batteryBean.setSelected(true);
                    batteryList.add(batteryBean);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if(batteryList.size()<=0){
           fail();
        }else {
            scheduleShow();
        }
    }

    @Override
    protected CheckerState doCheck() {
        float level = BatteryLevelProvider.getInstance(BoosterApp.getAppContext()).getBatteryLevel();
        level = level * 100;
        // Uses the same 100x scaling as createPopup: with a threshold of 20, a level of 0.3 (30)
        // fails, while 0.15 (15) goes on to wait for the app list.
        if(level> ConfigManager.getInstance(BoosterApp.getAppContext()).getPopConfigBean().getGlobRule().getBatteryThreshold()){

            return CheckerState.FAILED;
        }

        // The app list arrives asynchronously
        BatteryStats.addListener(new BatteryListener() {
            @Override
            public void onAppsLoaded(List<AppInfo2> list) {
                collectLowBatteryApps(list);
            }
        });

        // The outcome comes later, through fail() or scheduleShow() in collectLowBatteryApps.
        return CheckerState.DELAY;
    }

}
