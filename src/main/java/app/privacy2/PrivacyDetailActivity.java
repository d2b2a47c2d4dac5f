/*
 * Shows the permissions requested by the app named in the pkgName extra, under a header with its
 * name, icon, score and a high, average or low level. onCreate looks the package up, builds an
 * AppInfoBean from it and the type and score extras, then calls initViews and loadPermissionData
 * in that order. loadPermissionData scores and sorts the permissions on a worker thread and
 * signals PrivacyHandler, which displays them on the main thread; an ad is requested at the same
 * time. The two buttons open the system uninstall prompt or the app's settings page, and onResume
 * closes the screen and posts an AppRemoved event once the package is gone.
 */
package app.privacy2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppInfoBean;
import com.valbelix.sty.entity.LocalPermissionsBean;
import com.valbelix.sty.entity.PrivacyDetailPermissionsBean;
import com.fey.power.smart.booster.R;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import net.milelia.AdDisplay;
import net.milelia.AdItem;
import net.milelia.AdListener;
import net.milelia.AdManager;
import net.milelia.AppIconLoader;
import net.milelia.PackageChecker;
import net.milelia.BaseActivity;
import net.milelia.ColorUtils;
import net.milelia.Event;
import net.milelia.EventDispatcher;
import net.lib.LoadingHelper;
import net.milelia.PrivacyDetailAdapter;
import net.milelia.ReportKeys;
import net.milelia.StatisticsReporter;

public class PrivacyDetailActivity extends BaseActivity implements View.OnClickListener {

    Toolbar toolbar;
    ImageView iconView;
    TextView nameView;
    TextView requireView;
    TextView scoreView;
    RecyclerView recyclerView;
    private PrivacyDetailAdapter adapter;
    private List<PrivacyDetailPermissionsBean> permissions;
    private AppInfoBean appInfo;
    private PrivacyHandler handler;
    private String pkgName;

    /**
     * Index 0, 1 and 2 hold the high, average and low entries. levelTexts and levelColors must
     * stay in the same order, because initViews picks both with one index.
     */
    private int[] levelTexts = {R.string.privacy_detail_high, R.string.privacy_detail_average, R.string.privacy_detail_low};
    private int[] levelColors = {R.color.privacy_list_high, R.color.privacy_list_average, R.color.privacy_list_low};
    CardView cardView;

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        iconView = findViewById(R.id.icon);
        nameView = findViewById(R.id.name);
        scoreView = findViewById(R.id.score);
        recyclerView = findViewById(R.id.recyclerView);
        requireView = findViewById(R.id.require);
        cardView = findViewById(R.id.cardview);
        // appInfo must already be filled in by onCreate. A missing icon falls back to a default
        // drawable, and an empty or null name shows as blank.
        if (appInfo.getAppIcon() == null) {
            iconView.setImageResource(R.drawable.default_trojan_icon);
        } else {
            iconView.setImageDrawable(appInfo.getAppIcon());
        }
        nameView.setText(TextUtils.isEmpty(appInfo.getAppName())? "" : appInfo.getAppName());
        scoreView.setText(appInfo.getScore() + "");
        // Type 3 maps to index 0 (high), type 2 to index 1 (average), and every other type,
        // including the default 1, to index 2 (low).
        if (appInfo.getType() == 3) {
            requireView.setText(levelTexts[0]);
            cardView.setCardBackgroundColor(ColorUtils.getColor(PrivacyDetailActivity.this, levelColors[0]));
        } else if (appInfo.getType() == 2) {
            requireView.setText(levelTexts[1]);
            cardView.setCardBackgroundColor(ColorUtils.getColor(PrivacyDetailActivity.this, levelColors[1]));
        } else {
            requireView.setText(levelTexts[2]);
            cardView.setCardBackgroundColor(ColorUtils.getColor(PrivacyDetailActivity.this, levelColors[2]));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PrivacyDetailAdapter(this);
        recyclerView.setAdapter(adapter);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both buttons go to onClick below, which dispatches on the view id.
        findViewById(R.id.btn_uninstall).setOnClickListener(this);
        findViewById(R.id.btn_stop).setOnClickListener(this);
    }
    /**
     * Opens the system uninstall prompt through a package: URI and reports the click with the
     * value 0; whether the app was actually removed is checked later in onResume.
     */
    private void uninstallApp(String pkgName) {
        Uri uri = Uri.parse("package:" + pkgName);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        startActivity(intent);
        StatisticsReporter.getInstance().reportEvent(ReportKeys.PrivacyDetail.ACTION_CLICK, "0");
    }

    /**
     * Runs on the main thread, called from PrivacyHandler after the worker thread has assigned
     * permissions.
     */
    private void showPermissions() {

        LoadingHelper.dismiss();
        adapter.setData(permissions);
    }

