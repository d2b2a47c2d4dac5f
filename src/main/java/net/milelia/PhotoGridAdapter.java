/*
 * The constructor chosen picks one of two modes. In flat mode getView shows a grid over photos. In
 * grouped mode each group has exactly one child row, a GridView backed by a nested flat
 * PhotoGridAdapter. Selection lives on each MediaStoreData, so the nested and outer adapters share
 * it. The nested adapter's listener refreshes the outer one, so a group's header check follows
 * changes made in its grid. groupStates keeps the per-group state that the pinned-header list
 * reads and writes.
 */
package net.milelia;

import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fey.power.smart.booster.R;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.modules.photomanager.LargePhotoActivity;
import com.valbelix.sty.modules.photomanager.bean.MediaStoreData;
import com.valbelix.sty.view.listview.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo thumbnails in a grid: a tap opens the photo viewer; with a selection listener the check
 * toggles the photo's selection.
 * Built with a pinned-header list it is that list's adapter instead: one date header per
 * PhotoGroup (its check selects the whole group) over a grid of the group's photos.
 */
public class PhotoGridAdapter extends BaseAdapter implements ExpandableListAdapter,
        PinnedHeaderExpandableListView.PinnedHeaderAdapter {

    public interface OnSelectionListener {
        void onSelectionChanged(MediaStoreData data);
    }

    public interface HeaderListener {
        void onHeaderClick();
    }

    public interface ItemClickListener {
        void onItemClick(MediaStoreData photo);
    }

    private final Context context;
    /**
     * Set only by the list-view constructor; setGroups and getPinnedState call it, so grouped mode
     * needs that constructor.
     */
    private PinnedHeaderExpandableListView listView;
    private List<MediaStoreData> photos = new ArrayList<MediaStoreData>();
    private List<PhotoGroup> groups = new ArrayList<PhotoGroup>();
    /**
     * setGroups seeds it with 1 for expanded groups and 0 otherwise, and setGroupState overwrites
     * entries; get returns 0 for a group never stored.
     */
    private final SparseIntArray groupStates = new SparseIntArray();
    /**
     * When null, getView hides both the check and the best label, so selection is off.
     */
    private OnSelectionListener selectionListener;
    private HeaderListener headerListener;
    private ItemClickListener itemClickListener;

    public PhotoGridAdapter(Context context) {
        this.context = context;
    }

    public PhotoGridAdapter(Context context, PinnedHeaderExpandableListView listView) {
        this.context = context;
        this.listView = listView;
    }

    /**
     * Used for the nested grids. The list reference is kept as is, so selection changes land on
     * the group's own photo objects.
     */
    public PhotoGridAdapter(Context context, List<MediaStoreData> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void addPhoto(MediaStoreData photo) {
        photos.add(photo);
        notifyDataSetChanged();
    }

    public void addPhotos(List<MediaStoreData> list) {
        photos.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        photos.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference, so later addPhoto calls add into the caller's list.
     */
    public void updateData(List<MediaStoreData> list) {
        photos = list;
        notifyDataSetChanged();
    }

    public void setOnSelectionListener(OnSelectionListener listener) {
        selectionListener = listener;
    }

    public void setHeaderListener(HeaderListener listener) {
        headerListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The change is announced before expanding, so the list already knows the new group count when
     * expandGroup runs.
     */
    public void setGroups(List<PhotoGroup> list) {
        groups = list;
        groupStates.clear();
        notifyDataSetChanged();
        for (int i = 0; i < groups.size(); i++) {
            groupStates.put(i, groups.get(i).expanded ? 1 : 0);
            if (groups.get(i).expanded) {
                listView.expandGroup(i);
            }
        }
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when photos are added or cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_grid, parent, false);
        }
        final MediaStoreData photo = photos.get(position);
        PhotoLoader.getInstance(context).loadThumbnail(photo.getUri(), (ImageView) convertView.findViewById(R.id.iv_photo));
        ImageView check = (ImageView) convertView.findViewById(R.id.iv_check);
        final int index = position;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the URIs of all photos at click time and passes the tapped index:
                // tapping the third of five photos sends five URIs and position 2.
                String[] uris = new String[photos.size()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = photos.get(i).getUri().toString();
                }
                context.startActivity(new Intent(context, LargePhotoActivity.class)
                        .putExtra(Constant.Photo.IMAGE_URI, uris).putExtra(Constant.Photo.IMAGE_URI_POSITION, index));
            }
        });
        if (selectionListener == null) {
            check.setVisibility(View.GONE);
            convertView.findViewById(R.id.tv_best).setVisibility(View.GONE);
        } else {
            check.setVisibility(View.VISIBLE);
            check.setImageResource(photo.isSelected() ? R.drawable.ic_check_green_circle : R.drawable.ic_photo_black_circle);
            // The best label follows the photo's checked flag, which is separate from the selected
            // flag that the check icon shows.
            convertView.findViewById(R.id.tv_best).setVisibility(photo.isChecked() ? View.VISIBLE : View.GONE);
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the selection, redraws this grid, then tells the listener; in
                    // grouped mode that listener refreshes the outer list.
                    photo.setSelected(!photo.isSelected());
                    notifyDataSetChanged();
                    selectionListener.onSelectionChanged(photo);
                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        // Empty only when both the flat photos and the groups are empty, so one test serves either
        // mode.
        return photos.isEmpty() && groups.isEmpty();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has one child: the row that holds its whole photo grid.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the group's whole photo list, not a single photo.
        return groups.get(groupPosition).photos;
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_group, parent, false);
        }
        final List<MediaStoreData> groupPhotos = groups.get(groupPosition).photos;
        // Computed at bind time. An empty group counts as all selected, since isAllSelected finds
        // no unselected photo.
        final boolean allSelected = isAllSelected(groupPhotos);
        ((TextView) convertView.findViewById(R.id.tv_group_date)).setText(groups.get(groupPosition).dateLabel);
        ImageView check = (ImageView) convertView.findViewById(R.id.iv_group_check);
        check.setImageResource(allSelected ? R.drawable.ic_check_green_circle : R.drawable.ic_photo_black_circle);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (MediaStoreData photo : groupPhotos) {
                    // One tap selects the whole group when any photo is unselected, and deselects
                    // every photo when all were selected.
                    photo.setSelected(!allSelected);
                }
                notifyDataSetChanged();
                if (headerListener != null) {
                    headerListener.onHeaderClick();
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_row, parent, false);
        }
        // A new nested adapter is built on every bind, over the group's own list, so its
        // selections change the same objects the header reads.
        PhotoGridAdapter adapter = new PhotoGridAdapter(context, groups.get(groupPosition).photos);
        adapter.setOnSelectionListener(new OnSelectionListener() {
            @Override
            public void onSelectionChanged(MediaStoreData data) {
                // Refreshes the outer list so the group header's check icon shows the new
                // selection.
                notifyDataSetChanged();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(data);
                }
            }
        });
        ((GridView) convertView).setAdapter(adapter);
        return convertView;
    }

    private static boolean isAllSelected(List<MediaStoreData> list) {
        for (MediaStoreData photo : list) {
            if (!photo.isSelected()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // The group goes in the high 32 bits and the child in the low: group 3, child 0 gives 3 <<
        // 32 = 12884901888.
        return groupId << 32 | childId;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return groupId;
    }

    @Override
    public int getPinnedState(int groupPosition, int childPosition) {
        // With one child per group, child 0 is always the last, so the grid row gives 2. A
        // collapsed group's header (child -1) gives 0, and an expanded header gives 1.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return 2;
        }
        if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        }
        return 1;
    }

    @Override
    public void configureHeader(View header, int groupPosition) {
        ((TextView) header.findViewById(R.id.tv_group_date)).setText(groups.get(groupPosition).dateLabel);
    }

    @Override
    public void setHeaderAlpha(View header, int groupPosition, int childPosition, int alpha) {
        // Maps the 0–255 alpha to the view's 0–1 range: 128 gives about 0.5.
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
}
