/*
 * Shows AppInfo entries in a RecyclerView, one item_browsing_history row each, with the icon in
 * iv_icon and the name in tv_content.
 */
package net.milelia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fey.power.smart.booster.R;

import java.util.List;

/**
 * One row per app: its icon and name.
 */
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<AppInfo> apps;

    public AppListAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A bare anonymous ViewHolder is enough, since binding finds the views by id each time;
        // attachToRoot is false so the RecyclerView attaches the row itself.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_browsing_history, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getIcon loads a missing icon from the package manager and keeps it on the AppInfo; it is
        // null once the app is gone.
        AppInfo app = apps.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.iv_icon)).setImageDrawable(app.getIcon(context));
        ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(app.getName());
    }
}
