/*
 * Lists every installed app that is not a system app, scored by the permissions it requests.
 * onCreate calls loadApps on a worker thread; loadApps scores each package, sorts the list and
 * marks where each section starts, and the result reaches the adapter on the UI thread. A tapped
 * row opens the detail page. An AppRemoved event removes a row by index, and the sections are
 * marked again. Registration with EventDispatcher lasts from onCreate to onDestroy.
 */
package privacy.space.page;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.fey.power.smart.booster.R;
import com.valbelix.sty.entity.AppInfoBean;
import com.valbelix.sty.entity.PrivacyDetailPermissionsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.privacy2.PrivacyDetailActivity;
import net.milelia.BaseActivity;
import net.milelia.Event;
import net.milelia.EventDispatcher;
import net.milelia.OnItemClickListener;
import net.milelia.PrivacyListAdapter;

/**
 * The drawer's Privacy page: the installed apps with their permission scores, in high, average
 * and low sections. A row opens the app's PrivacyDetailActivity; an app uninstalled there leaves
 * the list.
 */
public class PrivacyActivity extends BaseActivity {
    private PrivacyListAdapter adapter;
    /**
     * Starts empty and is replaced as a whole once loading ends. Adapter positions index into it.
     */
    private List<AppInfoBean> apps = new ArrayList<AppInfoBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.setting_privacy);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PrivacyListAdapter(this);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter was given this same list, so a row's position finds its app here.
                AppInfoBean app = apps.get(position);
                Intent intent = new Intent(PrivacyActivity.this, PrivacyDetailActivity.class);
                intent.putExtra("pkgName", app.getPkgName());
                intent.putExtra("type", app.getType());
                intent.putExtra("score", app.getScore());
                // onEventMainThread removes entries by an index into apps, the same kind of index
                // sent here.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        EventDispatcher.getInstance().register(this);
        // Scoring every package and loading its label and icon happens off the main thread. Only
        // the finished list crosses to the UI thread, so apps is only read and written there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AppInfoBean> list = loadApps();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        apps = list;
                        adapter.setApps(apps);
                    }
                });
            }
        }).start();
    }

    /**
     * Each installed app outside the system image, this app aside: its score is the sum of its permissions'
     * scores and its type (3 high, 2 average, 1 low) its highest one, as PrivacyDetailActivity
     * scores them. Highest type first, then highest score.
     */
    private List<AppInfoBean> loadApps() {
        PackageManager pm = getPackageManager();
        List<AppInfoBean> list = new ArrayList<AppInfoBean>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Any app carrying FLAG_SYSTEM is skipped, and so is this app's own package.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || info.packageName.equals(getPackageName())) continue;
            List<PrivacyDetailPermissionsBean> permissions = PrivacyDetailActivity.scorePermissions(getApplicationContext(), info.packageName);
            AppInfoBean app = new AppInfoBean();
            app.setPkgName(info.packageName);
            app.setAppName(info.loadLabel(pm).toString());
            app.setAppIcon(info.loadIcon(pm));
            // The first scored permission sets the type, floored at 1; no permissions also gives
            // type 1. Permission scores of 3, 2 and 2 give type 3 and add 7 to the score.
            app.setType(permissions.isEmpty() ? 1 : Math.max(1, permissions.get(0).getScore()));
            for (PrivacyDetailPermissionsBean permission : permissions) {
                app.setScore(app.getScore() + permission.getScore());
            }
            list.add(app);
        }
        Collections.sort(list, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean a, AppInfoBean b) {
                // Subtracting is enough because types run from 1 to 3 and scores are small sums.
                // (3, 5) sorts before (3, 4), which sorts before (2, 9). Collections.sort is
                // stable, so equal apps keep their install-list order.
                return a.getType() != b.getType() ? b.getType() - a.getType() : b.getScore() - a.getScore();
            }
        });
        markSections(list);
        return list;
    }

    /** The first app of each type starts its section: location 1 high, 2 average, 3 low. */
    private void markSections(List<AppInfoBean> list) {
        // Starts at 0, below every type, so the first app always opens a section.
        int lastType = 0;
        for (AppInfoBean app : list) {
            // Location is 4 − type at a type change and 0 elsewhere. Types 3, 3, 2, 1 give 1, 0,
            // 2, 3. Because the list is sorted by type, each type forms one run.
            app.setLocation(app.getType() != lastType ? 4 - app.getType() : 0);
            lastType = app.getType();
        }
    }

    public void onEventMainThread(Event.AppRemoved event) {
        // An index outside the list (negative, or past the end after earlier removals) is ignored.
        if (event.getPosition() >= 0 && event.getPosition() < apps.size()) {
            apps.remove(event.getPosition());
            // Marking runs again because a removed section head must pass its header to the next
            // app of that type.
            markSections(apps);
            adapter.setApps(apps);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no event reaches the activity once it is gone.
        EventDispatcher.getInstance().unregister(this);
        super.onDestroy();
    }
}
