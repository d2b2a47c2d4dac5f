/*
 * Screen for real-time protection. It wires a switch to the stored protection preference, shows a
 * FAQ dialog, opens the security scan, and shows the ad area once the presenter reports an ad. As
 * the AdPopupView, the activity receives the presenter's callbacks (initDialog, initIconAnimation,
 * onAdLoaded, destroy). onDestroy hands cleanup to the presenter.
 */
package realtime.protect;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fey.power.smart.booster.R;

import net.milelia.AdPopupView;
import net.milelia.AutoScanFaqDialog;
import net.milelia.AutoScanPresenter;
import net.milelia.BaseActivity;
import net.milelia.PrefsManager;

/**
 * Real-time protection (auto scan): the protection switch, a FAQ, a scan button and an ad.
 */
public class RealtimeActivity extends BaseActivity implements AdPopupView, View.OnClickListener {
    private AutoScanPresenter presenter;
    /**
     * Assigned only in initDialog; onClick and destroy both use it.
     */
    private AutoScanFaqDialog faqDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realtime);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.setting_auto_scan_title);
        toolbar.setNavigationIcon(R.drawable.back);
        // The navigation icon uses the shared onClick and lands in its last branch, which finishes
        // the activity.
        toolbar.setNavigationOnClickListener(this);
        presenter = new AutoScanPresenter(this);
        presenter.initIconAnimation((RelativeLayout) findViewById(R.id.rl_content),
                (ImageView) findViewById(R.id.iv_app_icon), (ImageView) findViewById(R.id.iv_shiny));
        presenter.initDialog();
        presenter.loadAd();
        SwitchCompat protection = (SwitchCompat) findViewById(R.id.cb_action);
        // The stored value is set before the listener is attached, so showing it does not write
        // the preference or the time again.
        protection.setChecked(PrefsManager.getInstance().isRealTimeProtection());
        protection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsManager.getInstance().setRealTimeProtection(isChecked);
                // Same as the settings row: turning it on stores the time.
                if (isChecked) {
                    // Only turning protection on stores the current time; turning it off leaves
                    // the stored time as it is.
                    PrefsManager.getInstance().setAutoScanShowInterval(System.currentTimeMillis());
                }
            }
        });
        findViewById(R.id.tv_faq).setOnClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // onClick serves three sources: FAQ, scan, and the toolbar's navigation icon.
        if (v.getId() == R.id.tv_faq) {
            faqDialog.show();
        } else if (v.getId() == R.id.btn_scan) {
            presenter.openSecurityScan();
        } else {
            // Reached only from the toolbar navigation, the one other view given this listener.
            finish();
        }
    }

    @Override
    public void initDialog() {
        faqDialog = new AutoScanFaqDialog(this);
    }

    @Override
    public void initPopupWindow() {
    }

    @Override
    public void initIconAnimation(RelativeLayout mRlContentLayout, ImageView mIvAppIcon, ImageView mIvShiny) {
        // Shows this app's own launcher icon, then starts the presenter's animation on the shine
        // image.
        mIvAppIcon.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
        presenter.startArrowAnimation(mIvShiny);
    }

    @Override
    public void onAdLoaded() {
        // The ad area stays hidden until this callback runs.
        findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void destroy() {
        faqDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // The presenter is cleaned up before super.onDestroy, while the views it uses still exist.
        presenter.onDestroy();
        super.onDestroy();
    }
}
