/*
 * Drawer fragment that shows a security-level header above a list of feature entries and forwards
 * taps to an INavigation listener. onCreate creates the adapter and works out whether the update
 * entry should be flagged. onViewCreated then registers for events, finds the views, builds the
 * header and the list, and wires the toolbar and the setting button. List taps and the toolbar's
 * navigation button go to navigationListener, and nothing happens while it is null. The setting
 * button opens SettingActivity and the header opens GrantPermissionActivity. reloadItems rebuilds
 * the list later, and a PermissionLevelChange event refreshes the header text.
 */
package com.valbelix.sty.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.valbelix.sty.Iface.IAdapterListerner;
import com.valbelix.sty.Iface.INavigation;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.EventBusEvent;
import com.valbelix.sty.entity.UIBean;
import com.valbelix.sty.mgr.ScanManager;
import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.List;

import app.setting.SettingActivity;

import net.milelia.EventDispatcher;
import net.milelia.AppIconLoader;
import net.milelia.AppUsageChecker;
import net.milelia.NavHeadItemView;
import net.milelia.NavigationAdapter;
import net.milelia.BaseFragment;
import net.milelia.PrefsManager;
import net.milelia.SpaceItemDecoration;
import net.milelia.UpgradeManager;

import app.ui.security.permission.GrantPermissionActivity;

