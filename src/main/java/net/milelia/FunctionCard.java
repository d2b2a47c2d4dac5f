/*
 * Shows a card with three shortcut tiles whose icons, titles and target actions come from the
 * first three items of FunctionCardData. bind looks up the six views, fills them through bindItems
 * and registers the card itself as the click listener for the three tiles. A tap reports
 * FUNCTION_CARD, and dispatchItemClick reads the tapped item's type code, which selects deep scan,
 * junk clean, boost, battery or CPU cooling. The boost, battery and CPU branches compare the time
 * since the last stored run against a cooldown, then open either the tool or ResultSafetyActivity
 * with a precomputed result.
 */
package net.milelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.cm.clnlib.LibConstants;
import com.fey.power.smart.booster.R;
import com.google.android.gms.cl.manager.SensorManager;

import app.battery.BatterySaverActivity;
import tallarix.CpuCoolActivity;
import app.deepscan.DeepScanActivity;
import cleaner.main.ui.junk.JunkCleanActivity;
import app.boost.PhoneBoostActivity;
import qe.z.eenpa.ResultSafetyActivity;

import java.util.List;

/**
 * FunctionCard.
 */
public class FunctionCard extends BaseCard<FunctionCardData> implements View.OnClickListener {

    private ImageView iconOne;
    private ImageView iconTwo;
    private ImageView iconThree;
    private TextView descOne;
    private TextView descTwo;
    private TextView descThree;
    private AppEntity.ProcessType processType;

    /**
     * constructor.
     *
     * @param context  context
     * @param cardData cardData
     */
    public FunctionCard(Context context, FunctionCardData cardData) {
        super(context, cardData);
    }

    @Override
    protected void bindViews() {

    }

    private void prepare() {
    }


    private void bindItems() {
        // Reads indices 0 to 2, so the items list needs at least three entries or get throws
        // IndexOutOfBoundsException; any extra items are not shown.
        setIcons(data.getItems().get(0).getImgId(), data.getItems().get(1).getImgId(),
                data.getItems().get(2).getImgId());
        setTitles(data.getItems().get(0).getTitleId(), data.getItems().get(1).getTitleId(),
                data.getItems().get(2).getTitleId());
    }

