/*
 * Builds the card data models that the card list renders, using static methods that share no
 * state. Most of them read three localized strings from the Context's resources (title,
 * description, button text) and wrap them with a drawable and a GeneralCardType in a
 * GeneralCardData. The Wi-Fi, scan, battery, notification, CPU and boost cards pass -1 as the last
 * constructor argument, while the junk card passes the scanned size. The other methods wrap caller
 * data as given: an app list, a process type, a statistics result, or an ad placement with its
 * item. Every call creates a new object, so the caller owns what it gets back.
 */
package net.milelia;

import android.content.Context;

import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.view.card.model.BaseCardData;
import com.valbelix.sty.view.card.model.CommonCardData;
import com.valbelix.sty.view.card.model.GeneralCardData;
import com.fey.power.smart.booster.R;

import java.util.List;

public class CardFactory {
    
    
    /**
     * Fills a CommonCardData of type PROTECTION through its setters, using only string and
     * drawable resources, so the card needs no runtime input.
     */
    public static BaseCardData createAppLockCard(Context context){
        CommonCardData data = new CommonCardData();
        data.setDescription(context.getResources().getString(R.string.card_applock_desc_one));
        data.setSummary(context.getResources().getString(R.string.card_applock_title_one));
        data.setTitle(context.getResources().getString(R.string.card_applock_open_one));
        data.setProgress(R.drawable.card_lock_icon);
        data.setCount(R.drawable.card_privacy_bg);
        data.setType(CommonCardData.CommonCardType.PROTECTION);
        return data;
    }

    /**
     * The context is not read; the card is built only from the given app list.
     */
    public static BaseCardData createProcessListCard(Context context, List<AppInfo> list){
        
            AppLockCardData data = new AppLockCardData(list);
     
            
            return data;

    }
    
    
    
    /**
     * The junk card is the only general card whose last GeneralCardData argument is a real value,
     * the size passed in here; the other general cards pass -1.
     */
    public static GeneralCardData createJunkCard(Context context, long size){
       
                
        
                String scanTitle = context.getResources().getString(R.string.card_junk_title);
                String desc = context.getResources().getString(R.string.card_junk_desc);
                String btnTxt = context.getResources().getString(R.string.card_junk_open);
                return new GeneralCardData(scanTitle, desc,
                        btnTxt, R.drawable.icon_junk_finish, GeneralCardData.GeneralCardType.CLEAN, size);

    }
    
    public static FunctionCardData createProcessCard(AppEntity.ProcessType type){
        FunctionCardData data = new FunctionCardData(type);
        return data;
    }
    
    
    /**
     * Collapses the statistics result into four figures in this order: viruses (uninstalled plus
     * ignored), privacy items (resolved risks plus browser history, search history and clipboard
     * entries), junk size, and problem count. For example, 2 uninstalled and 1 ignored viruses
     * give 3.
     */
    public static ShareCardData createStatisticCard(AppEntity.StatisticResult result){
        ShareCardData shareCardData = new ShareCardData(
                result.uninstallVirusNum + result.ignoreVirusNum, 
                result.resolveRiskNum + result.browserHistoryNum + result.searchHistoryNum + result.clipboard,
                result.junkSize,
                result.fondProblemNum);
        
        return shareCardData;
    }
    
    
    /**
     * Pairs an ad placement id with its ad item in a new AdCardData2; neither value is checked
     * here.
     */
    public static AdCardData2 createCard(String pid, AdItem ad){
        AdCardData2 cardData = new AdCardData2();
        cardData.setPid(pid);
        cardData.setAdItem(ad);
        return cardData;
    }

    
    
    public static GeneralCardData createWifiCard(Context context){
        
        String scanTitle = context.getResources().getString(R.string.card_wifi_title);
        String desc = context.getResources().getString(R.string.card_wifi_desc);
        String btnTxt = context.getResources().getString(R.string.card_wifi_open);
        return new GeneralCardData(scanTitle, desc,
                btnTxt, R.drawable.icon_wifi_finish, GeneralCardData.GeneralCardType.WIFI, -1);
        
        
    }
    
   
    
    public static GeneralCardData createScanCard(Context context){
        
        String scanTitle = context.getResources().getString(R.string.card_scan_title);
        String desc = context.getResources().getString(R.string.card_scan_desc);
        String btnTxt = context.getResources().getString(R.string.card_scan_open);
        return new GeneralCardData(scanTitle, desc,
                btnTxt, R.drawable.icon_scan_menu, GeneralCardData.GeneralCardType.SCAN, -1);
        
        
    }
    
    public static GeneralCardData createBatteryCard(Context context){
        
        String title = context.getResources().getString(R.string.card_power_title);
        String desc = context.getResources().getString(R.string.card_power_desc);
        String btnTxt = context.getResources().getString(R.string.card_power_open);
        return new GeneralCardData(title, desc,
                btnTxt, R.drawable.icon_battery_finish, GeneralCardData.GeneralCardType.BATTERY, -1);
        
        
    }
    
    /**
     * Reuses the guide screen's strings and the clean button's text instead of card-specific ones,
     * so editing those strings also changes this card.
     */
    public static GeneralCardData createNotificationCard(Context context){
        
        String title = context.getResources().getString(R.string.guide_activity_top_bar_text);
        String desc = context.getResources().getString(R.string.guide_activity_animation_tips);
        String btnTxt = context.getResources().getString(R.string.clean_button_clean);
        return new GeneralCardData(title, desc,
                btnTxt, R.drawable.icon_notification_finish, GeneralCardData.GeneralCardType.NOTIFICATION_CLEANER, -1);
        
        
    }
    
    public static GeneralCardData createCpuCard(Context context){
        
        String title = context.getResources().getString(R.string.menu_text_cpu_card);
        String desc = context.getResources().getString(R.string.card_cpu_cooling_desc);
        String btnTxt = context.getResources().getString(R.string.card_cpu_cooling_check);
        return new GeneralCardData(title, desc,
                btnTxt, R.drawable.icon_cpu_menu, GeneralCardData.GeneralCardType.CPUCOOLING, -1);
        
    }
    
    public static GeneralCardData createBoostCard(Context context){
        
        String title = context.getResources().getString(R.string.card_booster_title);
        String desc = context.getResources().getString(R.string.card_booster_desc);
        String btnTxt = context.getResources().getString(R.string.card_booster_open);
        return new GeneralCardData(title, desc,
                btnTxt, R.drawable.icon_speed_finish, GeneralCardData.GeneralCardType.PHONEBOOSTER, -1);
        
        
    }

}
