/*
 * Binds scanned JunkHeadInfo groups to a pinned-header expandable list, one group row per info.
 * Toggling a row's check box writes the chosen size and checked flag back into that info and then
 * calls the OnCheckChangedListener. startClean redraws every row with the boxes disabled. The
 * pinned-header callbacks read the expanded state from the list view and keep per-group state in a
 * sparse array that the list view sets and reads.
 */
package net.milelia;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valbelix.sty.entity.JunkHeadInfo;
import com.valbelix.sty.view.listview.PinnedHeaderExpandableListView;
import com.fey.power.smart.booster.R;

import java.util.List;

/**
 * One row per junk group (names in R.array.junk_groups): its size, a spinner while it is scanned
 * and a check box that selects the whole group for cleaning. Groups have no child rows.
 */
public class JunkListAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.PinnedHeaderAdapter {
    private final List<JunkHeadInfo> groups;
    private final Context context;
    private final PinnedHeaderExpandableListView listView;
    /**
     * Holds group states set by the list view; SparseIntArray.get returns 0 for a group that was
     * never set.
     */
    private final SparseIntArray groupStates = new SparseIntArray();
    private OnCheckChangedListener listener;
    /**
     * Only startClean sets this, and nothing here clears it, so every check box stays disabled
     * from then on.
     */
    private boolean cleaning;

    public JunkListAdapter(List<JunkHeadInfo> groups, Context context, PinnedHeaderExpandableListView listView) {
        this.groups = groups;
        this.context = context;
        this.listView = listView;
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The selection is fixed once cleaning starts.
     */
    public void startClean() {
        cleaning = true;
        notifyDataSetChanged();
    }

    /**
     * Looks the title up by position in R.array.junk_groups, so the groups list must not be longer
     * than that array.
     */
    private String groupName(int groupPosition) {
        return context.getResources().getStringArray(R.array.junk_groups)[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_junk_group, parent, false);
        }
        final JunkHeadInfo info = groups.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.title)).setText(groupName(groupPosition));
        ((TextView) convertView.findViewById(R.id.content)).setText(AppIconLoader.formatSize(info.getTotal()));
        // The spinner shows until the group's scan reports over.
        convertView.findViewById(R.id.progress).setVisibility(info.getIsOver() ? View.GONE : View.VISIBLE);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_action);
        // The old listener is removed before setChecked so that rebinding a recycled row does not
        // fire it. Otherwise it would write into the info of the group the row showed before.
        check.setOnCheckedChangeListener(null);
        check.setChecked(info.isChecked());
        // A box can be toggled only after its group has finished scanning and before cleaning
        // starts.
        check.setEnabled(info.getIsOver() && !cleaning);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking selects the whole group, so the chosen size becomes the total: a 12 MB
                // group gives 12 MB. Unchecking sets it to 0.
                info.setmChoosedSize(isChecked ? info.getTotal() : 0);
                info.setChecked(isChecked);
                if (listener != null) {
                    listener.onCheckChanged();
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * 0 hides the header (a collapsed or childless group on top), 2 pushes it out (last child on
     * top), 1 pins it.
     */
    @Override
    public int getPinnedState(int groupPosition, int childPosition) {
        // Because getChildrenCount is always 0, every group returns 0 here for childPosition -1,
        // so the header stays hidden.
        if (childPosition == -1 && (!listView.isGroupExpanded(groupPosition) || getChildrenCount(groupPosition) == 0)) {
            return 0;
        }
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public void configureHeader(View header, int groupPosition) {
        ((TextView) header.findViewById(R.id.title)).setText(groupName(groupPosition));
    }

    @Override
    public void setHeaderAlpha(View header, int groupPosition, int childPosition, int alpha) {
        // Alpha arrives on a 0–255 scale while View.setAlpha takes 0–1; 255 gives 1.0 and 128
        // gives about 0.5.
        header.setAlpha(alpha / 255f);
    }

    @Override
    public void setGroupState(int groupPosition, int state) {
        groupStates.put(groupPosition, state);
    }

    @Override
    public int getGroupState(int groupPosition) {
        return groupStates.get(groupPosition);
    }

    public interface OnCheckChangedListener {
        void onCheckChanged();
    }
}
