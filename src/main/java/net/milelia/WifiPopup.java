/*
 * Warns about a Wi-Fi threat by showing the network SSID and a value formatted as size plus unit.
 * Once shown it opens the home screen with a rescan request. The constructor fixes the layout
 * title, while buildStyle separately builds a notification-style title with the SSID highlighted.
 * Every method reads the shared wifiInfo, so it must be non-null.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.cm.clnlib.push.model.notify.BaseShow;
import com.fey.power.smart.booster.R;

import app.home.HomeActivity;

public class WifiPopup extends AdPopup {
    ThreatInfo wifiInfo;
    String titleText = "";

    public WifiPopup(Context context, ThreatInfo wifiInfo) {
        super(context);
        this.wifiInfo = wifiInfo;
        // Fixed at construction; bindViews shows it in the popup layout title.
        titleText = PopupStrings.WIFI_POP_TITLE;
    }
    @Override
    public String getPopType() {
        return BasePopChecker.PopConfigKeys.WIFI;
    }

    @Override
    public View getView() {
        super.getView();
        return rootView;
    }

    @Override
    public void onShowed() {
        super.onShowed();
        // Runs on every show, with no condition, asking the home screen to rescan.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
        intent.putExtra(Constant.IntentAction.INTNT_TYPE, Constant.IntentAction.INTNT_TYPE_RESCAN);
        context.startActivity(intent);

    }

    @Override
    void initView() {
        super.initView();
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_wifi_style, null);
    }

    @Override
    void bindViews() {
        super.bindViews();
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(titleText);
        cancelButton.setText(R.string.not_now);
        // The value lines that follow need wifiInfo.getValue() to be a decimal long.
        // Long.parseLong throws NumberFormatException otherwise; the value is parsed twice, once
        // for the number and once for the unit.
        okButton.setText(PopupStrings.WIFI_BUTTON);
        ((TextView) rootView.findViewById(R.id.tv_ssid)).setText(wifiInfo.getSsid());
        ((TextView) rootView.findViewById(R.id.tv_value)).setText(AppIconLoader.formatSizeValue(Long.parseLong(wifiInfo.getValue()))
                + AppIconLoader.getUnit(Long.parseLong(wifiInfo.getValue())));
        ((TextView) rootView.findViewById(R.id.tv_tip)).setText(PopupStrings.WIFI_TIP);
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
    }

    @Override
    public void buildStyle() {
        // WIFI_BUTTON ends up as buttonText, and WIFI_NOTIFY_TITLE serves as the title template.
        String title = PopupStrings.WIFI_BUTTON;
        String content = PopupStrings.WIFI_CONTENT;
        String okStr = PopupStrings.WIFI_NOTIFY_TITLE;

        String textWillHighLight = wifiInfo.getSsid();
        // The SSID is inserted at the template's "%s".
        int s = okStr.indexOf("%s");
        if (TextUtils.isEmpty(textWillHighLight)) {
            textWillHighLight = "";
        }
        int e = s + textWillHighLight.length();

        // This local titleText shadows the field, so the layout title set in bindViews is
        // unaffected.
        String titleText = okStr.replace("%s", textWillHighLight);
        // Without "%s" nothing was replaced, so okStr.length() equals the title length and the
        // whole title is highlighted.
        if (s < 0) {
            s = 0;
            e = okStr.length();
        }

        // Uses the yellow highlight colour, while the CPU and junk popups use red.
        SpannableStringBuilder ssb = NoticeTextBuilder.highlight(context, titleText, s, e, context.getResources().getColor(R.color.notify_yellow));
        showStyle = new BaseShow.ShowInfo();
        showStyle.fakeStyle = BaseShow.FakeStyle.NOTIFY;
        showStyle.title = ssb;
        showStyle.content = content;
        showStyle.iconRes = R.drawable.pop_security_icon;
        showStyle.buttonText = title;

    }
}
