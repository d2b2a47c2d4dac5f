/*
 * On creation it binds the views and collects the launcher entries of the com.android.contacts
 * package into contactApps. It then fills the RecyclerView with the app list held by AppManager,
 * sorted by AppComparator. Tapping the root layout or the toolbar's navigation icon closes the
 * screen.
 */
package app.contacts;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.milelia.AppInfo;
import com.fey.power.smart.booster.R;
import net.milelia.AppListAdapter;
import net.milelia.AppComparator;
import net.milelia.AppManager;
import net.milelia.BaseActivity;

/**
 * ContactAppListActivity CLASS
 * Shows the sorted app list; collects the launcher entry of the contacts app.
 */
public class ContactAppListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private List<AppInfo> appList;
    /**
     * Launcher entries whose package name equals com.android.contacts, ignoring case. A new list
     * is built on each loadContactApps call.
     */
    private List<AppInfo> contactApps;
    private RelativeLayout rootLayout;
    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    public void loadContactApps() {
        contactApps = new ArrayList<AppInfo>();
        PackageManager pm=getPackageManager();
        Intent mainIntent=new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // No flags are passed, so launcher activities without CATEGORY_DEFAULT are kept too. The raw List
        // is why each item is cast below.
        List apps = pm.queryIntentActivities(mainIntent, 0);
        // Sorting by display label first keeps contactApps in label order when several contacts
        // launchers match.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        for (Object obj : apps) {
            ResolveInfo info=(ResolveInfo) obj;
            if(info.activityInfo.packageName.equalsIgnoreCase("com.android.contacts")){
                String cls=info.activityInfo.name;
                String pkg=info.activityInfo.packageName;
                String label= info.loadLabel(pm).toString();
                Drawable icon=info.loadIcon(pm);
                // Each match gets an explicit intent naming its package and activity class, so
                // starting it targets that exact entry instead of resolving the main action again.
                Intent intent=new Intent();
                ComponentName name=new ComponentName(pkg,cls);
                intent.setComponent(name);
                AppInfo appInfo = new AppInfo();
                appInfo.setLabel(label);
                appInfo.setPackageName(pkg);
                appInfo.setIcon(icon);
                appInfo.setIntent(intent);
                contactApps.add(appInfo);
            }
        }
    }

    /**
     * Displays the list from AppManager, not contactApps. Collections.sort reorders the returned
     * list in place before it reaches the adapter.
     */
    public void showList() {
        appList = AppManager.getInstance().getAppInfos();
        Comparator comparator = new AppComparator(true);
        Collections.sort(appList, comparator);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(ContactAppListActivity.this));
        AppListAdapter appListAdapter = new AppListAdapter(ContactAppListActivity.this, appList);
        recyclerView.setAdapter(appListAdapter);
    }

    private Toolbar toolbar;
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactAppListActivity.this.finish();
            }
        });

        // A tap on the root layout, outside child views that consume clicks, closes the activity
        // just like the toolbar's navigation icon.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactAppListActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_app_list);
        // initViews must run first, because showList dereferences recyclerView, which stays null
        // until initViews looks it up.
        initViews();
        loadContactApps();
        showList();
    }
}