public class NavigationFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String logTag = "NavigationFragment";
    private RecyclerView recyclerView;
    private NavigationAdapter adapter;
    private List<UIBean.NavigateItem> items;
    private Activity activity;
    private RelativeLayout headContainer;
    private Toolbar toolbar;
    private RelativeLayout settingButton;
    /**
     * Set in onCreate and reloadItems before buildNavigateItems reads it to mark the Update entry.
     */
    private boolean hasUpdate=false;

    /**
     * Receives the item type of each tap. It stays null until setNavigationListener is called, and
     * every call site checks it for null.
     */
    INavigation navigationListener;
    /**
     * Created in onViewCreated and then updated in place by onEventMainThread.
     */
    AppEntity.NavHeadData headData;
    private NavHeadItemView headView;

    //generate a list of  navigate item data model
    private List<UIBean.NavigateItem> buildNavigateItems() {

        // Builds a fresh list on each call, in a fixed order that the adapter receives as is. It
        // reads activity, so it must run after onCreate has assigned it.
        List<UIBean.NavigateItem> items = new ArrayList<>();
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.SCAN, R.string.nav_scan, R.drawable.scan_img_menu));

        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.APPLOCKER, R.string.dialog_app_lock_title, R.drawable.ic_applock));

        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.MSG_LOCKER, R.string.msg_lock_title, R.drawable.message_img_menu));

        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.ALBUM, R.string.intruder_selfie, R.drawable.photo_img_menu));

        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Booster, R.string.home_clean_title, R.drawable.ic_booster));

        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Batter, R.string.menu_text_battery, R.drawable.battery_img_menu));

        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.PhoneBooster, R.string.menu_text_phoneboost,R.drawable.speed_icon_finish));

        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.CPUCOOL, R.string.menu_text_cpu, R.drawable.cpu_img_menu));

        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Monitor, R.string.home_process_title,R.drawable.performance_img_menu));

        // The notification cleaner entry is added only when both checks pass, so the list holds 16
        // items, or 17 with it, and every entry after it moves down one position.
        if (AppUsageChecker.hasUsageAccess(activity)&&AppIconLoader.hasNotificationIcon(activity)) {
            items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.NOTIFICATION_CLEANER, R.string.guide_activity_top_bar_text, R.drawable.ic_notification_cleaner));
        }

        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.WIFI,R.string.home_wifi_title,
                R.drawable.wifi_img_menu));

        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Privacy, R.string.setting_privacy, R.drawable.privacy_img_menu));

        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.RealtimeScan, R.string.setting_auto_scan_title, R.drawable.optimize_img_menu));

        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.FeedBack,R.string.menu_text_feedback, R.drawable.ic_feedback));

        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Setting, R.string.menu_text_setting, R.drawable.ic_setting));

        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Share, R.string.menu_text_share, R.drawable.ic_share));

        // This is the only entry built with the hasUpdate flag, so hasUpdate must be computed
        // before this method runs.
        items.add(new UIBean.NavigateItem(UIBean.NavigateItemType.Update, hasUpdate, R.string.menu_text_update, R.drawable.ic_about));

        return items;

    }

    public void reloadItems() {
        // Must be called only after onViewCreated, because items and recyclerView are first
        // assigned there.
        hasUpdate = UpgradeManager.getInstance(activity).checkUpgradeNeeded();
        if (hasUpdate) {
            // An update counts only when the saved version differs from the upgrade version code.
            // For example, saved 12 and code 12 clear the flag, while saved 11 and code 12 keep
            // it.
            if (PrefsManager.getInstance().getAppNeedUpdateVersion() != UpgradeManager.getInstance(activity).getVersionCode()) {
                hasUpdate = true;
            } else {
                hasUpdate = false;
            }
        }
        items.clear();
        items = buildNavigateItems();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the new list first and is then attached again, so the RecyclerView
        // rebinds its rows from that list.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);

    }

    //menu item's click listener
    IAdapterListerner itemClickListener = new IAdapterListerner<UIBean.NavigateItem>() {
        @Override
        public void onClick(UIBean.NavigateItem data, View view) {
            // This listener is handed to the adapter in onCreate. It forwards the tapped item's id
            // and does nothing when no listener is set.
            if (navigationListener != null) {
                navigationListener.onclick(data.getItemId());
            }
        }
    };

    //header item's click listener
    IAdapterListerner headClickListener = new IAdapterListerner<AppEntity.NavHeadData>() {
        @Override
        public void onClick(AppEntity.NavHeadData data, View view) {
            // Any tap on the header opens GrantPermissionActivity, whatever the head data holds.
            Intent intent = new Intent(getActivity(), GrantPermissionActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Empty public constructor, because Android recreates fragments through it.
     */
    public NavigationFragment() {

    }

    /**
     * Taps that arrive while no listener is set are dropped.
     */
    public void setNavigationListener(INavigation navigationListener) {
        this.navigationListener = navigationListener;
    }


    void launchSecurityScreen(){
        Intent homeIntent = new Intent(getActivity(),SettingActivity.class);

        startActivity(homeIntent);
    }

    /**
     * Reads the current level text from ScanManager for the header when it is first built.
     */
    public String getSecurityContent() {
        return ScanManager.getInstance().getSecurityLevelText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only rl_setting is handled; any other id falls through with no action.
        switch (v.getId()) {
            case R.id.rl_setting:
                launchSecurityScreen();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getActivity returns null, activity keeps its earlier value, which is null on first
        // creation.
        if(getActivity()!=null){
            activity = getActivity();
        }
        adapter = new NavigationAdapter(activity, itemClickListener);
        // Same rule as in reloadItems: an upgrade counts only when its version code differs from
        // the one saved in PrefsManager.
        hasUpdate = UpgradeManager.getInstance(activity).checkUpgradeNeeded();
        if (hasUpdate) {
            if (PrefsManager.getInstance().getAppNeedUpdateVersion() != UpgradeManager.getInstance(activity).getVersionCode()) {
                hasUpdate = true;
            } else {
                hasUpdate = false;
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false so that the container adds the view itself; all view lookups
        // happen in onViewCreated.
        View view = inflater.inflate(R.layout.fg_navigation, container, false);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with EventDispatcher.getInstance().register(this) in onViewCreated, so the two calls run once per view.
        EventDispatcher.getInstance().unregister(this);
    }

    /**
     * Receives PermissionLevelChange events while the fragment is registered with EventDispatcher,
     * from onViewCreated until onDestroyView. It rewrites the header content with the latest level
     * text and passes the same headData object back to headView.
     */
    public void onEventMainThread(EventBusEvent.PermissionLevelChange level) {
        // headData is assigned just before headView in onViewCreated, so checking headView covers
        // headData as well.
        if (headView != null) {
            headData.mContent = ScanManager.getInstance().getSecurityLevelText();

            headView.setNavHeadData(headData);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the tapped row in the adapter and forwards its id the same way
        // itemClickListener does.
        UIBean.NavigateItem item = adapter.getItem(position);
        if (navigationListener != null) {
            navigationListener.onclick(item.getItemId());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EventDispatcher.getInstance().register(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        headContainer = (RelativeLayout) view.findViewById(R.id.rl_head_vp);
        // The toolbar id is read from com.google.android.gms.R, not from the app's own R class.
        toolbar = (Toolbar) view.findViewById(com.google.android.gms.R.id.toolbar);
        settingButton = (RelativeLayout) view.findViewById(R.id.rl_setting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens SettingActivity directly, the same action that onClick takes for
                // rl_setting.
                launchSecurityScreen();
            }
        });
        // The header title comes from resources and its content from getSecurityContent;
        // onEventMainThread later updates this same object.
        headData = new AppEntity.NavHeadData(getActivity().getResources().getString(R.string.security_level), getSecurityContent(), R.drawable.advator_icon_menu);
        headView = new NavHeadItemView(getActivity(), headData);
        headContainer.addView(headView);
        headView.setmIAdapterListerner(headClickListener);


        // Relies on activity and hasUpdate, which onCreate sets before this runs.
        items = buildNavigateItems();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Row and column spacing in pixels feed one SpaceItemDecoration. It is added only here and
        // not in reloadItems, so a reload adds no second decoration.
        int rowSpace = getResources().getDimensionPixelSize(R.dimen.nav_row_space);
        int clumSpace = getResources().getDimensionPixelSize(R.dimen.nav_clum_space);

        recyclerView.addItemDecoration(new SpaceItemDecoration(rowSpace, clumSpace));
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);

        // The toolbar's navigation button sends HIDDEN to the listener instead of a list item's
        // id.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (navigationListener != null) {
                    navigationListener.onclick(UIBean.NavigateItemType.HIDDEN);
                }
            }
        });

        adapter.setListener(new NavigationAdapter.Listener() {
            @Override
            public void onItemClick(UIBean.NavigateItem item) {

            }

        });
    }
}