    /**
     * The requested permissions of pkgName, each scored against the bundled permissions.json,
     * highest score first.
     */
    public static List<PrivacyDetailPermissionsBean> scorePermissions(Context context, String pkgName) {
        // One bean per requested permission name, in the order AppIconLoader returns them; an
        // empty list gives an empty result.
        List<PrivacyDetailPermissionsBean> permissions = new LinkedList<PrivacyDetailPermissionsBean>();
        List<String> list = AppIconLoader.getPermissions(context, pkgName);
        for (int z = 0; z < list.size(); z++) {
            PrivacyDetailPermissionsBean info = new PrivacyDetailPermissionsBean();
            info.setName(list.get(z));
            permissions.add(info);
        }
        String json = AppIconLoader.readAssetFile(context, "permissions.json");
        Gson gson = new Gson();
        LocalPermissionsBean localPermissions = gson.fromJson(json, LocalPermissionsBean.class);

        //权限匹配评分
        for (int z = 0; z < permissions.size(); z++) {
            // Each requested permission takes the score of the first permissions.json entry whose
            // name matches ignoring case; unmatched ones keep the score the bean starts with.
            for (int x = 0; x < localPermissions.getPermissions().size(); x++) {
                if (permissions.get(z).getName().equalsIgnoreCase(localPermissions.getPermissions().get(x).getName())) {
                    permissions.get(z).setScore(localPermissions.getPermissions().get(x).getScore());
                    break;
                }
            }
        }

        //把权限按分值从高到低排列
        for (int z = 1; z < permissions.size(); z++) {
            // Bubble sort over size - 1 passes that swaps adjacent entries only when the left
            // score is strictly lower, so equal scores keep their order. Example: scores 1, 3, 2
            // become 3, 1, 2 and then 3, 2, 1 in the first pass, and the second pass changes
            // nothing.
            for (int x = 0; x < permissions.size() - 1; x++) {
                if (permissions.get(x).getScore() < permissions.get(x+1).getScore()) {
                    PrivacyDetailPermissionsBean info;
                    info = permissions.get(x);
                    permissions.set(x, permissions.get(x + 1));
                    permissions.set(x+1, info);
                }
            }
        }
        return permissions;
    }

    private void loadPermissionData() {
        // Created here on the main thread, so it delivers its messages on the main thread.
        handler = new PrivacyHandler(this);
        LoadingHelper.show(this, getResources().getString(R.string.load_text));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // permissions is written on the worker thread and read only after the handler
                // message arrives.
                permissions = scorePermissions(getApplicationContext(), pkgName);

                //标记高分和低分权限
                for (int z = 0; z < permissions.size(); z++) {
                    // Because the list is sorted highest first, location 1 goes to the top entry
                    // if its score is at least 2, and location 2 goes to the first entry scoring
                    // exactly 1. Example: scores 3, 2, 1, 1, 0 mark index 0 with location 1 and
                    // index 2 with location 2.
                    if (permissions.get(z).getScore() >= 2) {
                        permissions.get(z).setLocation(1);
                        break;
                    }
                }

                for (int z = 0; z < permissions.size(); z++) {
                    if (permissions.get(z).getScore() == 1) {
                        permissions.get(z).setLocation(2);
                        break;
                    }
                }

                // What value 0 is the only message PrivacyHandler acts on.
                handler.sendEmptyMessage(0);
            }
        }).start();

        // The ad is requested into ad_layout on the main thread while the worker may still be
        // scoring.
        ViewGroup adLayout = findViewById(R.id.ad_layout);
        AdManager.getInstance().showAdWithoutSize(
                Constant.AD_SLOT_NAME.SLOT_PRIVACY_DETAIL,
                adLayout,
                R.layout.ad_notice_clean_content_layout,
                new AdListener() {
                    // A null ad is skipped; onAdLoaded casts whatever it receives to AdItem.
                    public void showAd(AdItem value) {
                        if (value != null) {
                            AdDisplay.getInstance(PrivacyDetailActivity.this).show(value, PrivacyDetailActivity.this);
                        }
                    }

                    @Override
                    public void onAdLoaded(Object value) {
                        showAd((AdItem) value);
                    }
                },
                true
        );
    }

    private void openAppSettings(String pkgName) {
        StatisticsReporter.getInstance().reportEvent(ReportKeys.PrivacyDetail.ACTION_CLICK, "1");
        // FLAG_ACTIVITY_NEW_TASK opens the settings page in its own task; unlike uninstallApp, the
        // click is reported, with the value 1, before the activity starts.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse("package:" + pkgName);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_uninstall:
                uninstallApp(pkgName);
                break;
            case R.id.btn_stop:
                openAppSettings(pkgName);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity only weakly, so a pending message does not keep a closed screen in
     * memory; if the activity has been collected, the message is dropped.
     */
    static class PrivacyHandler extends Handler {
        WeakReference<PrivacyDetailActivity> activityRef;

        public PrivacyHandler(PrivacyDetailActivity activity) {
            activityRef = new WeakReference<PrivacyDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                PrivacyDetailActivity activity = activityRef.get();
                if (activity != null) {
                    activity.showPermissions();
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_detail);

        StatisticsReporter.getInstance().report(ReportKeys.PrivacyDetail.PAGE_SHOW);

        try {
            // A package that is not installed throws NameNotFoundException, which closes the
            // screen before any view is set up.
            pkgName = getIntent().getStringExtra("pkgName");
            ApplicationInfo info = getPackageManager().getApplicationInfo(pkgName, 0);
            appInfo = new AppInfoBean();
            appInfo.setAppName(info.loadLabel(getPackageManager()).toString());
            appInfo.setAppIcon(info.loadIcon(getPackageManager()));
            appInfo.setPkgName(pkgName);
            // Type defaults to 1, which initViews shows as low, and score defaults to 0.
            appInfo.setType(getIntent().getIntExtra("type", 1));
            appInfo.setScore(getIntent().getIntExtra("score", 0));
            appInfo.setPermissions(AppIconLoader.getPermissions(getApplicationContext(), info.packageName));
            initViews();
            loadPermissionData();
        } catch (PackageManager.NameNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, the first one included. Returning from the uninstall prompt
        // after a removal closes the screen and posts AppRemoved with the position extra, or with
        // -1 when none was passed.
        if (!PackageChecker.isInstalled(this, pkgName)) {
            finish();
            Event.AppRemoved event = new Event.AppRemoved();
            event.setPosition(getIntent().getIntExtra("position", -1));
            EventDispatcher.getInstance().post(event);
        }
    }
}
