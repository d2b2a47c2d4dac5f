/*
 * Lists the scan results that ScanManager holds as ignored, leaving out packages WhiteListManager
 * reports as whitelisted, and lets the user pick entries and pass them to ScanManager.ignoreRisks.
 * loadData builds the virus and risk groups on a worker thread, then posts message 0 so the main
 * thread creates the adapter and list and applies the current mode. The mode field drives the
 * screen: MODE_VIEW shows the empty layout, MODE_EDIT shows the list, and MODE_SELECT adds
 * checkboxes, a select-all icon and a delete action. The groups, selectedItems and mode fields are
 * shared by the click handlers, the adapter and the two ToggleView callbacks at the end, which
 * keep each item's checked flag, its select state and selectedItems in step.
 */
package app.whitelist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbelix.sty.entity.GroupWhiteList;
import com.valbelix.sty.mgr.ScanManager;
import com.fey.power.smart.booster.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.milelia.AppIconLoader;
import net.milelia.PackageChecker;
import net.milelia.RiskType;
import net.milelia.SelectState;
import net.milelia.ThemedActivity;
import net.milelia.ThreatInfo;
import net.milelia.ThreadUtils;
import net.milelia.ToggleDelegate;
import net.milelia.ToggleView;
import net.milelia.WhiteListManager;

public class WhiteListActivity extends ThemedActivity implements View.OnClickListener, ToggleView {

    /**
     * MODE_VIEW is used when there is nothing to show, MODE_EDIT when the list has entries, and
     * MODE_SELECT while the user is choosing entries to remove.
     */
    private final int MODE_VIEW = 0;
    private final int MODE_EDIT = 1;
    private final int MODE_SELECT = 2;

    private RelativeLayout backLayout;
    private ImageView backIcon;
    private ImageView selectAllIcon;
    private ImageView editIcon;
    private LinearLayout emptyLayout;
    private WhiteListAdapter adapter;
    private ExpandableListView listView;
    private List<ThreatInfo> allItems = new ArrayList<ThreatInfo>();
    /**
     * Holds each item whose checkbox is on, with no duplicates. setToggleWithListener adds and
     * removes entries, while clearAllChecks and removeSelectedItems empty the list.
     */
    private List<ThreatInfo> selectedItems = new ArrayList<ThreatInfo>();
    /**
     * Holds at most two groups, and a group is added only when it has at least one entry. The
     * virus group always comes before the risks group, so index 0 holds whichever of the two
     * exists first.
     */
    private List<GroupWhiteList> groups = new ArrayList<GroupWhiteList>();
    /**
     * These lists are cleared and refilled by each rebuildGroups call and then wrapped in
     * GroupWhiteList objects.
     */
    private List<ThreatInfo> virusItems = new ArrayList<ThreatInfo>();
    private List<ThreatInfo> riskItems = new ArrayList<ThreatInfo>();
    private ToggleDelegate selectionManager;
    /**
     * Holds one of the MODE_* values. On first load it is set on the worker thread just before
     * message 0 is posted.
     */
    private int mode;
    private ProgressBar progressBar;
    /**
     * The no-argument Handler is bound to the thread that builds the activity, so handleMessage
     * and all its view work run on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // initListView has to run first, because emptyLayout, listView and adapter are only
            // assigned there and updateModeViews uses all of them.
            if (msg.what == 0) {
                progressBar.setVisibility(View.INVISIBLE);
                initListView();
                bindSelectAll();
                updateModeViews();
            }
        }
    };

    @Override protected boolean isHaveToolbar() {
        return true;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops a message 0 that is still pending, so that handleMessage does not touch views
            // after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Caches the views of one child row and is stored as the row's tag, so a recycled convertView
     * skips the findViewById lookups.
     */
    class ChildViewHolder {
        TextView nameText;
        CheckBox checkBox;
        ImageView icon;
        View divider;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wraps this activity as its ToggleView. Checkbox and select-all changes are routed
        // through it.
        selectionManager = new ToggleDelegate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
        initViews();
        // Runs after initViews because the handler's updateModeViews call uses editIcon,
        // selectAllIcon and backIcon.
        loadData();
    }

