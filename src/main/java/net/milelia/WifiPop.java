/*
 * Popup that shows the connected Wi-Fi network name and, on confirm, opens AllTestActivity marked
 * as launched from a dialog. The constructor keeps the WifiInfo and title. inflateView builds
 * rootView from the Wi-Fi layout. initView then fills in the title, the SSID and the button texts,
 * and hides the value field. initBaseShow sets the same title and action text on a BaseShow.Info.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.cm.clnlib.push.model.notify.BaseShow;
import com.fey.power.smart.booster.R;

import app.alltest.AllTestActivity;

public class WifiPop extends AdPopup {
    /**
     * Read only in initView; the SSID is shown exactly as getSSID returns it, which on Android is
     * often wrapped in double quotes.
     */
    WifiInfo wifiInfo;
    String title = "";

    public WifiPop(Context context, WifiInfo wifiInfo) {
        super(context);
        this.wifiInfo = wifiInfo;
        title = PopupStrings.WIFI_TITLE;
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
    public void onConfirm() {
        super.onConfirm();
        Intent intent = new Intent(context, AllTestActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
        // NEW_TASK is required because context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    void inflateView() {
        super.inflateView();
        // initView expects this layout to hold tv_title, tv_ssid and tv_value.
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_wifi_style, null, false);
    }

    @Override
    void initView() {
        super.initView();

        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
        cancelButton.setText(R.string.not_now);
        // Uses the same action text that initBaseShow puts on the notification-style button.
        okButton.setText(PopupStrings.WIFI_ACTION);
        ((TextView) rootView.findViewById(R.id.tv_ssid)).setText(wifiInfo.getSSID());
        // Hide the value field
        rootView.findViewById(R.id.tv_value).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCancel() {
        super.onCancel();
    }

    @Override
    public void initBaseShow() {
        baseShow = new BaseShow.Info();
        baseShow.title = title;
        baseShow.iconRes = R.drawable.pop_wifi;
        baseShow.buttonText = PopupStrings.WIFI_ACTION;
    }
}
