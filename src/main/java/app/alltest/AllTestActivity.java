/*
 * Runs a Wi-Fi check flow of up to three steps, each shown as a fragment in R.id.rl_frame:
 * security check, signal boost and speed test. Intent extras choose the starting tab ("index"),
 * whether only one step runs ("is_single") and whether the speed result is for mobile data
 * ("is_mobile"). A finished step is reported through recordResult. It saves the result in
 * preferences and then either shows the next tab or calls openResult to launch
 * ResultSafetyActivity.
 */
package app.alltest;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.ConnectAccessPoint;
import com.valbelix.sty.mgr.NetWiFiManager;
import com.fey.power.smart.booster.R;

import net.milelia.AdManager;
import net.milelia.BaseActivity2;
import net.milelia.PrefWriter;
import net.milelia.SecurityCheckFragment;
import net.milelia.SecurityCheckFragment2;
import net.milelia.SpeedTestFragment;

import qe.z.eenpa.ResultSafetyActivity;

/**
 * AllTestActivity CLASS
 * Shows the security check, signal boost and speed test tabs and opens the result page.
 */
public class AllTestActivity extends BaseActivity2 {

    TextView securityCheckText, signalBoostText, speedTestText, titleText;
    LinearLayout bottomLayout;
    boolean isSingle;
    /**
     * Set from the "is_single" extra. True makes recordResult open the result page after the first
     * step instead of moving to the next tab.
     */
    boolean isMobile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alltest);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        securityCheckText = (TextView) findViewById(R.id.tv_security_check);
        signalBoostText = (TextView) findViewById(R.id.tv_signal_boost);
        speedTestText = (TextView) findViewById(R.id.tv_speed_test);
        titleText = (TextView) findViewById(R.id.tv_title_finish);

        isSingle = getIntent().getBooleanExtra("is_single", false);

        if (isSingle) {
            // INVISIBLE rather than GONE keeps the bar's space in the layout while hiding the tabs
            // during a single-step run.
            bottomLayout.setVisibility(View.INVISIBLE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        isMobile = getIntent().getBooleanExtra("is_mobile", false);

        ((Toolbar) findViewById(com.google.android.gms.R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllTestActivity.this.goBack();
            }
        });

        //初始化选项卡
        int tab = getIntent().getIntExtra("index", 0);
        showTab(tab);

    }

    /**
     * Maps 0, 1 and 2 to the security, signal and speed fragments, highlights that tab and sets
     * the title. replace drops whatever fragment was in the frame. Any other index begins a
     * transaction but commits nothing, so the screen stays as it was.
     */
    public void showTab(int index) {
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction transaction = fm.beginTransaction();
        if (index == 0) {
            //加载Security Check页面
            securityCheckText.setTextColor(Color.WHITE);
            securityCheckText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.security_icon_home_selected, 0, 0);

            titleText.setText(getString(R.string.security_check));
            Fragment fragment = new SecurityCheckFragment();
            transaction.replace(R.id.rl_frame, fragment);
            transaction.commit();
        } else if (index == 1) {
            //加载Signal Boost页面
            signalBoostText.setTextColor(Color.WHITE);
            signalBoostText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.signal_icon_home_selected, 0, 0);

            titleText.setText(getString(R.string.signal_boost));
            Fragment fragment = new SecurityCheckFragment2();
            transaction.replace(R.id.rl_frame, fragment);
            transaction.commit();
        } else if (index == 2) {
            //加载Speed Test页面
            titleText.setText(getString(R.string.speed_test));
            speedTestText.setTextColor(Color.WHITE);
            speedTestText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.speed_icon_home_selected, 0, 0);
            Fragment fragment = new SpeedTestFragment();
            transaction.replace(R.id.rl_frame, fragment);
            transaction.commit();
        }
    }

    /**
     * In a single run, the step type becomes the result page's index, and type 2 also carries the
     * speed string. A full run always sends index 3 and switches to the overall title. For
     * example, openResult(2, "12.5") with isSingle false sends index 3 and no speed extra.
     */
    public void openResult(int type, String speed) {
        Bundle bundle = new Bundle();
        if (!isSingle) {
            bundle.putInt("index", 3);
            titleText.setText(getString(R.string.overall_opti));
        } else {
            if (type == 0) {
                bundle.putInt("index", 0);
            } else if (type == 1) {
                bundle.putInt("index", 1);
            } else if (type == 2) {
                bundle.putInt("index", 2);
                bundle.putString("speed", speed);
            }
        }

        Intent intent = new Intent(this, ResultSafetyActivity.class);
        intent.putExtras(bundle);
        // processSource comes from the base activity and is forwarded with the WIFI process type
        // as extras next to the bundle.
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, processSource);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.WIFI);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void loadAds(Intent intent) {
        super.loadAds(intent);
        // Preloads the result page's two ad slots: a card layout and a full-screen dialog layout.
        AdManager.getInstance().preloadLayoutAd(Constant.AD_SLOT_NAME.SLOT_RESULT_ONE, R.layout.item_card_ad_content_layout, null);
        AdManager.getInstance().preloadAd(Constant.AD_SLOT_NAME.SLOT_RESULT_Full_SCREEN, R.layout.dialog_result_ad_layout, null);
    }

    /**
     * Returns early once the activity is finishing, so a late report writes nothing and opens
     * nothing. Most keys are prefixed with the BSSID of the access point just refreshed from
     * NetWiFiManager, so each network keeps its own results. A mobile speed result is the
     * exception and uses one shared key.
     */
    public void recordResult(int type, String value) {
        if (isFinishing()) {
            return;
        }
        ConnectAccessPoint connectAccessPoint = NetWiFiManager.getInstance(AllTestActivity.this).refreshConnectAccessPoint();

        if (type == 0) {
            PrefWriter.putInt(AllTestActivity.this, connectAccessPoint.getBssid() + Constant.IS_WIFI_SAFE, 1);
        } else if (type == 1) {
            PrefWriter.putBoolean(AllTestActivity.this, connectAccessPoint.getBssid() + Constant.IS_SIGNAL_BOOSTED, true);
        } else if (type == 2) {
            if (isMobile) {
                PrefWriter.putString(AllTestActivity.this, Constant.MOBILE_SPEED, value);
            } else {
                PrefWriter.putString(AllTestActivity.this, connectAccessPoint.getBssid() + Constant.SPEED_TEST_RESULT, value);
            }
        }

        // In a full run, recordResult(0) shows tab 1 and recordResult(1) shows tab 2, while
        // recordResult(2) falls through to openResult. A single run always opens the result page
        // after its one step.
        if (type != 2 && !isSingle) {//需要根据类型显示
            showTab(type + 1);
        } else {//显示结果页面
            openResult(type, value);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
}