    private void loadData() {
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // The spinner is shown only when there are ignored items to process, and message 0 hides
        // it again.
        if (ScanManager.getInstance().getIgnoredItems().size() > 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Building the groups can load app icons and query installed packages, so this work runs
        // off the main thread.
        ThreadUtils.execute(new Runnable() {
            @Override public void run() {
                rebuildGroups();
                // Example: if no ignored item survives filtering, groups is empty and the screen
                // starts in MODE_VIEW with the empty layout. Otherwise it starts in MODE_EDIT.
                mode = isGroupsEmpty() ? MODE_VIEW : MODE_EDIT;
                handler.sendEmptyMessage(0);
            }
        });
    }

    private boolean isGroupsEmpty() {
        if (groups.size() > 0) {
            return false;
        } else {
            return true;
        }
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(com.google.android.gms.R.id.toolbar));
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        selectAllIcon = (ImageView) findViewById(R.id.select_all);
        editIcon = (ImageView) findViewById(R.id.iv_edit);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        selectAllIcon.setImageResource(R.drawable.white_list_unselect_all);
        backLayout.setOnClickListener(this);
        editIcon.setOnClickListener(this);
    }

    /**
     * Rebuilds everything from scratch, so calling it again does not duplicate entries. A null or
     * empty map leaves groups empty.
     */
    private void rebuildGroups() {
        if (groups.size() > 0) {
            groups.clear();
        }
        if (virusItems.size() > 0) {
            virusItems.clear();
        }
        if (riskItems.size() > 0) {
            riskItems.clear();
        }

        Map<String, ThreatInfo> map = ScanManager.getInstance().getIgnoredItems();
        if (map != null && map.size() > 0) {
            for (ThreatInfo item : map.values()) {
                // Whitelisted packages are left out entirely and are never classified.
                if (!WhiteListManager.getInstance().isWhiteListed(item.getPkgName())) {
                    // A missing icon is loaded once and stored through the static
                    // ThreatInfo.setIcon, keyed by package name, so later getIcon calls find it.
                    if (item.getIcon(this) == null) {
                        ThreatInfo.setIcon(item.getPkgName(), AppIconLoader.loadIcon(this, item.getPkgName()));
                    }
                    classifyApp(item);
                }
            }
            // Example: two installed virus items and no risk items produce groups = [virus], and
            // the list shows a single section.
            if (virusItems.size() > 0) {
                GroupWhiteList group = new GroupWhiteList("virus", virusItems);
                groups.add(group);
            }
            if (riskItems.size() > 0) {
                GroupWhiteList group = new GroupWhiteList("risks", riskItems);
                groups.add(group);
            }
        }
    }

