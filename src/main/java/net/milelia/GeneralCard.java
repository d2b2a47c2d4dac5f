/*
 * Fills a card's title, description, icon and button from GeneralCardData and routes every tap on
 * it to a feature screen. bind() attaches one click listener to the icon, the button and the whole
 * card view. For the CPU cooling card, the current temperature is appended to the title when it
 * passes a unit-dependent threshold. Each click first reports an analytics value derived from the
 * card type. For battery, boost and CPU cooling, it then compares the last run time stored in
 * PrefsManager with a cool-down window to choose the target screen.
 */
package net.milelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity.ProcessType;
import com.valbelix.sty.mgr.ScanManager;
import com.valbelix.sty.view.card.model.GeneralCardData;
import com.valbelix.sty.view.card.model.GeneralCardData.GeneralCardType;
import com.cm.clnlib.LibConstants.AnalyseDealResultEnum;
import com.fey.power.smart.booster.R;
import com.google.android.gms.cl.manager.SensorManager;

import app.alltest.AllTestActivity;
import app.battery.BatterySaverActivity;
import app.boost.PhoneBoostActivity;
import app.booster.BoosterApp;
import cleaner.main.ui.junk.JunkCleanActivity;
import app.deepscan.DeepScanActivity;
import app.home.HomeActivity;
import qe.z.eenpa.ResultSafetyActivity;
import tallarix.CpuCoolActivity;

import java.util.List;

/**
 * Card for one GeneralCardData. A click routes by card type either to the feature screen or, if
 * the feature ran within its cool-down, straight to ResultSafetyActivity.
 */
public class GeneralCard extends BaseCard<GeneralCardData>{
    
    CardActionListener listener;
    
    private Handler handler = new Handler();

    public GeneralCard(Context context, GeneralCardData data,
            CardActionListener listener) {

        super(context, data);
        this.listener = listener;
    }
    
    
    
    public interface CardActionListener {
        
    }

    @Override
    protected void bindViews() {

    }

    @Override
    public void bind() {
        
        // The title and icon ids come from the com.facebook R class, while desc and tv_btn come
        // from the app's R; all of them must exist in item_card_optimize, or findViewById returns
        // null and the calls below throw.
        TextView titleText = (TextView) view.findViewById(com.facebook.R.id.title);
        updateCoolingText(titleText);
        TextView m = (TextView) view.findViewById(R.id.desc);
        // Description and button text are copied as-is; the icon resource id is taken from
        // getPriority().
        m.setText(data.getDescription());
        ((Button) view.findViewById(R.id.tv_btn)).setText(data.getButtonText());
        ((ImageView) view.findViewById(com.facebook.R.id.icon)).setImageResource(data.getPriority());
        
        ((ImageView) view.findViewById(com.facebook.R.id.icon)).setOnClickListener(clickListener);
        ((Button) view.findViewById(R.id.tv_btn)).setOnClickListener(clickListener);
        // The icon, the button and the whole card view share clickListener, so a tap anywhere on
        // the card runs the same routing.
        view.setOnClickListener(clickListener);
        
        

    }

    /**
     * Sets the title; for the CPU cooling card a high temperature is appended and highlighted.
     */
    private void updateCoolingText(TextView title) {
        String titleStr = data.getTitle();
        boolean isHighTemperat = false;
        AppIconLoader.toTemperature(data.getTimestamp());
        // The timestamp field is read as the CPU temperature in the current display unit.
        long cpuTemp = data.getTimestamp();
        // Any unit string other than exactly "°C" is treated as Fahrenheit and uses the other
        // threshold.
        String fstr = ScanManager.getInstance().getTemperatureUnit();
        if (fstr.equals("°C")) {
            if (cpuTemp >= 50) {
                isHighTemperat = true;
            } else {
                isHighTemperat = false;
            }
        } else {
            // 122 is the Fahrenheit equivalent of the 50 °C threshold, so both branches flag the
            // same heat; for example, 130 °F counts as high and 121 °F does not.
            if (cpuTemp < 122) {
                isHighTemperat = false;
            } else {
                isHighTemperat = true;
            }
        }
        // Built for every card type but used only for a hot CPU cooling card; for example, 60 with
        // "°C" gives " 60°C".
        String digNumLevel = " " + cpuTemp + fstr;
        // Other card types always show the plain title, whatever the temperature.
        if (data.getGeneralCardType() == GeneralCardType.CPUCOOLING) {
            if (isHighTemperat) {
               
                
                setHighlightedText(title, titleStr, digNumLevel);
            } else {
                title.setText(titleStr);
            }
        } else {
            title.setText(titleStr);
        }

    }
    
