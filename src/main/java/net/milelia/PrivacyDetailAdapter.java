/*
 * Lists permission entries by name and shows a section header above entries whose location is 1 or
 * 2. Location 1 gets the dangerous-permissions title with no top margin, and location 2 gets the
 * normal-permissions title with a 24 dp top margin; other entries hide the header. setData swaps
 * in the caller's list by reference and redraws every row, and a null list shows no rows.
 */
package net.milelia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbelix.sty.entity.PrivacyDetailPermissionsBean;
import com.fey.power.smart.booster.R;

import java.util.List;

public class PrivacyDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PrivacyDetailPermissionsBean> permissions;
    /**
     * Template for the header views; bindItem sets its topMargin and gives each header a copy.
     */
    private LinearLayout.LayoutParams layoutParams;

    public PrivacyDetailAdapter(Context context) {
        this.context = context;
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        return permissions == null ? 0 : permissions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView name;

        /**
         * Views are looked up once here and reused on every bind of this holder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(com.facebook.R.id.title);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_privacy_detail_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(contentView);
        return viewHolder;
    }

    /**
     * The list is kept, not copied. Changes the caller makes later reach this adapter but need a
     * notify of their own.
     */
    public void setData(List<PrivacyDetailPermissionsBean> permissions) {
        this.permissions = permissions;
        super.notifyDataSetChanged();
    }

    public void bindItem(final ViewHolder holder, final int position) {
        holder.name.setText(permissions.get(position).getName());

        if (permissions.get(position).getLocation() == 1) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(R.string.danger_permissions);
            // Both header kinds share the template, so topMargin is set on every bind before
            // copying. Skipping it would carry over the last header's margin.
            layoutParams.topMargin = 0;
            holder.title.setLayoutParams(new LinearLayout.LayoutParams(layoutParams));
        } else if (permissions.get(position).getLocation() == 2) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(R.string.normal_permissions);
            // 24 dp separates the normal section's header from the entries above it.
            layoutParams.topMargin = DensityUtils.dpToPx(24.0F);
            holder.title.setLayoutParams(new LinearLayout.LayoutParams(layoutParams));
        } else {
            // GONE also drops the header's space on a recycled holder that last showed one.
            holder.title.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
