/*
 * Adapter over SimilarPhotoBean groups. Each row shows a group's date above a grid backed by its
 * own PhotoGridAdapter, and selection changes from any grid go to one ItemListener. Groups arrive
 * all at once through setData, or one by one through updateGroup while a scan runs; both redraw
 * the list.
 */
package net.milelia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fey.power.smart.booster.R;
import com.valbelix.sty.modules.photomanager.bean.MediaStoreData;
import com.valbelix.sty.modules.photomanager.bean.SimilarPhotoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per group of similar photos: its date over a grid whose taps toggle each photo.
 */
public class SimilarPhotoAdapter extends BaseAdapter {

    /**
     * Gets the photo whose checked state changed, in any row's grid.
     */
    public interface ItemListener {
        void onItemChecked(MediaStoreData data);
    }

    private final Context context;
    /**
     * setData stores the caller's list itself, so updateGroup later appends to that same list.
     */
    private List<SimilarPhotoBean> groups = new ArrayList<SimilarPhotoBean>();
    private ItemListener itemListener;

    public SimilarPhotoAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SimilarPhotoBean> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setItemListener(ItemListener listener) {
        itemListener = listener;
    }

    /**
     * A group found while the scan runs: added if new, then redrawn.
     */
    public void updateGroup(SimilarPhotoBean group) {
        // contains uses the bean's equals, so reporting a group again only redraws.
        if (!groups.contains(group)) {
            groups.add(group);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: the layout is inflated only for a new row, while the date and grid
        // adapter are set again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_similar_group, parent, false);
        }
        SimilarPhotoBean group = groups.get(position);
        ((TextView) convertView.findViewById(R.id.tv_group_date)).setText(group.getPhotoTime());
        // A new grid adapter per bind keeps each grid tied to this row's photos. The grid is
        // rebuilt each time the row is redrawn.
        PhotoGridAdapter adapter = new PhotoGridAdapter(context, group.getSimilarPhotos());
        adapter.setOnSelectionListener(new PhotoGridAdapter.OnSelectionListener() {
            @Override
            public void onSelectionChanged(MediaStoreData data) {
                // itemListener is read at tap time, so a listener set after a row was drawn still
                // gets its taps.
                if (itemListener != null) {
                    itemListener.onItemChecked(data);
                }
            }
        });
        ((GridView) convertView.findViewById(R.id.gv_group_photos)).setAdapter(adapter);
        return convertView;
    }
}
