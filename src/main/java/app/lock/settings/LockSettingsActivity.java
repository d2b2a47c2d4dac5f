/*
 * Shows a settings screen for app locking: a header with three switches sits above an expandable
 * list that splits apps into a locked group and an unlocked group. On create, initViews loads and
 * sorts both lists from LockManager, adds the header, and then attaches the adapter. The adapter's
 * lock and unlock callbacks update LockManager, move the app between the two lists and rebuild the
 * groups. The password switch follows the PreferenceSettingUtils flag: it goes through a
 * PasswordDialog when a password exists and through PasswordSetupActivity when not, and
 * lockerCallback and onActivityResult bring the switch back in line with the stored flag. A back
 * press may show a one-time reminder to turn on the password.
 */
package app.lock.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralvatia.lck.Iterface.ILockerInterface;
import com.ralvatia.lck.utils.PreferenceSettingUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.milelia.AppComparator;
import net.milelia.AppGroup;
import net.milelia.AppInfo;
import com.fey.power.smart.booster.R;
import net.milelia.BaseLockActivity;
import net.milelia.LockAppAdapter;
import net.milelia.LockManager;
import net.milelia.LockConstants;
import net.milelia.PasswordDialog;
import net.milelia.PasswordLockManager;
import net.milelia.PasswordReminderDialog;

import app.install.receiver.lock.PasswordSetupActivity;

public class LockSettingsActivity extends BaseLockActivity {

    SwitchCompat lockSwitch;
    SwitchCompat passwordSwitch;
    SwitchCompat secondarySwitch;
    private List <AppGroup> groups;
    /**
     * Filled by loadGroups from LockManager and then edited in place by the adapter callbacks;
     * removeAndRebuild regroups from these same lists.
     */
    private List <AppInfo> lockedItems;
    private List <AppInfo> unlockedItems;
    LockAppAdapter adapter;
    private ExpandableListView listView;
    private TextView statusText;
    private View headerView;
    /**
     * Built lazily by handleBack and kept while the activity lives.
     */
    private PasswordReminderDialog exitDialog;
    /**
     * Holds the dialog opened by requestPassword so that lockerCallback can dismiss it.
     */
    PasswordDialog lockDialog;

    /**
     * Launches this screen from pActivity with request code 0, so any result goes back to
     * pActivity's onActivityResult.
     */
    public static void start(Activity pActivity) {
        Intent intent = new Intent(pActivity, LockSettingsActivity.class);
        pActivity.startActivityForResult(intent, 0);
    }