    /**
     * Styles only the appended suffix. With text "CPU" (3 chars) and suffix " 55°C" (5 chars), the
     * span covers [3, 8).
     */
    private void setHighlightedText(TextView tv, String text, String suffix) {

        int start = text.length();
        int end = suffix.length() + start;
        SpannableStringBuilder ssb = new SpannableStringBuilder(text + suffix);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the style from spreading to text inserted at either edge
        // of the suffix.
        ssb.setSpan(new TextAppearanceSpan(context, R.style.card_coolingtxt),
                 start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        tv.setText(ssb);
    }
    

    @Override
    protected void inflateLayout(ViewGroup parent) {

        // Inflated with attachToRoot false, so the caller decides where the card is added.
        view = inflater.inflate(
                R.layout.item_card_optimize, parent, false);
    }

    @Override
    protected void release() {

    }
    
    /**
     * Maps the card type to the analytics value reported on click; WIFI, SCAN and any unlisted
     * type report NONE. The CPU case splits on the timestamp field: -1 reports CPU_NORMAL and any
     * other value reports CPU_HIGH.
     */
    private AnalyseDealResultEnum analyseResult(GeneralCardType type) {
        AnalyseDealResultEnum result = AnalyseDealResultEnum.NONE;
        if (type == GeneralCardType.BATTERY) {
            result = AnalyseDealResultEnum.BATTERY_INNER;
        } else if (type == GeneralCardType.CLEAN) {
            result = AnalyseDealResultEnum.CLEAN_INNER;
        } else if (type == GeneralCardType.PHONEBOOSTER) {
            result = AnalyseDealResultEnum.BOOST_INNER;
        } else if (type == GeneralCardType.SDSCAN) {
            result = AnalyseDealResultEnum.FILE_SCAN;
        }else if (type == GeneralCardType.CPUCOOLING) {
            if (data.getTimestamp() == -1) {
                result = AnalyseDealResultEnum.CPU_NORMAL;
            }else{
                result = AnalyseDealResultEnum.CPU_HIGH;
            }
        }else if (type == GeneralCardType.NOTIFICATION_CLEANER) {
            result = AnalyseDealResultEnum.NOTIFICATION_CLEANER;
        }
        
        return result;
        
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Analytics is reported before routing, so every click is counted, even when the
            // chosen branch starts nothing.
            Analytics.report(analyseResult(data.getGeneralCardType()));

            switch (data.getGeneralCardType()) {
                case BATTERY:

                    // A missing preference reads as 0, so the difference equals the current time
                    // and the first tap always opens the feature screen.
                    long lastTime = PrefsManager.getInstance().getLong(PrefsManager.BatteryKeys.batteryLastTime, Long.valueOf(0));
                    long mSecondDiff = System.currentTimeMillis() - lastTime;
                    // more than 3 minutes since the last battery run
                    if (mSecondDiff > 180000L) {                        

                        Intent batteryIntent;
                        batteryIntent = new Intent(context, BatterySaverActivity.class);
                        batteryIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard);
                        context.startActivity(batteryIntent);
                    } else {

                        // Inside the cool-down, the result screen opens directly with the stored
                        // battery figures. getSaveTime must return at least two entries, read as
                        // hours and then minutes.
                        Intent intent = new Intent(context, ResultSafetyActivity.class);
                        List<Integer> times = BatteryStats.getSaveTime(context);
                        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard);
                        intent.putExtra(Constant.ProcessKey.ProcessType, ProcessType.BATTERY);
                        intent.putExtra(Constant.ProcessKey.Battery.BatteryScanType,0);
                        intent.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, times.get(0));
                        intent.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, times.get(1));
                        intent.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, BatteryStats.getPhoneTimeOn(context));
                        intent.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, BatteryStats.getWifiTimeOn(context));
                        intent.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, BatteryStats.getVideoTimeOn(context));
                        context.startActivity(intent);
                        // The transition is turned off only when the card sits in an Activity,
                        // because overridePendingTransition exists only there.
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    }

                    break;
                case CLEAN:
                    
                    // Unlike the timed branches, the clean cool-down is decided by
                    // BoostChecker.canClean() rather than a stored time.
                    if(BoostChecker.getInstance().canClean()){
                        Intent mIntent = new Intent(context, JunkCleanActivity.class);
                        mIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard);
                        context.startActivity(mIntent);
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    }else{
                        // ProcessType.CLEAN with a CleanSpace of 0 tells the result screen which
                        // feature it reports on, with nothing cleaned on this visit.
                        Intent mIntent = new Intent(context, ResultSafetyActivity.class);
                        mIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard);
                        mIntent.putExtra(Constant.ProcessKey.ProcessType, ProcessType.CLEAN);
                        mIntent.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
                        context.startActivity(mIntent);
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    }
                    
                    break;
                case PHONEBOOSTER:
                	 // Same pattern as the battery branch, with its own preference key and a
                	 // 300000 ms window. A stored time in the future gives a negative difference,
                	 // which also lands in the result branch.
                	 long phonelastTime = PrefsManager.getInstance().getLong(PrefsManager.BoostKeys.phoneBoostLastTime, Long.valueOf(0));
                     long phonemSecondDiff = System.currentTimeMillis() - phonelastTime;
                    // more than 5 minutes since the last boost
                    if (phonemSecondDiff > 300000L) {                        
                    	Intent phonemIntent = new Intent(context, PhoneBoostActivity.class);
                        phonemIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard);
                        context.startActivity(phonemIntent);
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    } else {
                        // Passes zero for cleaned space and used memory, since this branch runs no
                        // boost.
                        Intent intent = new Intent(context, ResultSafetyActivity.class);
                        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard);                       
                        intent.putExtra(Constant.ProcessKey.ProcessType, ProcessType.PHONE_BOOST);
                        intent.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
                        intent.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 0);
                        context.startActivity(intent);
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    }
                    
                    break;
                case WIFI:
                    
                    // Wi-Fi has no cool-down and opens AllTestActivity with no extras, not even
                    // the source marker.
                    Intent wifiIntent = new Intent(context, AllTestActivity.class);
                    context.startActivity(wifiIntent);
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(0, 0);
                    }
                    
                    break;
                case SDSCAN:
                    
                    // The intent is built from the clicked view's context but started with the
                    // card's context, and no transition override is applied.
                    Intent mIntent = new Intent(view.getContext(), DeepScanActivity.class);
                    mIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard);
                    mIntent.putExtra(Constant.IntentAction.INTNT_TYPE, Constant.IntentAction.INTNT_TYPE_CARD_CLICK);
                    context.startActivity(mIntent);
                    break;
                case SCAN:
                    // A rescan goes back through HomeActivity with the rescan intent type instead
                    // of opening a scan screen directly.
                    Intent rescanIntent = new Intent(view.getContext(), HomeActivity.class);
                    rescanIntent.putExtra(Constant.IntentAction.INTNT_TYPE,Constant.IntentAction.INTNT_TYPE_RESCAN);
                    context.startActivity(rescanIntent);
                    break;
                case CPUCOOLING:
                	// Cooling uses the same 5-minute window as boost, keyed by tallaRixLastTime.
                	long coolerLastTime = PrefsManager.getInstance().getLong(PrefsManager.TallaRixKeys.tallaRixLastTime, Long.valueOf(0));
                    long coolerSecondDiff = System.currentTimeMillis() - coolerLastTime;
                    // more than 5 minutes since the last cooling
                    if (coolerSecondDiff > 300000L) {  
                    	Intent mBIntent = new Intent(context, CpuCoolActivity.class);
                    	mBIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard);
                        context.startActivity(mBIntent);      
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    } else {
                        Intent mgIntent = new Intent(context, ResultSafetyActivity.class);
                        mgIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard);
                        mgIntent.putExtra(Constant.ProcessKey.ProcessType, ProcessType.CPU_COOLER);
                        // The result screen gets the temperature read now from SensorManager, a
                        // drop of 0, and DoneWithType.EMPTY, since no cooling ran on this visit.
                        mgIntent.putExtra(Constant.ProcessKey.CpuClean.CPUTempRature, SensorManager.getCpuTemp());
                        mgIntent.putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, 0);
                        mgIntent.putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.EMPTY);
                        context.startActivity(mgIntent);
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    }       
                    break;
                    
                case NOTIFICATION_CLEANER:
                    
                    // With usage access, AppUsageChecker.launch receives the application context,
                    // the card source marker and ResultSafetyActivity's class name, and the case
                    // ends there.
                    if(AppUsageChecker.hasUsageAccess(context)){
                        
                        boolean result = AppUsageChecker.launch(BoosterApp.getAppContext() , Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard,  ResultSafetyActivity.class.getName());
                        
                        if (result) {
                        }
                        
                        break;
                        
                    }                    
                    
                    // Access is requested only when the card is hosted by ResultSafetyActivity;
                    // elsewhere the click does nothing beyond analytics.
                    if(context instanceof ResultSafetyActivity){
                        AppUsageChecker.requestAccess((ResultSafetyActivity)context);
                    }
                    
  
                    break;
                default:
                    break;
            }

        }
        

    };

}
