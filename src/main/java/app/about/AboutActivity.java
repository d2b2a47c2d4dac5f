/*
 * Shows the about screen with a toolbar, the installed version name, and rows for terms, privacy
 * and upgrade. onCreate inflates the layout first and then calls setupToolbar and initViews,
 * because both look up views that exist only after setContentView. initViews asks UpgradeManager
 * whether an upgrade is needed and uses the answer to show or hide the tips marker. onClick asks
 * again when the upgrade row is tapped, so its answer can differ from the marker if that state
 * changed in between.
 */
package app.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.R;

import net.milelia.GuideLauncher;
import net.milelia.ThemedActivity;
import net.milelia.UpgradeManager;

import app.booster.BoosterApp;

import app.terms.TermsPrivacyActivity;

/**
 * 关于我们页面
 */
public class AboutActivity extends ThemedActivity
                                    implements View.OnClickListener {

    private TextView termsView;
    private TextView policyView;
    private RelativeLayout upgradeLayout;
    private TextView versionText;
    private ImageView tipsImage;


    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(com.fey.power.smart.booster.R.string.about_setting);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called on the
        // line above, so these two steps must stay in this order.
        getSupportActionBar().setHomeAsUpIndicator(com.fey.power.smart.booster.R.drawable.back);

    }

    private void initViews() {
        termsView = (TextView) findViewById(com.fey.power.smart.booster.R.id.tv_terms);
        policyView = (TextView) findViewById(com.fey.power.smart.booster.R.id.tv_policy);
        upgradeLayout = (RelativeLayout) findViewById(com.fey.power.smart.booster.R.id.layout_item);
        versionText = (TextView) findViewById(com.fey.power.smart.booster.R.id.content_detail);
        tipsImage = (ImageView) findViewById(com.fey.power.smart.booster.R.id.iv_tips);
        // The version name comes from this app's own PackageInfo; if the lookup throws, the trace
        // is printed and the version text keeps whatever the layout gave it.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pInfo.versionName;
            versionText.setText(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // In the no-upgrade branch the marker is set to GONE rather than INVISIBLE, so it takes no
        // room in the layout.
        if(UpgradeManager.getInstance(this).checkUpgradeNeeded()) {
            tipsImage.setVisibility(View.VISIBLE);
        }else{
            tipsImage.setVisibility(View.GONE);
        }

        termsView.setOnClickListener(this);
        policyView.setOnClickListener(this);
        upgradeLayout.setOnClickListener(this);
    }


    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both links share this one branch, so they open the same page with the same
            // about_terms title, passed as the "url" and "title" extras.
            case com.fey.power.smart.booster.R.id.tv_terms:
            case com.fey.power.smart.booster.R.id.tv_policy:
                Intent intent = new Intent(AboutActivity.this, TermsPrivacyActivity.class);
                intent.putExtra("url", "https://policy.example/privacy-policy");
                intent.putExtra("title", getResources().getString(com.fey.power.smart.booster.R.string.about_terms));
                startActivity(intent);
                break;
            case com.fey.power.smart.booster.R.id.layout_item:
                // When an upgrade is needed, GuideLauncher receives the app's package name;
                // otherwise a long toast at the bottom, lifted 30 pixels, says there is no update.
                if(UpgradeManager.getInstance(AboutActivity.this).checkUpgradeNeeded()){ //需要升级
                    GuideLauncher.launch(AboutActivity.this, BoosterApp.getInstance().getPackageName());
                }else{ //不需要升级
                    Toast toast = Toast.makeText(AboutActivity.this, getResources().getString(com.fey.power.smart.booster.R.string.upgrade_no_update), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, 30);
                    toast.show();
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fey.power.smart.booster.R.layout.activity_about_setting);
        setupToolbar();
        initViews();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home-as-up arrow, closes the screen before the superclass
        // sees it.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