    /**
     * Puts an item into a list only if its risk type is VIRUS or RISK and its package is
     * installed. Any other type, an uninstalled package or an exception from the checks leaves the
     * item out.
     */
    private void classifyApp(ThreatInfo item) {
        try {
            if (item.getRiskType() == RiskType.VIRUS.getValue()
                    && PackageChecker.isInstalled(this, item.getPkgName())) {
                virusItems.add(item);
            } else if (item.getRiskType() == RiskType.RISK.getValue()
                    && PackageChecker.isInstalled(this, item.getPkgName())) {
                riskItems.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for the last child of each group so that the section ends with extra space instead of a
     * divider.
     */
    private void applyBottomPadding(View view) {
        int padding = (int) getResources().getDimension(R.dimen.risk_app_padding_bottom);
        view.setPadding(0, 0, 0, padding);
    }

    private void clearBottomPadding(View view) {
        view.setPadding(0, 0, 0, 0);
    }

    /**
     * The MODE_EDIT and MODE_SELECT branches call adapter.notifyDataSetChanged, so this must run
     * only after initListView.
     */
    private void updateModeViews() {
        switch (mode) {
            case MODE_VIEW:
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
                editIcon.setVisibility(View.INVISIBLE);
                selectAllIcon.setVisibility(View.INVISIBLE);
                backIcon.setImageResource(R.drawable.back);
                break;
            case MODE_EDIT:
                emptyLayout.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
                editIcon.setVisibility(View.VISIBLE);
                selectAllIcon.setVisibility(View.INVISIBLE);
                backIcon.setImageResource(R.drawable.back);
                editIcon.setImageResource(R.drawable.white_list_edit);
                adapter.notifyDataSetChanged();
                break;
            case MODE_SELECT:
                emptyLayout.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.VISIBLE);
                editIcon.setVisibility(View.VISIBLE);
                selectAllIcon.setVisibility(View.VISIBLE);
                selectAllIcon.setImageResource(R.drawable.white_list_unselect_all);
                backIcon.setImageResource(R.drawable.white_list_cancel);
                editIcon.setImageResource(R.drawable.white_list_delete);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                // In select mode the back button acts as cancel: it returns to edit mode and
                // unchecks everything. In any other mode it closes the screen.
                if (mode == MODE_SELECT) {
                    mode = MODE_EDIT;
                    updateModeViews();
                    clearAllChecks();
                } else {
                    finish();
                }
                break;

            case R.id.iv_edit:
                // The same icon means "edit" in MODE_EDIT and "delete" in MODE_SELECT, where it
                // shows the delete drawable.
                if (mode == MODE_EDIT) {
                    mode = MODE_SELECT;
                    updateModeViews();
                    clearAllChecks();
                } else {
                    // The selected items are passed to ScanManager first, and removeSelectedItems
                    // then clears selectedItems, so this order matters.
                    ScanManager.getInstance().ignoreRisks(selectedItems);
                    removeSelectedItems();
                    selectAllIcon.setImageResource(R.drawable.white_list_unselect_all);
                    // After the last entry is removed, the screen falls back to the empty view.
                    if (groups.size() == 0) {
                        mode = MODE_VIEW;
                        updateModeViews();
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Counts every item across all groups. If all are selected, select-all clears them; otherwise
     * it selects them all. Example: with 3 items and 3 selected it calls setToggle(false), and
     * with 2 of 3 selected it calls setToggle(true).
     */
    private void bindSelectAll() {
        selectAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                int num = 0;
                for (int i = 0; i < groups.size(); i++) {
                    for (int j = 0; j < groups.get(i).getInfos().size(); j++) {
                        num++;
                    }
                }

                if (selectedItems.size() == num) {
                    selectionManager.setToggle(false);
                } else {
                    selectionManager.setToggle(true);
                }
            }
        });
    }

    /**
     * Looks for each item in group 0 and otherwise removes it from group 1, dropping a group once
     * it is empty. Example: with groups [virus(1), risks(2)], removing the one virus item deletes
     * group 0, so the risks group moves to index 0 for the items that follow.
     */
    private void removeSelectedItems() {
        for (ThreatInfo item : selectedItems) {
            if (groups.get(0).getInfos().contains(item)) {
                groups.get(0).getInfos().remove(item);
                if (groups.get(0).getInfos().size() == 0) {
                    groups.remove(0);
                }
            } else {
                groups.get(1).getInfos().remove(item);
                if (groups.get(1).getInfos().size() == 0) {
                    groups.remove(1);
                }
            }
        }
        selectedItems.clear();
    }

    /**
     * Resets the checked flag of each item and empties selectedItems; the select-all icon is not
     * touched here.
     */
    private void clearAllChecks() {
        Iterator<GroupWhiteList> iterator = groups.iterator();
        while (iterator.hasNext()) {
            GroupWhiteList group = iterator.next();
            List<ThreatInfo> itms = group.getInfos();
            for (ThreatInfo threatInfo : itms) {
                threatInfo.setChecked(false);
            }
        }
        selectedItems.clear();
        // Refreshes the visible rows so their checkboxes match the cleared flags.
        adapter.notifyDataSetChanged();
    }

    private void initListView() {
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        listView = (ExpandableListView) findViewById(R.id.recyclerView);
        adapter = new WhiteListAdapter();
        listView.setAdapter(adapter);
        // Every group starts expanded. The group-click listener returns true, which consumes the
        // click, so headers cannot collapse a section.
        if (groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                listView.expandGroup(i);
            }
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                        long id) {
                    return true;
                }
            });
        }
    }

    /**
     * Reads groups directly on every call instead of keeping its own copy, so any change to groups
     * must be followed by notifyDataSetChanged.
     */
    public class WhiteListAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getInfos().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions, and hasStableIds reports them as stable.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            final ChildViewHolder holder;
            // Inflates a new row only when no recycled view is offered. Otherwise it reuses the
            // holder stored in the row's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(WhiteListActivity.this)
                        .inflate(R.layout.item_risk_apps, null);
                holder = new ChildViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_app_name);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_action);
                holder.divider = convertView.findViewById(R.id.view_line);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            bindChildItem(convertView, holder, groupPosition, childPosition);
            return convertView;
        }

        private void bindChildItem(View convertView, final ChildViewHolder holder,
                final int groupPosition, final int childPosition) {
            // The last child of a group gets bottom padding and no divider. Every other child gets
            // no padding and a visible divider, which resets a recycled row.
            if (childPosition == (getChildrenCount(groupPosition) - 1)) {
                applyBottomPadding(convertView);
                holder.divider.setVisibility(View.GONE);
            } else {
                clearBottomPadding(convertView);
                holder.divider.setVisibility(View.VISIBLE);
            }

            // Guards against an empty group list or an empty group before indexing into it.
            if (groups.size() > 0 && groups.get(groupPosition).getInfos().size() > 0) {
                final ThreatInfo mPmInfo =
                        groups.get(groupPosition).getInfos().get( childPosition);
                if (mPmInfo.getIcon(WhiteListActivity.this) != null) {
                    holder.icon.setImageDrawable(mPmInfo.getIcon(WhiteListActivity.this));
                } else {
                    holder.icon.setImageResource(R.drawable.default_trojan_icon);
                }
                holder.nameText.setText(mPmInfo.getAppName());
                if (mode == MODE_SELECT) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.INVISIBLE);
                }
                // The old listener is removed before setChecked. Without this, binding a recycled
                // row would fire the previous item's listener and change that item's selection.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(mPmInfo.isChecked());
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override public void onCheckedChanged(CompoundButton compoundButton,
                            boolean isChecked) {
                        mPmInfo.setChecked(isChecked);
                        // Passes the change through selectionManager, so selectedItems and the
                        // select-all icon are updated as well.
                        selectionManager.setToggleWithListener(isChecked,mPmInfo);
                    }
                });
            }
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 0 for a position past the end of groups, for example right after a group has
            // been removed.
            if (groupPosition < groups.size()) {
                return groups.get(groupPosition).getInfos().size();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            // A new title view is inflated on every call, and convertView is not reused.
            View view = LayoutInflater.from(WhiteListActivity.this)
                    .inflate(R.layout.item_risk_title, null);
            bindGroupTitle(view, groupPosition);
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable, so selection happens only through the checkboxes.
            return false;
        }

        private void bindGroupTitle(View convertView, int groupPosition) {
            TextView titleText = (TextView) convertView.findViewById(R.id.tv_title_content);
            // Matches the same type strings that rebuildGroups uses when it creates the groups.
            if (groups.get(groupPosition).getType().equals("virus")) {
                titleText.setText(getResources().getString(R.string.white_malware));
            } else if (groups.get(groupPosition).getType().equals("risks")) {
                titleText.setText(getResources().getString(R.string.white_risk_apps));
            }
        }
    }

    /**
     * Sets every item's checked flag and passes each one through selectionManager, which keeps
     * selectedItems and the select-all icon in step. A single refresh of the list follows.
     */
    @Override public void setToggle(boolean isChecked) {
        for (GroupWhiteList group : groups){
            for (ThreatInfo info : group.getInfos()){
                info.setChecked(isChecked);
                selectionManager.setToggleWithListener(info.isChecked(),info);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Records the item's select state and keeps selectedItems free of duplicates. It then compares
     * the selection with the total item count to choose the select-all icon. Example: with 3 items
     * in total, the third checked item switches the icon to select-all, and unchecking any one
     * switches it back.
     */
    @Override public void setToggleWithListener(boolean isChecked, ThreatInfo info) {
        if (isChecked){
            info.setSelectState(SelectState.SELECTED.getCode());
            if (!selectedItems.contains(info)){
                selectedItems.add(info);
            }
        }else{
            info.setSelectState(SelectState.UNSELECTED.getCode());
            if (selectedItems.contains(info)) {
                selectedItems.remove(info);
            }
        }
        int num = 0;
        for (int i = 0; i < groups.size(); i++) {
            for (int j = 0; j < groups.get(i).getInfos().size(); j++) {
                num++;
            }
        }

        if (selectedItems.size() == num) {
                    selectAllIcon.setImageResource(R.drawable.white_list_select_all);
        } else {
                    selectAllIcon.setImageResource(R.drawable.white_list_unselect_all);
        }
    }

    /**
     * Every menu item, including the toolbar's home button, closes the screen.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }
}
