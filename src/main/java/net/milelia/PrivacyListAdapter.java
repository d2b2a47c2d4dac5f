/*
 * Lists apps with a name, a permission-score line and an icon, grouped under level headers.
 * Location 1, 2 and 3 show the high, average and low title in its own colour, and any other
 * location hides the header. A divider appears only with the average and low headers, and a
 * warning icon appears when the app's type is 3. Row taps reach the listener from
 * setOnItemClickListener with the row's layout position.
 */
package net.milelia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.entity.AppInfoBean;
import com.fey.power.smart.booster.R;

import java.util.List;

public class PrivacyListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<AppInfoBean> apps;
    private OnItemClickListener listener;

    /**
     * Parallel to levelColors and indexed by location minus one: location 2 uses index 1 in both
     * arrays.
     */
    private int[] levelTitles = new int[]{R.string.privacy_list_high, R.string.privacy_list_average, R.string.privacy_list_low};
    private int[] levelColors = new int[]{R.color.privacy_list_high, R.color.privacy_list_average, R.color.privacy_list_low};

    public PrivacyListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView name;
        private TextView score;
        private ImageView icon;
        private ImageView warningIcon;
        private View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(com.facebook.R.id.title);
            name = (TextView) itemView.findViewById(R.id.name);
            score = (TextView) itemView.findViewById(R.id.score);
            icon = (ImageView) itemView.findViewById(com.facebook.R.id.icon);
            warningIcon = (ImageView) itemView.findViewById(R.id.warning);
            divider = itemView.findViewById(R.id.line);
            // Attached once per holder. listener is read at click time, so one set later still
            // applies, and a null listener makes taps do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }


    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_privacy_list_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(contentView);
        return viewHolder;
    }

    /**
     * Kept by reference and redrawn in full; null shows no rows.
     */
    public void setApps(List<AppInfoBean> apps) {
        this.apps = apps;
        super.notifyDataSetChanged();
    }

    public void bindItem(final ViewHolder holder, final int position) {
        // TextUtils.isEmpty also covers null, so a missing name shows as an empty label.
        holder.name.setText(TextUtils.isEmpty(apps.get(position).getAppName()) ? "" : apps.get(position).getAppName());
        // The prefix is a literal string in code, unlike the resource-based titles, and is
        // followed by the raw score value.
        holder.score.setText("Permission scores：" + apps.get(position).getScore());
        // A null icon falls back to a default drawable, which also stops a recycled row from
        // keeping the previous app's icon.
        if (apps.get(position).getAppIcon() != null) {
            holder.icon.setImageDrawable(apps.get(position).getAppIcon());
        } else {
            holder.icon.setImageResource(R.drawable.default_trojan_icon);
        }

        // Each branch sets divider, title and colour together, because a recycled holder may come
        // from any other level.
        if (apps.get(position).getLocation() == 1) {
            holder.divider.setVisibility(View.GONE);
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(levelTitles[0]);
            holder.title.setTextColor(ColorUtils.getColor(context, levelColors[0]));
        } else if (apps.get(position).getLocation() == 2) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(levelTitles[1]);
            holder.title.setTextColor(ColorUtils.getColor(context, levelColors[1]));
        } else if (apps.get(position).getLocation() == 3){
            holder.divider.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(levelTitles[2]);
            holder.title.setTextColor(ColorUtils.getColor(context, levelColors[2]));
        } else {
            holder.divider.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
        }
        // Visibility is set in both branches so a recycled row does not keep an earlier warning
        // icon.
        if (apps.get(position).getType() == 3){
            holder.warningIcon.setVisibility(View.VISIBLE);
        }else {
            holder.warningIcon.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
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
