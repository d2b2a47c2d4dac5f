/*
 * Shows a list of permission rows, told apart by their icon resource: usage access, drawing over
 * other apps and the accessibility service. It marks each row granted or missing, counts the
 * granted ones into securityLevel, and paints a header whose icon, title, tip and toolbar colour
 * follow that count. Tapping a missing row opens the matching system setting. For usage access and
 * accessibility, a Handler poll rechecks every 500 ms and calls refreshAll() once the grant
 * appears. The overlay grant comes back through onActivityResult instead. updateItems() must run
 * before updateLevelView(), because the header reads the count the row pass leaves behind.
 */
package app.ui.security.permission;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.Iface.IAdapterListerner;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.EventBusEvent;
import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.List;

import net.milelia.ThemedActivity;
import net.milelia.HomeNavHelper;
import net.milelia.AboutView;
import net.milelia.AppIconLoader;
import net.milelia.ReportKeys;
import net.milelia.StatisticsReporter;
import net.milelia.EventDispatcher;
import net.milelia.ColorUtils;
import net.milelia.SmartSwipeSetting;

import core.service.accessibility.state.AccessibilityWatcher;

public class GrantPermissionActivity extends ThemedActivity implements AboutView {
    ImageView levelIcon;
    TextView levelTitle;
    TextView tipText;
    ImageView statusIcon;
    /**
     * Shared with the adapter: PermissionAdapter keeps this same list reference, so changes made
     * by updateItems() show after notifyDataSetChanged().
     */
    List<AppEntity.NavHeadData> items;
    RecyclerView recyclerView;
    GrantPermissionActivity.PermissionAdapter adapter;
    private HomeNavHelper helper;
    Toolbar toolbar;
    /**
     * Rebuilt from 0 on every updateItems() pass; updateLevelView() handles only 0 to 3 and leaves
     * the header views as they are for any other count.
     */
    int securityLevel = 0;
    /**
     * Each run first removes any queued copy of itself, so at most one poll is pending. It
     * re-posts itself every 500 ms until usage access is granted. It stops at once on devices
     * without usage access, and both stops call refreshAll().
     */
    Runnable usageCheckTask = new Runnable() {
        @Override

        public void run() {
            handler.removeCallbacks(usageCheckTask);
            if (AppIconLoader.isUsageAccessSupported(GrantPermissionActivity.this)) {
                if (AppIconLoader.isUsageAccessGranted(GrantPermissionActivity.this) == false) {
                    handler.postDelayed(usageCheckTask, 500);
                } else {
                    handler.removeCallbacks(usageCheckTask);
                    refreshAll();
                }
            } else {
                handler.removeCallbacks(usageCheckTask);
                refreshAll();
            }


        }
    };
    /**
     * Unlike the usage poll, this one has no unsupported case: it keeps re-posting every 500 ms
     * until the service is enabled, or until onResume clears the handler.
     */
    Runnable accessibilityCheckTask = new Runnable() {
        @Override

        public void run() {
            handler.removeCallbacks(accessibilityCheckTask);

            if (AccessibilityWatcher.isEnabled() == false) {
                handler.postDelayed(accessibilityCheckTask, 500);
            } else {
                handler.removeCallbacks(accessibilityCheckTask);
                refreshAll();
            }

        }
    };
    /**
     * Built during activity construction on the main thread, so the polls and refreshAll() run
     * there and can touch views.
     */
    Handler handler = new Handler();
    /**
     * Shared by every row's icon, button and whole item view. It acts only while the tapped row's
     * permission is still missing, so tapping a granted row does nothing.
     */
    IAdapterListerner clickListener = new IAdapterListerner<AppEntity.NavHeadData>() {
        @Override
        public void onClick(AppEntity.NavHeadData navHeadData, View view) {
            if (navHeadData.mResId == R.drawable.notification_img_securitylevel) {
                if (AppIconLoader.isUsageAccessGranted(GrantPermissionActivity.this) == false) {
                    showUsageGuide();
                }
            } else if (navHeadData.mResId == R.drawable.apps_img_securitylevel) {
                // Below API 23 there is no overlay grant to request, so the tap does nothing;
                // updateItems() counts this row as granted there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(GrantPermissionActivity.this) == false) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        // The answer returns through onActivityResult, which matches request code
                        // 1590.
                        startActivityForResult(intent, 1590);
                    }
                }
            } else if (navHeadData.mResId == R.drawable.accessibility_img_securitylevel) {
                if (AccessibilityWatcher.isEnabled() == false) {
                    AccessibilityWatcher.openSettings(GrantPermissionActivity.this, 1588);
                    // One second after the settings screen is launched, the guide and the 500 ms
                    // poll start, but only if this activity is not finishing.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                waitForAccessibility();
                            }
                        }
                    }, 1000);
                }
            }
        }
    };

    /**
     * Fills the list from helper.buildNavHeaders() only while it is empty, so rows are built once
     * and later calls only refresh each mChecked flag and recount. Example on API 23+: usage
     * access granted, overlay denied and accessibility enabled give securityLevel 2.
     */
    private void updateItems() {
        if (items == null || items.size() == 0) {
            items.addAll(helper.buildNavHeaders());
        }
        securityLevel = 0;

        for (AppEntity.NavHeadData navHeadData : items) {
            if (navHeadData.mResId == R.drawable.notification_img_securitylevel) {
                navHeadData.mChecked = AppIconLoader.isUsageAccessGranted(GrantPermissionActivity.this);
            } else if (navHeadData.mResId == R.drawable.apps_img_securitylevel) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    navHeadData.mChecked = Settings.canDrawOverlays(GrantPermissionActivity.this);
                } else {
                    // Overlay drawing needs no runtime grant before API 23, so this row always
                    // counts there.
                    navHeadData.mChecked = true;
                }

            } else if (navHeadData.mResId == R.drawable.accessibility_img_securitylevel) {
                navHeadData.mChecked = AccessibilityWatcher.isEnabled();
            }

            if (navHeadData.mChecked) {
                securityLevel++;
            }

        }
        // Rebinds every row so each holder redraws from its updated mChecked flag.
        adapter.notifyDataSetChanged();

    }

    /**
     * Levels 1 and 2 share the same title and tip and differ only in icon and toolbar colour.
     * Level 3 hides the tip and shows statusIcon.
     */
    private void updateLevelView() {
        if (securityLevel == 0) {
            levelIcon.setImageResource(R.drawable.basic_img_securitylevel_0);
            levelTitle.setText(R.string.security_level_secure);
            tipText.setText(R.string.security_level_tip_basic);
            tipText.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(ColorUtils.getColor(this,
                    R.color.colorPrimary));
            statusIcon.setVisibility(View.GONE);
        } else if (securityLevel == 1) {
            levelIcon.setImageResource(R.drawable.basic_img_securitylevel_1);
            levelTitle.setText(R.string.security_level_basic);
            tipText.setText(R.string.security_level_tip_basic);
            tipText.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(ColorUtils.getColor(this,
                    R.color.security_level1));
            statusIcon.setVisibility(View.GONE);
        } else if (securityLevel == 2) {
            levelIcon.setImageResource(R.drawable.basic_img_securitylevel_2);
            levelTitle.setText(R.string.security_level_basic);
            tipText.setText(R.string.security_level_tip_basic);
            tipText.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(ColorUtils.getColor(this,
                    R.color.security_level2));
            statusIcon.setVisibility(View.GONE);
        } else if (securityLevel == 3) {
            levelIcon.setImageResource(R.drawable.basic_img_securitylevel_3);
            levelTitle.setText(R.string.security_level_best);
            tipText.setVisibility(View.GONE);
            toolbar.setBackgroundColor(ColorUtils.getColor(this,
                    R.color.security_level3));
            statusIcon.setVisibility(View.VISIBLE);
        }


        // Posted on every call, even when the level is unchanged, so listeners get an event on
        // each resume and refresh.
        EventDispatcher.getInstance().post(
                new EventBusEvent.PermissionLevelChange());

    }

    /**
     * Must run after setContentView; onCreate uses recyclerView right after this.
     */
    private void bindViews() {
        levelIcon = (ImageView) findViewById(R.id.iv_level);
        toolbar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
        levelTitle = (TextView) findViewById(R.id.tv_level_status);
        tipText = (TextView) findViewById(R.id.tv_perssion);

        statusIcon = (ImageView) findViewById(R.id.iv_status);
        recyclerView = (RecyclerView) findViewById(R.id.rv_permiss);
    }

    /**
     * Passes the handler, usageCheckTask and request code 1589 to the guide, then starts the poll
     * at once. Posting again while a poll is pending does not double it, because each run removes
     * queued copies first.
     */
    private void showUsageGuide() {
        AppIconLoader.showGuide(GrantPermissionActivity.this, getResources().
                getString(R.string.dialog_usage_guide_content), handler, usageCheckTask, 1589);
        handler.post(usageCheckTask);
    }

    private void refreshAll() {
        // Brings this screen back in front of the settings before the rows and header are
        // recomputed.
        helper.openHomeActivity();
        updateItems();
        updateLevelView();
    }

    /**
     * Shows the accessibility guide and starts the 500 ms accessibility poll; refreshAll() brings
     * this screen back once the service is enabled.
     */
    public void waitForAccessibility() {

        helper.openAccessibilityDesc();
        handler.post(accessibilityCheckTask);
    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the overlay request is handled here. If the grant was refused, nothing changes
        // until the next onResume redraw.
        if (requestCode == 1590) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(GrantPermissionActivity.this)) {
                    updateItems();
                    updateLevelView();
                    // Runs only after the overlay grant has been confirmed.
                    SmartSwipeSetting.apply();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grant_permission);
        helper = new HomeNavHelper(this);
        bindViews();
        // The list must exist before PermissionAdapter is built, since the adapter keeps this
        // reference and updateItems() fills it in place.
        items = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PermissionAdapter(items);

        // Reported once per creation of the screen.
        StatisticsReporter.getInstance().report(
                ReportKeys.Permission.ENTER);
        {
            int verticalSpace = getResources()
                    .getDimensionPixelSize(R.dimen.nav_row_space)*5;
            int horizontalSpace = getResources()
                    .getDimensionPixelSize(R.dimen.nav_clum_space);
        }
        recyclerView.setAdapter(adapter);
        // The toolbar's navigation arrow closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Order matters: updateItems() sets securityLevel, which updateLevelView() then reads.
        updateItems();
        updateLevelView();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        helper.refreshPermissionState(handler);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, closes the screen, and the event is reported as
        // handled.
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rows are rechecked and the level header is redrawn on resume.
        updateItems();
        updateLevelView();


        // Clears every pending runnable on handler: both 500 ms polls and the one-second
        // waitForAccessibility post. The redraw above has already rechecked each permission.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Keeps the NavHeadData it was created for instead of taking one on each bind. This holds
     * because every position has its own view type, so RecyclerView never reuses a holder for
     * another row.
     */
    class PermissionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView contentText;
        public Button actionButton;
        public AppEntity.NavHeadData navData;
        public ImageView iconView;
        public ImageView warningIcon;
        public ImageView actionIcon;

        public PermissionViewHolder(View itemView, AppEntity.NavHeadData navData) {
            super(itemView);
            this.navData = navData;
            titleText = (TextView) itemView.findViewById(com.facebook.R.id.title);
            contentText = (TextView) itemView.findViewById(R.id.content);
            actionButton = (Button) itemView.findViewById(R.id.btn);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            actionIcon = (ImageView) itemView.findViewById(R.id.iv_btn);

            warningIcon= (ImageView) itemView.findViewById(R.id.img_warning);
        }

        /**
         * A granted row hides the action button and warning and shows actionIcon; a missing one
         * shows the reverse. Icon, button and row clicks all forward the same navData to
         * clickListener.
         */
        public void bind() {
            titleText.setText(navData.mTitle);
            contentText.setText(navData.mContent);
            iconView.setImageResource(navData.mResId);
            if (navData.mChecked) {
                actionButton.setVisibility(View.GONE);
                warningIcon.setVisibility(View.GONE);
                actionIcon.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
                warningIcon.setVisibility(View.VISIBLE);
                actionIcon.setVisibility(View.GONE);
            }
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(navData, v);
                    }
                }
            });
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(navData, v);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (clickListener != null) {
                        clickListener.onClick(navData, v);
                    }
                }
            });

        }
    }

    class PermissionAdapter extends RecyclerView.Adapter {
        List<AppEntity.NavHeadData> items;

        public PermissionAdapter(List<AppEntity.NavHeadData> items) {
            this.items = items;
        }

        // The view type is the position, so each holder is built for its own item
        @Override
        public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            AppEntity.NavHeadData item = items.get(viewType);

            View viewItem = LayoutInflater.from(GrantPermissionActivity.this).inflate(R.layout.activity_permission_item, parent, false);

            PermissionViewHolder viewHolder = new PermissionViewHolder(viewItem, item);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder qholder, int position) {
            // The cast holds because onCreateViewHolder only returns PermissionViewHolder.
            PermissionViewHolder holder = (PermissionViewHolder) qholder;
            holder.bind();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }
}
