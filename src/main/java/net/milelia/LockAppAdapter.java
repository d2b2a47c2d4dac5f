/*
 * Backs an expandable list of app groups with each app's lock state. Rows take their checked mark
 * from LockManager, and a tap asks the Callback to lock or unlock the app, then calls onChanged.
 * The adapter never changes LockManager itself, so rows show a new state only once the list is
 * redrawn.
 */
package net.milelia;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.List;

/** Groups of apps; each app row is checked while locked and toggles its lock when tapped. */
public class LockAppAdapter extends BaseExpandableListAdapter {
    public interface Callback {
        void onLock(AppInfo app);

        void onUnlock(AppInfo app);

        void onChanged();
    }

    private List<AppGroup> groups;
    private final Activity activity;
    private final Callback callback;

    public LockAppAdapter(List<AppGroup> groups, Activity activity, Callback callback) {
        this.groups = groups;
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the view updates only when the
     * caller notifies it.
     */
    public void setGroups(List<AppGroup> groups) {
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        // A null list shows as empty.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getItems().size();
    }

    @Override
    public AppGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public AppInfo getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Group rows use the platform's one-line layout, whose root is a TextView, hence the
            // cast below.
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getGroup(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        final AppInfo app = getChild(groupPosition, childPosition);
        final CheckedTextView row = (CheckedTextView) convertView;
        row.setText(app.getName());
        Drawable icon = app.getIcon(activity);
        if (icon != null) {
            // setCompoundDrawables draws nothing without bounds, so the icon is sized to 40 dp
            // first; at density 2.0 that is 80 px square.
            int size = (int) (40 * activity.getResources().getDisplayMetrics().density);
            icon.setBounds(0, 0, size, size);
        }
        row.setCompoundDrawables(icon, null, null, null);
        // Checked means the package is currently locked.
        row.setChecked(LockManager.getInstance().isLocked(app.getPackageName()));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock state is read again at tap time rather than taken from the row's
                // checked mark, so a row drawn before a change still sends the right call.
                if (LockManager.getInstance().isLocked(app.getPackageName())) {
                    callback.onUnlock(app);
                } else {
                    callback.onLock(app);
                }
                callback.onChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