    private void openFunctionPage() {
        // Type code 0 leads here: DeepScanActivity opens, marked as a card click from the function
        // card.
        Intent intent = new Intent(context, DeepScanActivity.class);
        intent.putExtra(Constant.IntentAction.INTNT_TYPE, Constant.IntentAction.INTNT_TYPE_CARD_CLICK);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromFunctionCard);
        context.startActivity(intent);
    }

    private void dispatchItemClick(int index) {
        // Maps the item's type code to a page: 0 deep scan, 1 junk clean, 2 boost, 3 battery, 4
        // CPU cooling. Any other code does nothing, though the tap was already reported.
        int processType = data.getItems().get(index).getType();
        switch (processType) {
            case 0:
                openFunctionPage();
                break;
            case 1:
                openCleanPage();
                break;
            case 2:
                openBoostPage();
                break;
            case 3:
                openBatteryPage();
                break;
            case 4:
                openCpuPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Reported before the id check, so a tap counts even if the id matches none of the three
        // tiles.
        Analytics.report(LibConstants.AnalyseDealResultEnum.FUNCTION_CARD);
        switch (v.getId()) {
            // Tile position, not item type, picks the index: the second tile always reads item 1,
            // whatever its type code.
            case R.id.iv_to_one:
                dispatchItemClick(0);
                break;
            case R.id.iv_to_two:
                dispatchItemClick(1);
                break;
            case R.id.iv_to_three:
                dispatchItemClick(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void bind() {
        processType = data.getProcessType();
        iconOne = (ImageView) view.findViewById(R.id.iv_icon_one);
        iconTwo = (ImageView) view.findViewById(R.id.iv_icon_two);
        iconThree = (ImageView) view.findViewById(R.id.iv_icon_three);
        descOne = (TextView) view.findViewById(R.id.tv_desc_one);
        descTwo = (TextView) view.findViewById(R.id.tv_desc_two);
        descThree = (TextView) view.findViewById(R.id.tv_desc_three);

        // Must run after the lookups above, since setIcons and setTitles write into these fields.
        bindItems();

        // The card implements View.OnClickListener itself, so one onClick serves all three tiles
        // and tells them apart by view id.
        view.findViewById(R.id.iv_to_one).setOnClickListener(this);
        view.findViewById(R.id.iv_to_two).setOnClickListener(this);
        view.findViewById(R.id.iv_to_three).setOnClickListener(this);

        prepare();
    }

    private void setTitles(int desc1, int desc2, int desc3) {
        // The ids must be string resources; getString throws Resources.NotFoundException for an
        // unknown id.
        descOne.setText(context.getResources().getString(desc1));
        descTwo.setText(context.getResources().getString(desc2));
        descThree.setText(context.getResources().getString(desc3));
    }

    private void setIcons(int id1, int id2, int id3) {
        iconOne.setImageResource(id1);
        iconTwo.setImageResource(id2);
        iconThree.setImageResource(id3);
    }

    @Override
    protected void release() {

    }

    @Override
    protected void inflateLayout(ViewGroup parent) {
        view = inflater.inflate(R.layout.item_card_function, parent, false);
    }

    private void openBatteryPage() {
        // Elapsed milliseconds since the last stored battery run. With no stored value, the
        // default 0 makes this the whole epoch time, which always passes the check.
        long time = System.currentTimeMillis() - PrefsManager.getInstance().getLong(PrefsManager.BatteryKeys.batteryLastTime, 0L);
        // more than 3 minutes since the stored time: open the page, otherwise show the result page
        if (time > 180000L) {
            Intent intent = new Intent(context, BatterySaverActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromFunctionCard);
            intent.putExtra(Constant.IntentAction.INTNT_TYPE, Constant.IntentAction.INTNT_TYPE_CARD_CLICK);
            context.startActivity(intent);
        } else {
            // Inside the window, for example a run 120000 ms ago, the result page opens instead.
            // It is filled with the saved hours and minutes from getSaveTime and the phone, wifi
            // and video on-times from BatteryStats.
            Intent intent = new Intent(context, ResultSafetyActivity.class);
            List<Integer> list = BatteryStats.getSaveTime(context);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromFunctionCard);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);
            intent.putExtra(Constant.ProcessKey.Battery.BatteryScanType, 0);
            // getSaveTime must return at least two values: index 0 is the hour part and index 1
            // the minute part.
            intent.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, list.get(0));
            intent.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, list.get(1));
            intent.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, BatteryStats.getPhoneTimeOn(context));
            intent.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, BatteryStats.getWifiTimeOn(context));
            intent.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, BatteryStats.getVideoTimeOn(context));
            context.startActivity(intent);
            // overridePendingTransition only exists on Activity, so the no-animation switch is
            // skipped when the card holds another kind of Context.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }

    private void openCleanPage() {
        // Unlike the other tools, the clean page relies on BoostChecker's canClean verdict instead
        // of a stored timestamp.
        if (BoostChecker.getInstance().canClean()) {
            Intent intent = new Intent(context, JunkCleanActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromFunctionCard);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ResultSafetyActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromFunctionCard);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
            // The result page gets a cleaned space of 0 because no clean ran.
            intent.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
            context.startActivity(intent);
        }
    }

    private void openCpuPage() {
        long time = System.currentTimeMillis() - PrefsManager.getInstance().getLong(PrefsManager.TallaRixKeys.tallaRixLastTime, 0L);
        // CPU cooling uses a five-minute window (300000 ms): for example, 400000 ms since the last
        // run opens the cooler, while 200000 ms shows the result page.
        if (time > 300000L) {
            Intent intent = new Intent(context, CpuCoolActivity.class);
            intent.putExtra(Constant.IntentAction.INTNT_TYPE, Constant.IntentAction.INTNT_TYPE_CARD_CLICK);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromFunctionCard);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } else {
            Intent intent = new Intent(context, ResultSafetyActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromFunctionCard);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CPU_COOLER);
            // The result page gets the current CPU reading from SensorManager, a drop of 0 and
            // DoneWithType EMPTY.
            intent.putExtra(Constant.ProcessKey.CpuClean.CPUTempRature, SensorManager.getCpuTemp());
            intent.putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, 0);
            intent.putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.EMPTY);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }

    private void openBoostPage() {
        long time = System.currentTimeMillis() - PrefsManager.getInstance().getLong(PrefsManager.BoostKeys.phoneBoostLastTime, 0L);
        // Uses the same five-minute window as CPU cooling but is tracked under its own
        // phoneBoostLastTime key, so each tool cools down independently.
        if (time > 300000L) {
            Intent intent = new Intent(context, PhoneBoostActivity.class);
            intent.putExtra(Constant.IntentAction.INTNT_TYPE, Constant.IntentAction.INTNT_TYPE_CARD_CLICK);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromFunctionCard);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ResultSafetyActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromFunctionCard);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);
            // Freed space and used memory are both passed as 0 on this shortcut path.
            intent.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
            intent.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 0);
            context.startActivity(intent);
        }
    }
}
