/*
 * Shows a battery pop-up that carries an ad. buildStyle reads the current battery level into
 * showStyle. initView inflates the battery layout into rootView. bindViews fills the icon, title,
 * content and button labels, then starts the ad load. onShowed opens either the battery saver
 * screen or the result screen, depending on how long ago the last battery check was. The title on
 * screen comes from the constructor's value, while buildStyle's highlighted title only goes into
 * showStyle.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.BatteryBean;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.cm.clnlib.push.model.notify.BaseShow;
import com.fey.power.smart.booster.R;

import java.util.List;

import qe.z.eenpa.ResultSafetyActivity;

import app.booster.BoosterApp;

import app.battery.BatterySaverActivity;

public class BatteryPopup extends AdPopup {

	/**
	 * Text put into the title format in place of "###"; bindViews turns an empty or null value
	 * into "".
	 */
	String value = "";

	List<BatteryBean> batteries;
	public BatteryPopup(Context context, String value, List<BatteryBean> batteries) {
		super(context);
		this.value = value;
		this.batteries = batteries;
	}

	@Override
	public String getPopType() {
		return BasePopChecker.PopConfigKeys.BATTERY;
	}

	@Override
	public View getView() {
		// The base sequence inflates pop_battery through initView, builds the style and binds the
		// views before rootView is returned here.
		super.getView();

		return rootView;
	}

	@Override
	public void onShowed() {
		super.onShowed();

		// Within three minutes of the last battery check the result page is shown directly
		if (System.currentTimeMillis() - PrefsManager.getInstance().getLong(PrefsManager.BatteryKeys.batteryLastTime, 0L) > 180000L){
			// A missing timestamp reads as 0, so the difference is huge and the saver screen
			// opens. FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity.
			Intent intent = new Intent(context,BatterySaverActivity.class);
			intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else {
			Intent intentResult = new Intent(context,ResultSafetyActivity.class);
			intentResult.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
			// The save-time list must hold at least two entries, read below as hours (index 0) and
			// minutes (index 1).
			List<Integer> saveArr = BatteryStats.getSaveTime(context);
			intentResult.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);
			intentResult.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentResult.putExtra(Constant.ProcessKey.Battery.BatteryScanType, 0);

			intentResult.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, saveArr.get(0));
			intentResult.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, saveArr.get(1));
			intentResult.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, BatteryStats.getPhoneTimeOn(context));
			intentResult.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, BatteryStats.getWifiTimeOn(context));
			intentResult.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, BatteryStats.getVideoTimeOn(context));

			context.startActivity(intentResult);
		}

	}

	@Override
	void initView() {
		super.initView();
		// On the first getView call rootView is still null, so super.initView binds nothing;
		// inflation happens only after it.
		rootView = LayoutInflater.from(context).inflate(R.layout.pop_battery, null);
	}

	@Override
	void bindViews() {
		// The base lookup must run first: it sets cancelButton, okButton and adContainer, which
		// are used below and by loadAd.
		super.bindViews();
		// An empty or null value becomes "", because String.replace throws on a null replacement.
		// This title is built from value, not from showStyle.title.
		String fmtString = PopupStrings.batteryTitleFormat;
		if(TextUtils.isEmpty(value)){
			value = "";
		}
		// Every "###" in the format is replaced; if the format holds none, the title is the format
		// unchanged.
		String titleString = fmtString.replace("###", value);
		ImageView appIcon = (ImageView)rootView.findViewById(R.id.iv_title);
		// showStyle is already set at this point, because getView runs buildStyle before bindViews.
		appIcon.setImageResource(showStyle.iconRes);

        TextView tvTitle = (TextView)rootView.findViewById(R.id.tv_title);
        tvTitle.setText(titleString);

        TextView tvContent = (TextView)rootView.findViewById(R.id.tv_content);
        tvContent.setText(showStyle.content);

		cancelButton.setText(R.string.not_now);
		okButton.setText(R.string.booster);



		// The ad load runs last, after adContainer is bound, because its callbacks show or hide
		// that container.
		loadAd();

	}

	@Override
	public void onDismissed() {
		super.onDismissed();
	}

	@Override
	public void buildStyle(){
		// The level is scaled by 100 and truncated to int, so 0.857 becomes 85.
		int level = (int)(BatteryLevelProvider.getInstance(BoosterApp.getAppContext()).getBatteryLevel() * 100.0f);
		String value = level + "%";
		value += PopupStrings.batteryLevelSuffix;

		String content = PopupStrings.batteryContentText;
		String buttonText = PopupStrings.batteryButtonText;

		// Highlight the percentage up to the first space
		int start = value.indexOf(" ");
		// With value "85%" plus a suffix that starts with a space, start is 3 and characters 0 to
		// 3 ("85%") are highlighted. A suffix with no space makes indexOf return -1, and that end
		// is passed on as is.
		SpannableStringBuilder title = NoticeTextBuilder.highlight(context, value, 0, start, context.getResources().getColor(R.color.notify_red));


		// Each call replaces any earlier style. NOTIFY makes showFakePop pick the notification
		// wrapper. value and unit carry the bare number and "%" separately.
		showStyle = new BaseShow.ShowInfo();
		showStyle.fakeStyle = BaseShow.FakeStyle.NOTIFY;
		showStyle.title = title;
		showStyle.content = content;
		showStyle.iconRes = R.drawable.notification_battery;
		showStyle.buttonText = buttonText;
		showStyle.value = level + "";
		showStyle.unit = "%";

		return;
	}

}
