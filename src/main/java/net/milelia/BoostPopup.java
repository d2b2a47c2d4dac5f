/*
 * Shows a memory-boost pop-up that carries an ad. buildStyle works out a used-memory percentage
 * and builds a title with that figure highlighted. initView inflates the list layout. bindViews
 * fills the views from showStyle and then loads the ad. onShowed opens the boost screen, or opens
 * the result screen if the last boost was within five minutes. An empty or null process list
 * switches the inherited showMode to 2.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.ProcessInfoBean;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.cm.clnlib.push.model.notify.BaseShow;
import com.fey.power.smart.booster.R;

import java.util.List;

import qe.z.eenpa.ResultSafetyActivity;

import app.booster.BoosterApp;

import app.boost.PhoneBoostActivity;

public class BoostPopup extends AdPopup {



	/**
	 * The process list is only tested for emptiness here and is not stored.
	 */
	public BoostPopup(Context context, List<ProcessInfoBean> beans) {
		super(context);

		// Without a process list the popup uses show mode 2
		if (beans == null || beans.size()<=0){
			showMode = 2;
		}

	}


	@Override
	public String getPopType() {
		return BasePopChecker.PopConfigKeys.BOOST;
	}

	@Override
	public View getView() {
		super.getView();
		return rootView;
	}

	@Override
	public void onShowed() {
		super.onShowed();

		// Within five minutes of the last boost the result page is shown directly
		if (System.currentTimeMillis() - PrefsManager.getInstance().getLong(PrefsManager.BoostKeys.phoneBoostLastTime, 0L) > 300000L){
			Intent phoneBoostIntent = new Intent(context, PhoneBoostActivity.class);
			phoneBoostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			phoneBoostIntent.putExtra(Constant.IntentAction.INTNT_TYPE, Constant.IntentAction.INTNT_TYPE_CARD_CLICK);
			phoneBoostIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
			context.startActivity(phoneBoostIntent);
		}else {
			Intent resultIntent = new Intent(context, ResultSafetyActivity.class);
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			resultIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
			resultIntent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);
			resultIntent.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
			resultIntent.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 0);
			context.startActivity(resultIntent);
		}

	}

	@Override
	void initView() {
		super.initView();
		rootView = LayoutInflater.from(this.context).inflate(R.layout.ad_pop_list_layout, null);
	}

	@Override
    void bindViews() {
		// The base lookup sets adContainer, which loadAd below depends on.
		super.bindViews();
		ImageView appIcon = (ImageView)rootView.findViewById(R.id.iv_title);
		appIcon.setImageResource(showStyle.iconRes);

        TextView tvTitle = (TextView)rootView.findViewById(R.id.tv_title);
        // Unlike the battery pop-up, the title here is the highlighted span from showStyle.
        tvTitle.setText(showStyle.title);

        // This layout uses the content id, not tv_content.
        TextView tvContent = (TextView)rootView.findViewById(R.id.content);
        tvContent.setText(showStyle.content);

        // This local looks up the same btn_ok view that the base already stored in the okButton
        // field.
        Button okButton = (Button)rootView.findViewById(R.id.btn_ok);
        okButton.setText(R.string.booster);

        loadAd();

    }

	@Override
	public void buildStyle(){
		super.buildStyle();
		float percent = MemoryMonitor.getInstance().getPercent();
		// Fall back to computing the used memory percentage
		if(percent <= 0.0f){
			long total = MemoryUtil.getTotalMemory();
			// Worked example: total 4000 and available 1000 give 3000*100/4000 = 75. The int cast
			// truncates, and the result is stored back as 75.0f.
			percent = (int)((total - MemoryUtil.getAvailableMemory(BoosterApp.getInstance())) *100.0f / total);
		}

		String strFormat = PopupStrings.boostTitleFormat;
		// Float concatenation keeps a decimal, so 75.0f becomes "75.0%".
		String value = percent + "%";
		String content = PopupStrings.boostContentText;
		String buttonText = PopupStrings.boostButtonText;

		// start is taken from the format before replacement, because "###" is gone afterwards.
		// With format "RAM ### used", start is 4, and "75.0%" (length 5) gives end 9, which spans
		// the inserted figure.
		int start = strFormat.indexOf("###");
		int end = start+value.length();
		// value always ends in "%" here, so this branch leaves it as is.
		if(TextUtils.isEmpty(value)){
			value = "";
		}
		String fullString = strFormat.replace("###", value);
		// If the format has no "###", the whole title is highlighted.
		if(start < 0){
			start = 0;
			end = fullString.length();
		}
		SpannableStringBuilder title = NoticeTextBuilder.highlight(context, fullString, start, end, context.getResources().getColor(R.color.notify_red));


		// The style is rebuilt on every call. Unlike the battery pop-up, no value or unit is set.
		showStyle = new BaseShow.ShowInfo();
		showStyle.fakeStyle = BaseShow.FakeStyle.NOTIFY;
		showStyle.title = title;
		showStyle.content = content;
		showStyle.iconRes = R.drawable.notification_boost;
		showStyle.buttonText = buttonText;


		return;
	}

}