    /**
     * Regroups from the lists loaded by loadGroups, after the callbacks moved the item between them,
     * without reloading or re-sorting them. Only data is saved. An empty list drops its group, so
     * there are 0, 1 or 2 groups, and the unlocked group moves to index 0 when nothing is locked.
     */
    private void removeAndRebuild(final AppInfo data){
        if (groups == null) {
            groups = new ArrayList <AppGroup>();
        }
        // Persists the moved app through LockManager before the list is redrawn.
        LockManager.getInstance().save(data);
        // Clearing and refilling keeps the same groups list object that the adapter was built
        // with.
        groups.clear();
        if (lockedItems != null && lockedItems.size () > 0) {
            AppGroup lockedGroups = new AppGroup();
            lockedGroups.setItems(lockedItems);
            lockedGroups.setTitle(getResources().getString(R.string.lockedGroupTitle));
            groups.add(lockedGroups);
        }
        if (unlockedItems != null && unlockedItems.size() > 0) {
            AppGroup unnlockedGroups= new AppGroup();
            unnlockedGroups.setItems(unlockedItems);
            unnlockedGroups.setTitle(getResources().getString(R.string.unlockedGroupTitle));
            groups.add(unnlockedGroups);
        }
        if (adapter != null) {
            adapter.setGroups(groups);
            adapter.notifyDataSetChanged();
        }
        // Group indexes can shift, so every group is expanded again. For example, with 1 locked
        // and 3 unlocked apps, unlocking the locked one leaves only the unlocked group, now at
        // index 0.
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Needs groups from loadGroups and listView from initViews. The first call builds and attaches
     * the adapter; later calls only hand the groups over again and refresh.
     */
    public void initAdapter() {
        if (adapter == null) {
            adapter = new LockAppAdapter(groups, this, new LockAppAdapter.Callback() {
                @Override
                public void onLock(AppInfo data) {
                    // Marks the app locked in LockManager, then moves it to the end of the locked
                    // list. remove matches by AppInfo equality, and add runs even if nothing was
                    // removed.
                    if (data != null) {
                        LockManager.getInstance().lockApp(data);
                        unlockedItems.remove(data);
                        lockedItems.add(data);
                        removeAndRebuild (data);
                    }
                }

                @Override
                public void onUnlock(AppInfo data) {
                    // Mirror of onLock: unlocks in LockManager, then appends the app to the end of
                    // the unlocked list.
                    if (data != null) {
                        LockManager.getInstance().unlockApp(data);
                        lockedItems.remove(data);
                        unlockedItems.add(data);
                        removeAndRebuild (data);
                    }
                }

                @Override
                public void onChanged() {
                }
            });
            // Groups stay expanded; clicks on group headers are consumed.
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                    return true;
                }
            });
            // Set only after initHeader has added the header view, because older Android versions
            // reject addHeaderView once an adapter is set.
            listView.setAdapter(adapter);
        } else {
            adapter.setGroups(groups);
            adapter.notifyDataSetChanged();
        }
        // Every group starts expanded, and with the click listener above the user cannot collapse
        // one by tapping.
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Inflates the header with no parent and adds it to listView, so listView must already be
     * assigned.
     */
    void initHeader() {
        headerView = LayoutInflater.from(this).inflate(R.layout.lock_settings_header, null);
        statusText = (TextView) headerView.findViewById(R.id.statusText);
        lockSwitch = (SwitchCompat) headerView.findViewById(R.id.lockSwitch);
        passwordSwitch = (SwitchCompat) headerView.findViewById(R.id.passwordSwitch);
        secondarySwitch = (SwitchCompat) headerView.findViewById(R.id.secondarySwitch);
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each change persists the lock flag and updates the status line to match.
                PreferenceSettingUtils.getInstance().setLockEnabled(b);
                if (b) {
                    statusText.setText(getString(R.string.lockOnStatus));
                } else {
                    statusText.setText(getString(R.string.lockOffStatus));
                }
            }
        });
        // The text is also set here because setChecked below calls the listener only when the
        // state actually changes.
        if (PreferenceSettingUtils.getInstance().isLockEnabled()) {
            statusText.setText(getString(R.string.lockOnStatus));
        } else {
            statusText.setText(getString(R.string.lockOffStatus));
        }
        lockSwitch.setChecked(PreferenceSettingUtils.getInstance().isLockEnabled());
        // Uses a click listener rather than a checked-change listener, so setChecked calls
        // elsewhere never rerun this logic. By the time onClick runs, the switch has already
        // toggled, and this code overrides that state.
        passwordSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the password is on, the switch, the flag and the password lock are all
                // turned off at once. When it is off, the dialog path resets the switch to off
                // until lockerCallback checks it. The setup path leaves the switch toggled until
                // onActivityResult resyncs it.
                if (PreferenceSettingUtils.getInstance().isPasswordEnabled()) {
                    passwordSwitch.setChecked(false);
                    PreferenceSettingUtils.getInstance().setPasswordEnabled(false);
                    PasswordLockManager.getInstance().disablePasswordLock(LockSettingsActivity.this);
                } else {
                    requestPassword();
                }
            }
        });
        passwordSwitch.setChecked(PreferenceSettingUtils.getInstance().isPasswordEnabled());
        // Checked before its listener is attached, so loading the stored value does not write it
        // back.
        secondarySwitch.setChecked(PreferenceSettingUtils.getInstance().isSecondaryEnabled());
        secondarySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PreferenceSettingUtils.getInstance().setSecondaryEnabled(b);
            }
        });
        listView.addHeaderView(headerView);
    }

    /**
     * With a stored password, shows a dialog that an outside tap cannot dismiss and keeps the
     * switch off until lockerCallback.onPwdCorrect. Otherwise it opens password setup.
     */
    void requestPassword() {
        if (PreferenceSettingUtils.getInstance().isPasswordSet()) {
            lockDialog = new PasswordDialog(this, lockerCallback);
            lockDialog.setCanceledOnTouchOutside(false);
            lockDialog.show();
            passwordSwitch.setChecked(false);
        } else {
            openPasswordSetup();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_settings_activity);
        initViews();
    }

    // Back is consumed and goes through handleBack(); other keys go to super.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores the request and result codes. Whatever comes back, the switch is reset from the
        // stored flag, which covers a setup that was either finished or abandoned.
        passwordSwitch.setChecked(PreferenceSettingUtils.getInstance().isPasswordEnabled());
    }

    /**
     * Adds both boolean extras as true and starts PasswordSetupActivity for a result that
     * onActivityResult handles.
     */
    public void openPasswordSetup() {
        Intent intent = new Intent();
        intent.putExtra(LockConstants.EXTRA_SET_PASSWORD, true);
        intent.putExtra (LockConstants.EXTRA_FROM_SETTINGS, true);
        intent.setClass(this, PasswordSetupActivity.class);
        startActivityForResult(intent, 0);
    }

    void initViews() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Toolbar navigation finishes directly, bypassing handleBack and its reminder.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Order matters: loadGroups fills groups, initHeader adds the header, and initAdapter sets
        // the adapter last.
        listView = (ExpandableListView) findViewById(R.id.groupList);
        loadGroups();
        initHeader();
        initAdapter();
    }

    /**
     * Appends to groups without clearing it, so it expects an empty list, as on its single call
     * from initViews. It sorts the returned lists in place with AppComparator, and a null or empty
     * list adds no group.
     */
    void loadGroups() {
        if (groups == null) {
            groups = new ArrayList <AppGroup>();
        }
        lockedItems = LockManager.getInstance ().getLockedApps();
        unlockedItems = LockManager.getInstance ().getUnlockedApps();
        if (lockedItems != null && lockedItems.size () > 0) {
            AppComparator comparator = new AppComparator(true);
            Collections.sort(lockedItems, comparator);
            AppGroup lockedGroups = new AppGroup();
            lockedGroups.setItems(lockedItems);
            lockedGroups.setTitle(getResources().getString(R.string.lockedGroupTitle));
            groups.add(lockedGroups);
        }
        if (unlockedItems != null && unlockedItems.size() > 0) {
            AppComparator comparator = new AppComparator(true);
            Collections.sort(unlockedItems, comparator);
            AppGroup unnlockedGroups= new AppGroup();
            unnlockedGroups.setItems(unlockedItems);
            unnlockedGroups.setTitle(getResources().getString(R.string.unlockedGroupTitle));
            groups.add(unnlockedGroups);
        }
    }

    /**
     * Created with the activity, before onCreate runs; it reads lockDialog and passwordSwitch only
     * when called, after initHeader has set them.
     */
    ILockerInterface lockerCallback = new ILockerInterface() {
        @Override
        public void onPwdCorrect() {
            // Enables the password lock, stores the flag, closes the dialog and checks the switch;
            // the switch's click listener does not fire for setChecked.
            PasswordLockManager.getInstance().enablePasswordLock(LockSettingsActivity.this);
            PreferenceSettingUtils.getInstance().setPasswordEnabled(true);
            if (lockDialog != null) {
                lockDialog.dismiss();
            }

            passwordSwitch.setChecked(true);
        }

        @Override
        public void onJumpToMain() {

        }

        @Override
        public void onErrorTooMore() {

        }

        @Override
        public void onDestroyView() {
            // Closes the password dialog if one was opened.
            if (lockDialog != null) {
                lockDialog.dismiss();
            }
        }

        @Override
        public void onTakePhoto() {

        }

        @Override
        public void onSavePhoto() {

        }

        @Override
        public void onPwdError() {

        }
    };

    /**
     * Finishes at once when the password is on or the reminder has already been shown. Otherwise
     * it marks the reminder shown before building the dialog, so the next back press just
     * finishes. Confirm goes to requestPassword, and Cancel finishes.
     */
    public void handleBack() {
        if (PreferenceSettingUtils.getInstance ().isPasswordEnabled()) {
            finish();
        } else {
            if (PreferenceSettingUtils.getInstance ().isReminderShown()) {
                finish();
            } else {
                if (exitDialog == null) {
                    PreferenceSettingUtils.getInstance ().setReminderShown(true);
                    exitDialog = new PasswordReminderDialog(this, new PasswordReminderDialog.Callback() {
                        @Override
                        public void onCancel() {
                            finish();
                        }
                        @Override
                        public void onConfirm() {
                            requestPassword();
                        }
                    });
                }
                // Keeps the same dialog from being shown twice.
                if (!exitDialog.isShowing()) {
                    exitDialog.show();
                }
            }
        }
    }
}
